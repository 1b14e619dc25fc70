/*
 * Each test request runs through a BaseObserver with blockingSubscribe, so run returns only after
 * the callbacks have written into an Outcome. setUp resets the shared server and ErConstant.HOST.
 * The test then points HOST at a path the server lacks, then at a closed port, and finally removes
 * the active network, checking the error code onFailure receives each time.
 */
package com.norbetra.mzplus.model.remote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.norbetra.mzplus.ApiStandIn;
import com.norbetra.mzplus.ErApplication;
import com.norbetra.mzplus.base.BaseObserver;
import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.global.ErConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import stubserver.ApiServer;

/**
 * The factories against the API stand-in, as the presenters subscribe them: BaseObserver's
 * offline and HTTP error branches.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    private ApiServer mServer;

    /** What a BaseObserver handed on. */
    private static class Outcome {
        /**
         * Each field is written only by its callback, so an outcome whose callback never ran keeps
         * null, 0 or false.
         */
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
        // Only showTokenExpireDialog records anything; loading, toast and error hooks do nothing
        // here.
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
        // blockingSubscribe delivers the events on the calling thread, so the outcome is complete
        // and visible when run returns.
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

    @Test
    public void transportFailuresReachOnFailureWithTheirCodes() {
        ErConstant.HOST = mServer.baseUrl() + "missing/";
        // The server is reachable, but the request path does not exist, so the expected code is
        // 100003.
        assertEquals(100003, run(HotSpotModuleFactory.getNewsByLCID("1028", 1, 20, "0")).errorCode);

        // Nothing normally listens on loopback port 1, so the connection fails before any HTTP
        // exchange.
        ErConstant.HOST = "http://127.0.0.1:1/";
        assertEquals(100004, run(HotSpotModuleFactory.getNewsByLCID("1028", 1, 20, "0")).errorCode);
        ConnectivityManager manager = (ConnectivityManager) ErApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the app treats itself as offline; this step comes last because
        // it stays in effect for every later request in this test.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(100001, run(HotSpotModuleFactory.getNewsByLCID("1028", 1, 20, "0")).errorCode);
    }
}
