package com.norbetra.mzplus.model.remote;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.model.bean.LevelInfo;
import com.norbetra.mzplus.model.bean.UserBean;
import com.norbetra.mzplus.model.local.UserManger;

import io.reactivex.Observable;

/**
 * The account. Logins and getUserInfo store the user the server answers (with its token) in
 * UserManger.
 */
public class UserBeanModuleFactory {

    private static <T extends BaseModel<UserBean.UserDataBean>> Observable<T> storeUser(Observable<T> observable) {
        return ApiClient.checked(observable).doOnNext(model -> UserManger.builder().setUserInfo(model.getData()));
    }

    public static Observable<UserBean> getUserInfo() {
        return storeUser(ApiClient.api().getUserInfo());
    }

    /**
     * Logs out here at once, then ends the session on the server.
     */
    public static Observable<BaseModel> logout() {
        String token = UserManger.builder().getToken();
        UserManger.builder().logout();
        return ApiClient.checked(ApiClient.api().logout(token));
    }

    /**
     * The carrier's level check for the user.
     */
    public static Observable<BaseModel<LevelInfo>> checkUserLevelInfo() {
        return ApiClient.checked(ApiClient.api().checkUserLevelInfo());
    }

    /**
     * Login (accountType 2) or registration (1) with a code from SendSmsCodeFactory.
     */
    public static Observable<BaseModel<UserBean.UserDataBean>> phoneLogin(String mobile, String stateCode, String code,
                                                                          String extra, int accountType, int sourceType) {
        return storeUser(ApiClient.api().phoneLogin(mobile, stateCode, code, extra, accountType, sourceType));
    }

    public static Observable<BaseModel<UserBean.UserDataBean>> emailLogin(String email, String password, String extra, int typeCode) {
        return storeUser(ApiClient.api().emailLogin(email, password, extra, typeCode));
    }

    public static Observable<BaseModel<UserBean.UserDataBean>> authLogin(int authType, String uid, String accessToken,
                                                                         String codeExpireTime, String loginUserId) {
        return storeUser(ApiClient.api().authLogin(authType, uid, accessToken, codeExpireTime, loginUserId));
    }
}
