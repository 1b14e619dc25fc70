package com.norbetra.mzplus.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Publish times, given in milliseconds.
 */
public class TimeUtils {

    /**
     * Date with the year, e.g. 2020-05-01 (issues and articles).
     */
    public static String getFormatTimeYY(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(new Date(millis));
    }

    /**
     * Short news time without the year, e.g. 05-01 09:30.
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINESE).format(new Date(millis));
    }
}
