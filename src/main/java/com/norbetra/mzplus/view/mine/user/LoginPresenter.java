/*
 * Turns login form actions into network requests and reports the outcome to its LoginView. Each
 * login method checks its inputs in order and returns with a toast on the first empty one.
 * Otherwise it shows loading and subscribes through addDisposable with a BaseObserver whose
 * callbacks hide loading, then report success or the error message. sendSmsCode runs a 60-second
 * countdown that fires the actual send request on its first tick.
 */
package com.norbetra.mzplus.view.mine.user;

import android.text.TextUtils;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseObserver;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.model.remote.SendSmsCodeFactory;
import com.norbetra.mzplus.model.remote.UserBeanModuleFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * @description: 登录注册Presenter
 */
class LoginPresenter extends BasePresenter<LoginView> {

    /**
     * Kept in its own field so the anonymous observers can call view methods.
     */
    private LoginView mView;

    LoginPresenter(LoginView view) {
        this.mView = view;
    }

    /**
     * 手机号登录
     *
     * @param stateCode   手机号国家码
     * @param mobile      手机号
     * @param code        验证码
     * @param accountType 登录身份
     */
    void phoneLogin(String stateCode, String mobile, String code, int accountType, int sourceType) {
        // The checks run in the order stateCode, mobile, code, and only the first failure is
        // reported.
        if (TextUtils.isEmpty(stateCode)) {
            mView.showToast(R.string.expressreader_state_code_illegal);
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            mView.showToast(R.string.expressreader_account_illegal);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            mView.showToast(R.string.expressreader_sms_code_empty);
            return;
        }
        mView.showLoading();
        addDisposable(UserBeanModuleFactory.phoneLogin(mobile, stateCode, code, "", accountType, sourceType), new BaseObserver(mView) {
            @Override
            public void onResponse(Object bean) {
                mView.hideLoading();
                mView.loginSuccess();
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                mView.hideLoading();
                mView.showToast(msg);
            }
        });
    }

    /**
     * 邮箱登录
     *
     * @param email    邮箱
     * @param psd      密码
     * @param typeCode 登录身份
     */
    void emailLogin(String email, String psd, int typeCode) {
        if (TextUtils.isEmpty(email)) {
            mView.showToast(R.string.expressreader_account_illegal);
            return;
        }
        if (TextUtils.isEmpty(psd)) {
            mView.showToast(R.string.expressreader_psd_empty);
            return;
        }
        mView.showLoading();
        addDisposable(UserBeanModuleFactory.emailLogin(email, psd, "", typeCode), new BaseObserver(mView) {
            @Override
            public void onResponse(Object bean) {
                mView.hideLoading();
                mView.loginSuccess();
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                mView.hideLoading();
                mView.showToast(msg);
            }
        });
    }


    /**
     * 第三方授权
     *
     * @param authType       授权类型
     * @param uid            授权结果
     * @param accessToken    授权结果
     * @param codeExpireTime 过期时间戳
     * @param loginUserId    登录用户id
     */
    void authLogin(int authType, String uid, String accessToken, String codeExpireTime, String loginUserId) {
        addDisposable(UserBeanModuleFactory.authLogin(authType, uid,
                accessToken, codeExpireTime, loginUserId), new BaseObserver(mView) {
            @Override
            public void onResponse(Object bean) {
                mView.loginSuccess();
                mView.hideLoading();
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                mView.showToast(msg);
                mView.hideLoading();
            }
        });
    }

    /**
     * The returned Disposable is the caller's handle for stopping the countdown. It is not
     * registered through addDisposable.
     */
    Disposable sendSmsCode(String account, String stateCode, int type) {
        // intervalRange emits 0 to 59, the first value at once and then one per second. map turns
        // each value into seconds left, so 0 becomes 59 and 59 becomes 0.
        return Observable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long elapsed) {
                        // Only the first tick sends the request, so the code goes out immediately
                        // and the remaining ticks just count down.
                        if (elapsed == 0) {
                            sendCode(account, stateCode, type);
                        }
                    }
                }).map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long elapsed) throws Exception {
                        return (60 - 1 - elapsed);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long secondsLeft) {
                        mView.timeTick(secondsLeft);
                    }
                });
    }


    /**
     * The send result arrives independently of the countdown. Success shows a toast, and failure
     * shows the server message.
     */
    private void sendCode(String mobile, String stateCode, int loginUserType) {
        addDisposable(SendSmsCodeFactory.sendSmsCode(mobile, stateCode, loginUserType, ""), new BaseObserver(mView) {
            @Override
            public void onResponse(Object bean) {
                mView.sendCodeSuccess();
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                mView.showToast(msg);
            }
        });
    }

}
