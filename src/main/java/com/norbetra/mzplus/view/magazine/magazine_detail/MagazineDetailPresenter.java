/*
 * Runs the screen's three remote calls through IssueUnitModuleFactory, each registered with
 * addDisposable and observed by a BaseObserver bound to the view. A load result goes to the view's
 * getIssueUnit, and a load failure shows its message and calls onReqError(1001). Collect and
 * uncollect ignore success.
 */
package com.norbetra.mzplus.view.magazine.magazine_detail;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.base.BaseObserver;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.model.bean.IssueUnit;
import com.norbetra.mzplus.model.remote.IssueUnitModuleFactory;

public class MagazineDetailPresenter extends BasePresenter<MagazineDetailView> {

    public static final String TAG = "MagazineDetailPresenter";

    private MagazineDetailView mView;

    MagazineDetailPresenter(MagazineDetailView view) {
        mView = view;
    }

    void getIssueUnit(String mnId, String lcid) {
        // The data, even if null, goes to the view, which shows state 2 for null.
        addDisposable(IssueUnitModuleFactory.getIssueChapter(mnId, lcid), new BaseObserver<BaseModel<IssueUnit>>(mView) {
            @Override
            public void onResponse(BaseModel<IssueUnit> baseModel) {
                mView.getIssueUnit(baseModel.getData());
            }

            @Override
            public void onFailure(String msg, int reqFlag) {
                // The message shows before the error state, and 1001 is the code passed to
                // onReqError for this call.
                mView.showToast(msg);
                mView.onReqError(1001);
            }
        });
    }

    /**
     * The activity has already updated its state; a failure shows its message.
     */
    void collectIssue(String mnId, String lcid) {
        addDisposable(IssueUnitModuleFactory.collectIssue(mnId, lcid), new BaseObserver(mView) {
            @Override
            public void onResponse(Object o) {

            }

            @Override
            public void onFailure(String msg, int reqFlag) {
                mView.showToast(msg);
            }

        });
    }

    /**
     * As for collectIssue, a failure shows its message.
     */
    void delCollectIssueList(String mnId, String lcid) {
        addDisposable(IssueUnitModuleFactory.delCollectIssueList(mnId, lcid), new BaseObserver(mView) {
            @Override
            public void onResponse(Object o) {
            }

            @Override
            public void onFailure(String msg, int reqFlag) {
                mView.showToast(msg);
            }
        });
    }
}
