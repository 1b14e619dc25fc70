package com.norbetra.mzplus.model.remote;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.model.bean.SkuDetail;

import io.reactivex.Observable;

public class PayStatusModuleFactory {

    /**
     * Reports a Play purchase of the logged-in user; errCode 0 means the server granted it. The
     * BaseModel comes whatever its errCode, as callers read it.
     */
    public static Observable<BaseModel> sendPayStatus(String productId, String packageName, String purchaseToken) {
        return ApiClient.api().sendPayStatus(productId, packageName, purchaseToken);
    }

    /**
     * The subscription products of a brand code or travel guide id.
     */
    public static Observable<BaseModel<SkuDetail>> getSkuDetail(String id) {
        return ApiClient.checked(ApiClient.api().getSkuDetail(id));
    }
}
