/*
 * Runs the keyword searches for news and for magazines through HotSpotSearchModuleFactory, asking
 * for ten items per page. Results go to the ResultView given in the constructor. Each request is
 * registered with addDisposable and observed by a BaseObserver built on that view. A reply whose
 * data is null is handled like a failed request, so the view gets onReqError with 1001 for
 * magazines or 1002 for news.
 */
package com.norbetra.mzplus.view.search_view.search_result;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.base.BaseObserver;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.model.bean.HotSpot;
import com.norbetra.mzplus.model.bean.IssueCollect;
import com.norbetra.mzplus.model.remote.HotSpotSearchModuleFactory;

class ResultPresenter extends BasePresenter<ResultView> {

    /**
     * Held for the presenter's lifetime; both search callbacks report to it.
     */
    private ResultView mView;

    ResultPresenter(ResultView mView) {
        this.mView = mView;
    }

    void searchMazByKeyword(String keyword, String categorySlug, int pageIndex) {
        addDisposable(HotSpotSearchModuleFactory.getMazByKeyword(keyword, categorySlug, pageIndex, 10), new BaseObserver<BaseModel<IssueCollect>>(mView) {
            @Override
            public void onResponse(BaseModel<IssueCollect> baseModel) {
                IssueCollect issueCollect = baseModel.getData();
                if (issueCollect != null) {
                    // The page total and list are passed on as the response holds them, so the
                    // list may be null.
                    mView.getMazSearchList(issueCollect.getPageTotal(), issueCollect.getList());
                } else {
                    mView.onReqError(1001);
                }
            }

            @Override
            public void onFailure(String errMsg, int errCode) {
                mView.onReqError(1001);
            }
        });
    }


    /**
     * categorySlug is passed through unchanged; NewsResultFragment sends an empty string.
     */
    void searchNewsByKeyword(String keyword, String categorySlug, int pageIndex) {
        addDisposable(HotSpotSearchModuleFactory.getNewsByKeyword(keyword, categorySlug, pageIndex, 10), new BaseObserver<BaseModel<HotSpot>>(mView) {
            @Override
            public void onResponse(BaseModel<HotSpot> baseModel) {
                HotSpot hotSpot = baseModel.getData();
                if (hotSpot != null) {
                    mView.getNewsSearchList(hotSpot.getPageTotal(), hotSpot.getList());
                } else {
                    mView.onReqError(1002);
                }
            }

            @Override
            public void onFailure(String errMsg, int errCode) {
                mView.onReqError(1002);
            }
        });
    }


}
