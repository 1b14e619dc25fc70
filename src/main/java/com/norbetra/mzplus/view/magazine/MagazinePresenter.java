package com.norbetra.mzplus.view.magazine;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.base.BaseObserver;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.model.bean.Magazine;
import com.norbetra.mzplus.model.remote.MagazineReviewModuleFactory;

/**
 * Fetches one page of a region's magazine brands, and follows or unfollows a brand for the
 * logged-in user.
 */
public class MagazinePresenter extends BasePresenter<MagazineView> {
    public static final String TAG = "MagazinePresenter";

    /**
     * The grid has 2 columns, or 3 on a pad, so a page of 18 always ends on a full row.
     */
    private static final int PAGE_SIZE = 18;

    private MagazineView mView;

    MagazinePresenter(MagazineView view) {
        this.mView = view;
    }

    void getBrandByLCID(String lcid, int pageIndex) {
        addDisposable(MagazineReviewModuleFactory.getBrandByLCID(lcid, pageIndex, PAGE_SIZE), new BaseObserver<BaseModel<Magazine>>(mView) {
            @Override
            public void onResponse(BaseModel<Magazine> baseModel) {
                Magazine data = baseModel.getData();
                // pageTotal counts pages of PAGE_SIZE brands.
                mView.getBrandList(data.getPageTotal(), data.getList());
            }

            @Override
            public void onFailure(String msg, int errorType) {
                mView.showToast(msg);
                mView.onReqError(1001);
            }
        });
    }

    /**
     * A followed brand (focus flag 1) is unfollowed, any other is followed.
     */
    void brandFocusChanged(Magazine.ListBean bean, String lcid) {
        int focusFlag = bean.getFocusFlag() == 1 ? 0 : 1;
        addDisposable(MagazineReviewModuleFactory.brandFocus(bean.getBrandCode(), lcid, focusFlag), new BaseObserver<BaseModel>(mView) {
            @Override
            public void onResponse(BaseModel baseModel) {
                mView.brandFocusChanged();
            }

            @Override
            public void onFailure(String msg, int errorType) {
                mView.showToast(msg);
            }
        });
    }
}
