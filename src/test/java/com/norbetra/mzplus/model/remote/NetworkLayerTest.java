package com.norbetra.mzplus.model.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.norbetra.mzplus.ApiStandIn;
import com.norbetra.mzplus.ErApplication;
import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.base.BaseObserver;
import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.global.ErConstant;
import com.norbetra.mzplus.model.bean.UserBean;
import com.norbetra.mzplus.model.local.UserManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import stubserver.ApiServer;

/**
 * The factories against the API stand-in, as the presenters subscribe them: BaseObserver's error
 * branches and the login token's life.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    private ApiServer mServer;

    /** What a BaseObserver handed on. */
    private static class Outcome {
        Object response;
        String error;
        int errorCode;
        boolean tokenExpired;
    }

    @Before
    public void setUp() {
        mServer = ApiStandIn.start();
    }

    private static Outcome run(Observable<?> observable) {
        Outcome outcome = new Outcome();
        BaseView view = new BaseView() {
            public void showLoading() {
            }

            public void hideLoading() {
            }

            public void showToast(String msg) {
            }

            public void showToast(int resId) {
            }

            public void showTokenExpireDialog() {
                outcome.tokenExpired = true;
            }

            public void onReqError(int errorCode) {
            }
        };
        observable.blockingSubscribe(new BaseObserver<Object>(view) {
            @Override
            public void onResponse(Object response) {
                outcome.response = response;
            }

            @Override
            public void onFailure(String error, int errorCode) {
                outcome.error = error;
                outcome.errorCode = errorCode;
            }
        });
        return outcome;
    }

    private void loginByPhone() {
        run(SendSmsCodeFactory.sendSmsCode("912345678", "886", 2, ""));
        String code = mServer.smsCode("886", "912345678");
        assertNotNull(run(UserBeanModuleFactory.phoneLogin("912345678", "886", code, "", 2, 0)).response);
    }

    @Test
    public void transportFailuresReachOnFailureWithTheirCodes() {
        ErConstant.HOST = mServer.baseUrl() + "missing/";
        assertEquals(100003, run(HotSpotModuleFactory.getNewsByLCID("1028", 1, 20, "0")).errorCode);

        ErConstant.HOST = "http://127.0.0.1:1/";
        assertEquals(100004, run(HotSpotModuleFactory.getNewsByLCID("1028", 1, 20, "0")).errorCode);
        ConnectivityManager manager = (ConnectivityManager) ErApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(100001, run(HotSpotModuleFactory.getNewsByLCID("1028", 1, 20, "0")).errorCode);
    }

    @Test
    public void serverErrorIsAnApiExceptionUnlessTheCallerReadsErrCode() {
        run(SendSmsCodeFactory.sendSmsCode("912345678", "886", 2, ""));
        Outcome wrongCode = run(UserBeanModuleFactory.phoneLogin("912345678", "886", "000000x", "", 2, 0));
        assertEquals(1, wrongCode.errorCode);
        assertEquals("驗證碼錯誤", wrongCode.error);
        assertNull(UserManger.builder().getUserInfo());

        BaseModel notLoggedIn = (BaseModel) run(HotSpotModuleFactory.delHistoryNewsList("tw01,")).response;
        assertEquals(100002, notLoggedIn.getErrCode());
    }

    @Test
    public void tokenRoundTrip() {
        loginByPhone();
        UserBean.UserDataBean user = UserManger.builder().getUserInfo();
        assertEquals("台北讀者", user.getNickName());
        assertEquals(0, UserManger.builder().getLevel());

        // later calls carry the token: the pay status is the user's, and the refreshed user is stored
        assertEquals(0, ((BaseModel) run(PayStatusModuleFactory.sendPayStatus("mzplus.2.subs.1m.usd.299",
                "com.norbetra.mzplus", "purchase-token")).response).getErrCode());
        assertTrue(run(UserBeanModuleFactory.getUserInfo()).response instanceof UserBean);
        assertEquals(1, UserManger.builder().getLevel());

        Observable<BaseModel> logout = UserBeanModuleFactory.logout();
        assertNull(UserManger.builder().getUserInfo());
        run(logout);

        // the ended session's token is refused with 100002, which asks for a new login
        UserManger.builder().setUserInfo(user);
        Outcome expired = run(UserBeanModuleFactory.getUserInfo());
        assertTrue(expired.tokenExpired);
        assertNull(expired.error);
    }

    @Test
    public void emailLoginStoresTheUser() {
        assertEquals("帳號或密碼錯誤", run(UserBeanModuleFactory.emailLogin("reader@example.com", "wrong", "", 2)).error);
        run(UserBeanModuleFactory.emailLogin("reader@example.com", "reader123", "", 2));
        assertEquals("香港讀者", UserManger.builder().getUserInfo().getNickName());
        assertNotNull(UserManger.builder().getToken());
    }
}
