/*
 * Keeps the issue-level fields on IssueLite and each unit in PageListBean.
 * OnIssueUnitClickListener hands a whole IssueLite to startMagazinePreview and a single
 * PageListBean to startMazDetailPage, so both levels are read through this one object.
 */
package com.norbetra.mzplus.model.bean;

import java.util.List;

/**
 * One issue of a magazine with its units. islast: 1 newest, 2 oldest, 3 the only issue.
 */
public class IssueLite {

    private String issueId;
    private String mgName;
    private String issueNo;
    private String urlPrefix;
    private int pageTotal;
    private int lastPageNo;
    private int turnType;
    /**
     * An int, so an answer without this field reads as 0, which is none of the three listed
     * values.
     */
    private int islast;
    private String webpPath;
    /**
     * A long, unlike the String pubDate of IssueUnit.
     */
    private long pubDate;
    /**
     * Null unless the answer filled it in; nothing here sets a default.
     */
    private List<PageListBean> pageList;

    public String getIssueId() {
        return issueId;
    }

    public String getMgName() {
        return mgName;
    }

    public String getIssueNo() {
        return issueNo;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public int getLastPageNo() {
        return lastPageNo;
    }

    /**
     * The only setter. It lets a caller keep the issue's lastPageNo current without fetching the
     * issue again.
     */
    public void setLastPageNo(int lastPageNo) {
        this.lastPageNo = lastPageNo;
    }

    public int getTurnType() {
        return turnType;
    }

    public int getIslast() {
        return islast;
    }

    public String getWebpPath() {
        return webpPath;
    }

    public long getPubDate() {
        return pubDate;
    }

    public List<PageListBean> getPageList() {
        return pageList;
    }

    /**
     * A unit of the issue; uType 2 is the cover.
     */
    public static class PageListBean {

        private String mnId;
        private int uType;
        private String title;
        private List<String> thumbWebpImg;

        public String getMnId() {
            return mnId;
        }

        public int getUType() {
            return uType;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Null unless the answer filled it in.
         */
        public List<String> getThumbWebpImg() {
            return thumbWebpImg;
        }
    }
}
