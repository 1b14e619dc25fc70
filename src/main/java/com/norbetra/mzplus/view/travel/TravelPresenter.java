package com.norbetra.mzplus.view.travel;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.base.BaseObserver;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.model.bean.TravelBrand;
import com.norbetra.mzplus.model.remote.TravelMetaFactory;

/**
 * Fetches one page of a region's travel guides.
 */
public class TravelPresenter extends BasePresenter<TravelView> {
    public static final String TAG = "TravelPresenter";

    /**
     * The grid has 2 columns, or 3 on a pad, so a page of 18 always ends on a full row.
     */
    private static final int PAGE_SIZE = 18;

    private TravelView mView;

    TravelPresenter(TravelView view) {
        this.mView = view;
    }

    void getTravelBrandByLCID(String lcid, int pageIndex) {
        addDisposable(TravelMetaFactory.getTravelBrandByLCID(lcid, pageIndex, PAGE_SIZE), new BaseObserver<BaseModel<TravelBrand>>(mView) {
            @Override
            public void onResponse(BaseModel<TravelBrand> baseModel) {
                TravelBrand data = baseModel.getData();
                // pageTotal counts pages of PAGE_SIZE guides. A response without data is reported
                // as a failed request.
                if (data != null) {
                    mView.getTravelBrandList(data.getPageTotal(), data.getList());
                } else {
                    mView.onReqError(1001);
                }
            }

            @Override
            public void onFailure(String msg, int errorType) {
                mView.showToast(msg);
                mView.onReqError(1001);
            }
        });
    }
}
