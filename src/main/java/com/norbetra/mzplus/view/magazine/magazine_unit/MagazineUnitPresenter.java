/*
 * Fetches one issue, and one page of its magazine's reviews, for MagazineUnitView. Each request's
 * observable comes from a model factory and is registered through addDisposable with a
 * BaseObserver built on the same view. On success the response data goes to the view. On failure
 * the message is shown as a toast, then a code naming the request is reported: 1001 for the issue
 * and 1002 for reviews.
 */
package com.norbetra.mzplus.view.magazine.magazine_unit;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.base.BaseObserver;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.model.bean.IssueLite;
import com.norbetra.mzplus.model.bean.MagazineReview;
import com.norbetra.mzplus.model.remote.IssueLiteModuleFactory;
import com.norbetra.mzplus.model.remote.MagazineReviewModuleFactory;

/**
 * 期刊主题  请求一刊 评论
 */
public class MagazineUnitPresenter extends BasePresenter<MagazineUnitView> {
    public static final String TAG = "MagazineUnitPresenter";
    private MagazineUnitView mView;

    MagazineUnitPresenter(MagazineUnitView view) {
        this.mView = view;
    }


    /**
     * 杂志一刊
     *
     * @param mgId    杂志ID
     * @param issueId 一刊 Id
     * @param time    时间
     * @param type    类型
     */
    void getIssueLiteByTurn(String mgId, String issueId, String time, int type) {
        // The four arguments go to IssueLiteModuleFactory unchanged, and the response data is
        // handed to the view without any check.
        addDisposable(IssueLiteModuleFactory.getIssueLite(mgId, issueId, time, type), new BaseObserver<BaseModel<IssueLite>>(mView) {
            @Override
            public void onResponse(BaseModel<IssueLite> model) {
                mView.getIssueLite(model.getData());
            }

            @Override
            public void onFailure(String e, int code) {
                mView.showToast(e);
                mView.onReqError(1001);
            }
        });
    }

    /**
     * 获取杂志评论基本信息，每页 30 条
     *
     * @param mgId    杂志Id
     * @param issueId 一刊 Id
     * @param pageNo  页码
     */
    void getMagazineReview(String mgId, String issueId, int pageNo) {
        // The page size is fixed at 30; pageNo picks which page of reviews comes back.
        addDisposable(MagazineReviewModuleFactory.getMagazineReview(mgId, issueId, pageNo, 30), new BaseObserver<BaseModel<MagazineReview>>(mView) {
            @Override
            public void onResponse(BaseModel<MagazineReview> model) {
                mView.getReviewList(model.getData());
            }

            @Override
            public void onFailure(String e, int code) {
                mView.showToast(e);
                mView.onReqError(1002);
            }
        });
    }

}
