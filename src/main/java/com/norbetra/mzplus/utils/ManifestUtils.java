/*
 * Reads the app's own versionName and package name from the given Context.
 */
package com.norbetra.mzplus.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ManifestUtils {

    /**
     * The manifest's versionName, or "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup gives "" here rather than null, so callers can display the result
            // without a null check.
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
