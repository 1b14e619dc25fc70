package com.norbetra.mzplus;

import com.norbetra.mzplus.global.ErConstant;
import com.norbetra.mzplus.model.dao.PurchaseDaoImpl;

import java.io.IOException;
import java.io.UncheckedIOException;

import stubserver.ApiServer;

/**
 * Test support: the API stand-in (stubserver.ApiServer), started once and shared by the tests.
 */
public final class ApiStandIn {

    private static ApiServer sServer;

    private ApiStandIn() {
    }

    /**
     * Starts the stand-in if needed, resets it to its data file and points ErConstant.HOST at it.
     * It also empties the app's stored orders: the database outlives a test, and an order left by
     * another would be sent at the next home start. Call it before each test.
     */
    public static synchronized ApiServer start() {
        try {
            if (sServer == null) {
                sServer = ApiServer.start(0);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        sServer.reset();
        ErConstant.HOST = sServer.baseUrl();
        PurchaseDaoImpl.removeAll().blockingFirst();
        return sServer;
    }
}
