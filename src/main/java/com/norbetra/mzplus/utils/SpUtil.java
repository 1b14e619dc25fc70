/*
 * Static wrappers over one private SharedPreferences file, which sp() opens by name on each call.
 * Reads fall back to defaults: false for booleans, the caller's value for ints, and null for
 * strings. Every write goes through its own editor and apply(), so it is committed to disk
 * asynchronously. clearUserExpireKey collects all removals in a single edit.
 */
package com.norbetra.mzplus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file. A missing string reads as null.
 */
public class SpUtil {

    private static final String SP_NAME = "expressreader_settings";
    private static final String EXPIRE_KEY_PREFIX = "showExpireNotification";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // A key that was never written reads as false, the same as one set to false.
        return sp(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * Forgets which expiry notices ("showExpireNotification" + msgType) were shown, so the next
     * user sees them again.
     */
    public static void clearUserExpireKey(Context context) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Keys come from a snapshot taken by getAll(), and the removals wait on a separate editor
        // until apply(). A key such as "showExpireNotification3" is removed, and any key without
        // that prefix stays.
        for (String key : sp(context).getAll().keySet()) {
            if (key.startsWith(EXPIRE_KEY_PREFIX)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
