package com.norbetra.mzplus.global;

public class ErConstant {

    /**
     * Base URL of the API, with the trailing slash Retrofit needs. HostConfigDialog and the saved
     * "hostUrl" setting (applied by ErApplication) change it at run time; it is never null.
     */
    public static String HOST = "https://mainland.api.example/";

    /**
     * The web page of a flag: 0 user agreement, 1 company introduction, 2 privacy policy, 3 FAQ,
     * 4 subscription terms, 5 subscription privacy.
     */
    public static String getProtocolUrl(int webFlag, String lcid) {
        return HOST + "web/page?webFlag=" + webFlag + "&lcid=" + lcid;
    }
}
