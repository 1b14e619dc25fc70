/*
 * Requests one page of a category's news and hands the result to the NewsTypeView that created the
 * presenter. Data goes to getNewsList together with the page total. A missing payload or a failed
 * request reaches onReqError with the same code 1001, and a failure also shows its message as a
 * toast.
 */
package com.norbetra.mzplus.view.news.news_type;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.base.BaseObserver;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.model.bean.HotSpot;
import com.norbetra.mzplus.model.remote.HotSpotModuleFactory;

public class NewsTypePresenter extends BasePresenter<NewsTypeView> {
    public static final String TAG = "NewsTypePresenter";

    /**
     * Held separately from BasePresenter's type parameter and used by every callback below.
     */
    private NewsTypeView mView;

    NewsTypePresenter(NewsTypeView mView) {
        this.mView = mView;
    }

    void getNewsByLCID(String lcid, int pageIndex, String timing) {

        // Pages hold 20 items, and lcid, page index and timing pass through unchanged from the
        // fragment.
        addDisposable(HotSpotModuleFactory.getNewsByLCID(lcid, pageIndex, 20, timing), new BaseObserver<BaseModel<HotSpot>>(mView) {
            @Override
            public void onResponse(BaseModel<HotSpot> baseModel) {
                HotSpot data = baseModel.getData();
                // A response without data is reported as a failed request.
                if (data != null) {
                    mView.getNewsList(data.getPageTotal(), data.getList());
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
