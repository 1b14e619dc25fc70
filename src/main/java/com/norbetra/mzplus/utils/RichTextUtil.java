package com.norbetra.mzplus.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class RichTextUtil {

    /**
     * The text with every occurrence of keyword (ignoring case) in the given colour, e.g. search
     * matches in result titles. Without a keyword the text is returned as it is.
     */
    public static CharSequence getColorString(String text, String keyword, int color) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        int length = keyword.length();
        int start = 0;
        while (start + length <= text.length()) {
            if (text.regionMatches(true, start, keyword, 0, length)) {
                spannable.setSpan(new ForegroundColorSpan(color), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += length;
            } else {
                start++;
            }
        }
        return spannable;
    }
}
