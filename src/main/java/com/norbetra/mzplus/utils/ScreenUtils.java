/*
 * Static helpers that read a Context's display metrics and configuration: the screen width and
 * height in raw pixels, the status bar height, whether the screen size class counts as a tablet,
 * and a dp-to-pixel conversion.
 */
package com.norbetra.mzplus.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Screen sizes in pixels.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system's status bar height, 0 where the system doesn't define one.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    /**
     * A tablet: screen size class large or above.
     */
    public static boolean isPad(Context context) {
        // The mask keeps only the size bits of screenLayout, so the comparison also counts the
        // extra-large class as a pad.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dip2Px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28, where the cast alone would give 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
