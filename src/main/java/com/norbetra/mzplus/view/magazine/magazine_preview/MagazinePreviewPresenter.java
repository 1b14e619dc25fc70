/*
 * Sends the preview screen's server calls: reading, adding and removing an issue's favourite
 * state, and submitting the last page read. The three favourite calls go through addDisposable
 * with a BaseObserver bound to the view and report back through MagazinePreview. The page
 * submission subscribes on its own and reports nothing to the view.
 */
package com.norbetra.mzplus.view.magazine.magazine_preview;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.base.BaseObserver;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.model.remote.MagazinePreviewFactory;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 期刊预览页
 */

class MagazinePreviewPresenter extends BasePresenter<MagazinePreview> {
    /**
     * The view given at construction gets every result and every failure message.
     */
    private MagazinePreview mView;

    MagazinePreviewPresenter(MagazinePreview view) {
        this.mView = view;
    }

    /**
     * 获取期刊收藏情况
     */
    void getMazIssueFavor(String issueId, String lcid) {
        // Each outcome calls getMazIssueFavor exactly once. Data of 1.0 gives true; 0.0, 2.0, null
        // or any non-Double value gives false, and so does a failed request.
        addDisposable(MagazinePreviewFactory.getMazIssueFavor(issueId, lcid),
                new BaseObserver<BaseModel>(mView) {
                    @Override
                    public void onResponse(BaseModel model) {
                        Object data = model.getData();
                        if (data instanceof Double) {
                            // The Double is unboxed and compared with 1 as a number, so only an
                            // exact 1.0 counts as favourited.
                            mView.getMazIssueFavor((((Double) data) == 1));
                        } else {
                            mView.getMazIssueFavor(false);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, int errorCode) {
                        mView.getMazIssueFavor(false);
                    }
                });
    }

    /**
     * 添加期刊收藏
     */
    void addMazIssueFavor(String issueId, String brandCode, String lcid) {

        // Success is not reported, and a failure only shows its message. The caller keeps its
        // own favourite state.
        addDisposable(MagazinePreviewFactory.addMazIssueFavor(issueId, brandCode, lcid),
                new BaseObserver<BaseModel>(mView) {
                    @Override
                    public void onResponse(BaseModel model) {
                    }

                    @Override
                    public void onFailure(String errorMsg, int errorCode) {
                        mView.showToast(errorMsg);
                    }
                });
    }

    /**
     * 移除期刊收藏
     */
    void removeMazIssueFavor(String ids, String lcid) {

        // As with adding, success is not reported and a failure only shows its message.
        addDisposable(MagazinePreviewFactory.removeMazIssueFavor(ids, lcid),
                new BaseObserver<BaseModel>(mView) {
                    @Override
                    public void onResponse(BaseModel model) {
                    }

                    @Override
                    public void onFailure(String errorMsg, int errorCode) {
                        mView.showToast(errorMsg);
                    }
                });

    }

    /**
     * 提交期刊阅读记录
     *
     * @param mazIssueId 期刊ID
     * @param pageNum    阅读最后一页
     */
    void submitMazPageNo(String mazIssueId, int pageNum, String brandCode) {
        // The page number is sent as a string, so 12 becomes "12". This subscription is not passed
        // to addDisposable, so it is not tracked with the presenter's other requests; its
        // callbacks are empty, so neither success nor failure reaches the view.
        MagazinePreviewFactory.submitMazPageNo(mazIssueId, String.valueOf(pageNum), brandCode)
                .observeOn(Schedulers.io())//observeOn.指定接下来的操作在指定调度器的线程中进行
                .subscribe(new DisposableObserver<BaseModel>() {
                    @Override
                    public void onNext(BaseModel baseModel) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
