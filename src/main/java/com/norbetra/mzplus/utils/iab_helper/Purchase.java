/*
 * A Room entity for one purchase record. Room stores each private field as a column through its
 * getter and setter pair, with orderId as the primary key. orderId starts at a non-null default,
 * so an instance can be built and filled field by field before the order id is known. autoRenewing
 * is stored under the column name isAutoRenewing instead of the field name.
 */
package com.norbetra.mzplus.utils.iab_helper;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A Play purchase kept until the server has confirmed it (table Purchase).
 */
@Entity
public class Purchase {

    /**
     * Records are keyed only by this id, so two purchases with the same orderId map to one row.
     * Every record saved without calling setOrderId shares the same default key.
     */
    @PrimaryKey
    @NonNull
    private String orderId = "";
    private String itemType;
    private String packageName;
    private String sku;
    private long purchaseTime;
    private int purchaseState;
    private String developerPayload;
    private String token;
    private String originalJson;
    private String signature;
    /**
     * The stored column name is fixed here. Renaming the field leaves the table unchanged, but
     * changing this name changes the schema Room expects.
     */
    @ColumnInfo(name = "isAutoRenewing")
    private boolean autoRenewing;

    @NonNull
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(@NonNull String orderId) {
        this.orderId = orderId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }
}
