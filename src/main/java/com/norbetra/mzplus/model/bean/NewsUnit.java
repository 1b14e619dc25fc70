/*
 * Read-only: every field has only a getter.
 */
package com.norbetra.mzplus.model.bean;

/**
 * A news article: its HTML and what sharing needs.
 */
public class NewsUnit {

    private String shareLinkPrefix;
    private String shareImageLogo;
    private String newsName;
    private String newsLogoImg;
    /**
     * Named htmlContext, unlike IssueUnit.htmlContent; the field name is the JSON key it is read
     * from.
     */
    private String htmlContext;

    public String getShareLinkPrefix() {
        return shareLinkPrefix;
    }

    public String getShareImageLogo() {
        return shareImageLogo;
    }

    public String getNewsName() {
        return newsName;
    }

    public String getNewsLogoImg() {
        return newsLogoImg;
    }

    public String getHtmlContext() {
        return htmlContext;
    }
}
