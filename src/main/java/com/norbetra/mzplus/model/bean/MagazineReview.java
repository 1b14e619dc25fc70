/*
 * Holds one page of back issues; each row carries only an issue id, its number and a cover image
 * URL.
 */
package com.norbetra.mzplus.model.bean;

import java.util.List;

/**
 * A page of a brand's back issues, newest first; pageTotal counts pages.
 */
public class MagazineReview {

    private int pageTotal;
    private List<ListBean> list;

    public int getPageTotal() {
        return pageTotal;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A back issue: enough to show its cover and number, and to refer to it by issueId.
     */
    public static class ListBean {

        private String issueId;
        private String issueNo;
        private String webpPath;

        public String getIssueId() {
            return issueId;
        }

        public String getIssueNo() {
            return issueNo;
        }

        public String getWebpPath() {
            return webpPath;
        }
    }
}
