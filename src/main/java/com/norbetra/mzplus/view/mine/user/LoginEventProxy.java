/*
 * Callbacks a login fragment uses to tell its host screen about mode changes and finished logins.
 */
package com.norbetra.mzplus.view.mine.user;

import com.norbetra.mzplus.base.BaseView;

/**
 * @Description: 登录相关Event
 */
public interface LoginEventProxy extends BaseView {

    void setPageTitleView(boolean isPhoneType);

    void loginFinishForResult();
}
