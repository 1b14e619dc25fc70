/*
 * Callbacks through which a screen learns of login success, a sent verification code and each
 * countdown second.
 */
package com.norbetra.mzplus.view.mine.user;

import com.norbetra.mzplus.base.BaseView;

public interface LoginView extends BaseView {

    /**
     * 登录成功
     */
    void loginSuccess();

    /**
     * 验证码倒计时逻辑
     * @param time 倒计时秒数
     */
    void timeTick(Long time);

    /**
     * 发送验证码成功
     */
    void sendCodeSuccess();
}
