package com.norbetra.mzplus.utils;

import android.os.Build;
import android.view.Window;
import android.view.WindowInsets;

public class DeviceUtils {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * True when the window is laid out and the screen has a notch (display cutout, API 28+).
     */
    public static boolean hasDisplayCutout(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
