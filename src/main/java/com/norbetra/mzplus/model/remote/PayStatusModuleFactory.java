package com.norbetra.mzplus.model.remote;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.model.bean.SkuDetail;

import io.reactivex.Observable;

public class PayStatusModuleFactory {

    /**
     * Reports a Play purchase of the logged-in user. A refusal (non-zero errCode) is an error, as
     * BillingPresenter takes it for a failed payment.
     */
    public static Observable<BaseModel> sendPayStatus(String productId, String packageName, String purchaseToken) {
        return ApiClient.checked(ApiClient.api().sendPayStatus(productId, packageName, purchaseToken));
    }

    /**
     * The subscription products of a brand code or travel guide id.
     */
    public static Observable<BaseModel<SkuDetail>> getSkuDetail(String id) {
        return ApiClient.checked(ApiClient.api().getSkuDetail(id));
    }
}
