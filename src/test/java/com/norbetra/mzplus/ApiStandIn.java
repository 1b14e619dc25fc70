package com.norbetra.mzplus;

import com.android.billingclient.api.BillingClient;
import com.norbetra.mzplus.global.ErConstant;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.UncheckedIOException;

import stubserver.ApiServer;

/**
 * Test support: the API stand-in (stubserver.ApiServer), started once and shared by the tests. Its
 * pay status grants only purchase tokens that the billing stand-in issued, each once.
 */
public final class ApiStandIn {

    private static ApiServer sServer;

    private ApiStandIn() {
    }

    /**
     * Starts the stand-in if needed, resets it to its data file and points ErConstant.HOST at it;
     * empties the app's local database too, which outlives a test (one instance per JVM). Call it
     * before each test.
     */
    public static synchronized ApiServer start() {
        try {
            if (sServer == null) {
                sServer = ApiServer.start(0);
                sServer.setPurchaseCheck(BillingClient::redeemIssuedToken);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        sServer.reset();
        Completable.fromAction(() -> ErApplication.getErDatabase().clearAllTables())
                .subscribeOn(Schedulers.io()).blockingAwait();
        ErConstant.HOST = sServer.baseUrl();
        return sServer;
    }
}
