/*
 * Holds one page of magazine rows. Each row carries both unit fields (mnId, title, thumbImage) and
 * issue fields (webpPath, urlPrefix, pageTotal, lastPageNo), and collectType tells which kind of
 * row it is. Only lastPageNo can change after parsing.
 */
package com.norbetra.mzplus.model.bean;

import java.util.List;

/**
 * A page of magazine rows (favourites, history, search results); pageTotal counts pages.
 */
public class IssueCollect {

    /**
     * Counts pages of results; it is not the same count as the row's own pageTotal.
     */
    private int pageTotal;
    private List<ListBean> list;

    public int getPageTotal() {
        return pageTotal;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * collectType 1 is a unit (article) row, 2 a whole-issue (page) row.
     */
    public static class ListBean {

        private int collectType;
        private String issueId;
        private String mnId;
        private String mgName;
        private String issueNo;
        private String title;
        /**
         * A long here, while HotSpot.ListBean and IssueUnit hold pubDate as a String, so a date
         * read from one bean can't be formatted like the other.
         */
        private long pubDate;
        private int lcid;
        private List<String> thumbImage;
        private String webpPath;
        private String urlPrefix;
        /**
         * Belongs to the row, not to the list; the outer pageTotal is a separate field.
         */
        private int pageTotal;
        private int lastPageNo;
        private int turnType;
        /**
         * Spelled with a lower-case c, unlike Magazine.ListBean.brandCode; Gson reads each field
         * by its own name, so renaming either one changes the JSON key it is read from.
         */
        private String brandcode;

        public int getCollectType() {
            return collectType;
        }

        public String getIssueId() {
            return issueId;
        }

        public String getMnId() {
            return mnId;
        }

        public String getMgName() {
            return mgName;
        }

        public String getIssueNo() {
            return issueNo;
        }

        public String getTitle() {
            return title;
        }

        public long getPubDate() {
            return pubDate;
        }

        public int getLcid() {
            return lcid;
        }

        public List<String> getThumbImage() {
            return thumbImage;
        }

        public String getWebpPath() {
            return webpPath;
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
         * The only setter of the row. It updates lastPageNo in place without fetching the list
         * again.
         */
        public void setLastPageNo(int lastPageNo) {
            this.lastPageNo = lastPageNo;
        }

        public int getTurnType() {
            return turnType;
        }

        public String getBrandcode() {
            return brandcode;
        }
    }
}
