/*
 * Turns RxJava results and errors into two callbacks: onResponse for each emitted value and
 * onFailure with a message and numeric code. onError classifies the throwable in a fixed order,
 * checking connectivity first and then the exception type; a token expiry goes to the attached
 * BaseView instead of onFailure. BasePresenter.addDisposable subscribes these observers on an IO
 * thread and delivers their callbacks on the main thread.
 */
package com.norbetra.mzplus.base;

import android.util.Log;

import com.google.gson.JsonParseException;
import com.norbetra.mzplus.net.ApiException;
import com.norbetra.mzplus.utils.NetWorkUtils;

import io.reactivex.observers.DisposableObserver;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 1.斷網或者網絡連接超時
 * 2.網絡服務端異常
 * 3.解析異常
 */
public abstract class BaseObserver<T> extends DisposableObserver<T> {

    private static final String TAG = "BaseObserver";
    /**
     * May be null; it is used only to show the token expiry dialog.
     */
    protected BaseView baseView;

    private static final int ERROR_CODE_NETWORK_DISCONNECTED = 100001;
    private static final int ERROR_CODE_TOKEN_EXPIRE = 100002;
    private static final int ERROR_CODE_CONNECT_TIMEOUT = 100003;
    private static final int ERROR_CODE_CONNECT_ERROR = 100004;
    private static final int ERROR_CODE_PARSE_ERROR = 100005;
    private static final int ERROR_CODE_API_EXCEPTION = 100006;

    public BaseObserver(BaseView baseView) {
        this.baseView = baseView;
    }


    @Override
    protected void onStart() {
    }

    @Override
    public void onNext(T t) {
        // Logs each value; onResponse runs for every emission, not once per request.
        Log.d(TAG, "onNext: >>>" + t.toString());
        onResponse(t);
    }

    @Override
    public void onError(Throwable t) {
        Log.d(TAG, "onFailure: e >>>" + t.toString());
        // Connectivity is checked before the exception type, so any error while offline, even a
        // parse error, is reported as 100001.
        if(!NetWorkUtils.isConnected()) {
            handleExceptions("當前網絡不可用，請檢查網絡設置", ERROR_CODE_NETWORK_DISCONNECTED);
        } else if (t instanceof HttpException) {
            handleExceptions("網絡鏈接超時，請檢查網絡設置", ERROR_CODE_CONNECT_TIMEOUT);
        } else if ((t instanceof ConnectException) || (t instanceof UnknownHostException) || (t instanceof SSLException) || (t instanceof InterruptedIOException)) {
            handleExceptions("連接異常，請稍後再試", ERROR_CODE_CONNECT_ERROR);
        } else if ((t instanceof JsonParseException) || (t instanceof JSONException) || (t instanceof ParseException)) {
            handleExceptions("服務開小差，請稍後再試", ERROR_CODE_PARSE_ERROR);
        } else if(t instanceof ApiException) {
            ApiException apiException = (ApiException) t;
            int errorCode = apiException.getErrorCode();
            // An ApiException carrying 100002 skips onFailure entirely, so subclasses never see
            // this code there; without a view nothing happens at all.
            if(errorCode == ERROR_CODE_TOKEN_EXPIRE) {
                if(baseView != null) {
                    baseView.showTokenExpireDialog();
                }
            }else {
                // Other API errors keep the server's code and message as given.
                handleExceptions(apiException.getLocalizedMessage(), errorCode);
            }
        } else {
            // Unmatched errors share the connect error code 100004 with the network cases above.
            handleExceptions("服務開小差，請稍後再試", ERROR_CODE_CONNECT_ERROR);
        }

    }

    @Override
    public void onComplete() {

    }

    public abstract void onFailure(String error, int errorCode);

    public abstract void onResponse(T t);

    private void handleExceptions(String msg, int errorCode) {
        onFailure(msg, errorCode);
    }

}
