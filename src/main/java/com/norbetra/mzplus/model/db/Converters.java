package com.norbetra.mzplus.model.db;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Converts the data that needs to be preserved in the database to the format that is suitable.
 */
public class Converters {

    /**
     * The list of urls is converted to a String
     * @param urls The list of urls
     * @return String
     */
    public static  String convertUrlListToStr(List<String> urls){
        // Null or empty lists become "", which reads back as an empty list.
        if (urls == null || urls.size() == 0){
            return "";
        }

        StringBuilder sb = new StringBuilder(urls.size());
        for (String url : urls){
            // Each url gets a trailing comma: [a, b] becomes "a,b,", so urls must not contain
            // commas.
            sb.append(url).append(",");
        }

        return sb.toString();
    }

    /**
     * The str is converted to url list
     * @param str The str
     * @return List<String>
     */
    public static List<String> convertStrToUrlList(String str){
        List<String> urls = new ArrayList<>();
        // Stored values always end in a comma, so a string without one holds no urls.
        if (TextUtils.isEmpty(str) || !str.contains(",")){
            return urls;
        }

        urls.addAll(Arrays.asList(str.split(",")));

        return urls;
    }
}
