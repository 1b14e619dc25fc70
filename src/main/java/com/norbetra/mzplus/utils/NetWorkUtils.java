/*
 * Checks connectivity through the application context's ConnectivityManager, so callers need no
 * Context of their own.
 */
package com.norbetra.mzplus.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norbetra.mzplus.ErApplication;

public class NetWorkUtils {

    /**
     * Whether the device has a connected network now.
     */
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) ErApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both count as
        // disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is still connecting also counts as not connected.
        return info != null && info.isConnected();
    }
}
