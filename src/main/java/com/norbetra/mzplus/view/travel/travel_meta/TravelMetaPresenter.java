/*
 * Loads travel catalogue pages and SKU details through the remote factories and passes the results
 * to a TravelMetaView. Each request is registered with addDisposable together with a BaseObserver
 * built from the same view, and the observer's onResponse or onFailure calls back into that view.
 */
package com.norbetra.mzplus.view.travel.travel_meta;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.base.BaseObserver;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.model.bean.SkuDetail;
import com.norbetra.mzplus.model.bean.TravelMetaData;
import com.norbetra.mzplus.model.remote.PayStatusModuleFactory;
import com.norbetra.mzplus.model.remote.TravelMetaFactory;

class TravelMetaPresenter extends BasePresenter<TravelMetaView> {

    private TravelMetaView mView;

    TravelMetaPresenter(TravelMetaView view) {
        this.mView = view;
    }

    /**
     * 获取插译目录列表
     */
    void getTravelMetaData(int bookId, String lcid, int pageIndex) {
        // Requests pages of 20 entries; pageIndex picks the page, and bookId and lcid are passed
        // through unchanged.
        addDisposable(TravelMetaFactory.getTravelMetaData(bookId, lcid, pageIndex, 20), new BaseObserver<BaseModel<TravelMetaData>>(mView) {
            @Override
            public void onResponse(BaseModel<TravelMetaData> response) {
                // A response without data is reported as a failed request.
                if (response.getData() != null) {
                    mView.getTravelMetaData(response.getData());
                } else {
                    mView.onReqError(1001);
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                mView.showToast(msg);
                // After the toast, the same 1001 code as for an empty response is reported, so the
                // view handles both outcomes on one path.
                mView.onReqError(1001);
            }
        });
    }

    void getSkuDetail(String id) {
        addDisposable(PayStatusModuleFactory.getSkuDetail(id), new BaseObserver<BaseModel<SkuDetail>>(mView) {
            @Override
            public void onResponse(BaseModel<SkuDetail> skuDetailBaseModel) {
                // The data is passed on even when null; onFailure does nothing, so a failed
                // request gives the view no callback.
                mView.getSkuDetail(skuDetailBaseModel.getData());
            }

            @Override
            public void onFailure(String msg, int code) {
            }
        });
    }
}
