package com.norbetra.mzplus.utils;

import android.content.Context;

import java.util.Locale;

public class LocaleHelper {

    /**
     * The region code (lcid) of the device locale: "3076" Hong Kong, "2052" Mainland, "5124" Macau,
     * otherwise "1028" Taiwan, the app's first region.
     */
    public static String getLCID(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        switch (locale.getCountry()) {
            case "HK":
                return "3076";
            case "CN":
                return "2052";
            case "MO":
                return "5124";
            default:
                return "1028";
        }
    }
}
