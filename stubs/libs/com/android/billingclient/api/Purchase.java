// Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here serves.
// Only the members the app calls; it answers unpaid unless a test arms a purchase (BillingClient).
package com.android.billingclient.api;

public final class Purchase {
    private final String orderId;
    private final String packageName;
    private final String purchaseToken;

    Purchase(String orderId, String packageName, String purchaseToken) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
