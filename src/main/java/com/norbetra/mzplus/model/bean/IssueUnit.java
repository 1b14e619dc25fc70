/*
 * Holds everything a unit page reads in one answer: page images in two lists, thumbnails in two
 * lists, and the HTML body. It has no setters, so it keeps the state it was loaded with.
 */
package com.norbetra.mzplus.model.bean;

import java.util.List;

/**
 * One unit (article) of an issue: its pages, thumbnails and HTML. isCollect 1 means favourited.
 */
public class IssueUnit {

    /**
     * No setter, so a favourite toggled after loading is not reflected here until the unit is
     * loaded again.
     */
    private int isCollect;
    private String title;
    private String issueNo;
    private String mgName;
    private String pubDate;
    /**
     * pagesWebp and pages are separate lists, and nothing here ties their lengths together.
     */
    private List<String> pagesWebp;
    private List<String> pages;
    private int turnType;
    private List<String> thumbWebpImg;
    private List<String> thumbImage;
    private String htmlContent;

    public int getIsCollect() {
        return isCollect;
    }

    public String getTitle() {
        return title;
    }

    public String getIssueNo() {
        return issueNo;
    }

    public String getMgName() {
        return mgName;
    }

    public String getPubDate() {
        return pubDate;
    }

    public List<String> getPagesWebp() {
        return pagesWebp;
    }

    public List<String> getPages() {
        return pages;
    }

    public int getTurnType() {
        return turnType;
    }

    public List<String> getThumbWebpImg() {
        return thumbWebpImg;
    }

    public List<String> getThumbImage() {
        return thumbImage;
    }

    public String getHtmlContent() {
        return htmlContent;
    }
}
