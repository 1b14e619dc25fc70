package com.norbetra.mzplus.model.remote;

import com.norbetra.mzplus.base.BaseModel;

import io.reactivex.Observable;

public class SendSmsCodeFactory {

    /**
     * Has the server send a login code to the phone (stateCode without "+", e.g. "886").
     */
    public static Observable<BaseModel> sendSmsCode(String mobile, String stateCode, int loginUserType, String extra) {
        return ApiClient.checked(ApiClient.api().sendSmsCode(mobile, stateCode, loginUserType, extra));
    }
}
