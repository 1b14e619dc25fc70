/*
 * Builds .webp page-image URLs under a base URL and pads the page number to at least three digits.
 * Magazine pages take the raw page number, with a special case for the first two pages. Travel
 * pages take a zero-based index.
 */
package com.norbetra.mzplus.utils;

public class TextFormatUtils {
    public static String getMazThumbUrl(String baseUrl, int pageNo) {
        String thumbUrl = "";
        // Pages 0 and 1 share file number 001, and page 1 adds an A suffix: 0 gives /001.webp and
        // 1 gives /001A.webp.
        if (pageNo == 0) {
            thumbUrl = baseUrl + "/001" + ".webp";
        } else if (pageNo == 1) {
            thumbUrl = baseUrl + "/001A" + ".webp";
        } else {
            // From page 2 up, the number itself is padded: 7 gives /007.webp and 150 gives
            // /150.webp.
            if (pageNo < 10) {
                thumbUrl = baseUrl + "/00" + pageNo + ".webp";
            } else if (pageNo < 100) {
                thumbUrl = baseUrl + "/0" + pageNo + ".webp";
            } else {
                thumbUrl = baseUrl + "/" + pageNo + ".webp";
            }
        }
        return thumbUrl;
    }

    /**
     * The index is zero-based, so the file number is pageIndex + 1, and the bounds are 9 and 99.
     * For example, 8 gives /009.webp and 9 gives /010.webp.
     */
    public static String getTravelThumbUrl(String baseUrl, int pageIndex) {
        String thumbUrl = "";
        if (pageIndex < 9) {
            thumbUrl = baseUrl + "/00" + (pageIndex + 1) + ".webp";
        } else if (pageIndex < 99) {
            thumbUrl = baseUrl + "/0" + (pageIndex + 1) + ".webp";
        } else {
            thumbUrl = baseUrl + "/" + (pageIndex + 1) + ".webp";
        }
        return thumbUrl;
    }
}
