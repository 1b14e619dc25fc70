package com.norbetra.mzplus.base;

/**
 * Screen callbacks used by presenters and BaseObserver for loading, messages and the re-login
 * flow.
 */
public interface BaseView {

    void showLoading();

    void hideLoading();

    void showToast(String msg);

    void showToast(int resId);

    /**
     * when token expired, need to relogin
     */
    void showTokenExpireDialog();

    void onReqError(int errorCode);
}
