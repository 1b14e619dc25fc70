/*
 * Runs the network calls for the mine screen and reports each result back through MineView. Every
 * request is registered with addDisposable together with a BaseObserver whose onResponse and
 * onFailure call view methods. logout and checkUserLevelInfo put showLoading before the call and
 * hideLoading in both outcomes. checkUserLevelInfo also writes the returned level into UserManger
 * before the view is told.
 */
package com.norbetra.mzplus.view.mine;

import android.util.Log;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.base.BaseObserver;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.model.bean.AppVersion;
import com.norbetra.mzplus.model.bean.LevelInfo;
import com.norbetra.mzplus.model.bean.UserBean;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.model.remote.AppVersionModuleFactory;
import com.norbetra.mzplus.model.remote.UserBeanModuleFactory;

class MinePresenter extends BasePresenter<MineView> {
    /**
     * Typed reference used by every callback below.
     */
    private MineView mView;

    MinePresenter(MineView view) {
        this.mView = view;
    }

    public void getUserInfo() {
        addDisposable(UserBeanModuleFactory.getUserInfo(),
                new BaseObserver<UserBean>(mView) {
                    @Override
                    public void onResponse(UserBean bean) {
                        Log.d("UserInfo", "onResponse: >>>");
                        // A null bean produces no callback, and failures are ignored, so the card
                        // keeps its current content.
                        if (bean != null) {
                            mView.getUserInfo();
                        }
                    }

                    @Override
                    public void onFailure(String msg, int errorCode) {

                    }
                });
    }

    void logout() {
        mView.showLoading();
        addDisposable(UserBeanModuleFactory.logout(),
                new BaseObserver(mView) {
                    @Override
                    public void onResponse(Object object) {
                        // On success the view is told before loading is hidden. On failure the
                        // server message is shown as a toast and nothing is redrawn.
                        mView.logoutFinish();
                        mView.hideLoading();
                    }

                    @Override
                    public void onFailure(String msg, int errorCode) {
                        mView.hideLoading();
                        mView.showToast(msg);
                    }
                });
    }

    void checkVersionUpdate() {
        addDisposable(AppVersionModuleFactory.checkAppVersion(),
                new BaseObserver<BaseModel<AppVersion>>(mView) {
                    @Override
                    public void onResponse(BaseModel<AppVersion> data) {
                        // The payload may be null, and getVersionInfo then does nothing. A failure
                        // shows its message as a toast, including for the automatic check made
                        // when the screen is built.
                        AppVersion version = data.getData();
                        mView.getVersionInfo(version);
                    }

                    @Override
                    public void onFailure(String msg, int errorCode) {
                        mView.showToast(msg);
                    }
                });
    }

    void checkUserLevelInfo() {
        mView.showLoading();
        addDisposable(UserBeanModuleFactory.checkUserLevelInfo(),
                new BaseObserver<BaseModel<LevelInfo>>(mView) {
                    @Override
                    public void onResponse(BaseModel<LevelInfo> model) {
                        LevelInfo info = model.getData();
                        // The stored user's level is updated before the view is told, so the
                        // redraw shows the new level. With null data the view gets no callback,
                        // but the loading dialog is closed either way.
                        if (info != null) {
                            UserBean.UserDataBean user = UserManger.builder().getUserInfo();
                            if (user != null) {
                                user.setLevel(info.getLevel());
                                user.setLevelType(info.getLevelType());
                                UserManger.builder().setUserInfo(user);
                            }
                            mView.checkLevelInfo(info);
                        }
                        mView.hideLoading();
                    }

                    @Override
                    public void onFailure(String msg, int errorCode) {
                        mView.hideLoading();
                        mView.checkLevelInfoError(msg);
                    }
                });
    }
}
