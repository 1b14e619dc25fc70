package com.norbetra.mzplus.model.bean;

import java.util.List;

/**
 * A page of a region's magazine brands; pageTotal counts pages.
 */
public class Magazine {

    private int pageTotal;
    private List<ListBean> list;

    public int getPageTotal() {
        return pageTotal;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A brand with the user's follow flag (1 followed) and its newest issue.
     */
    public static class ListBean {

        private String brandCode;
        private String magzName;
        private int focusFlag;
        private List<LastIssueBean> lastIssue;

        public String getBrandCode() {
            return brandCode;
        }

        public String getMagzName() {
            return magzName;
        }

        public int getFocusFlag() {
            return focusFlag;
        }

        public List<LastIssueBean> getLastIssue() {
            return lastIssue;
        }

        /**
         * An issue with its cover image URL.
         */
        public static class LastIssueBean {

            private String issueId;
            private String webpPath;

            public String getIssueId() {
                return issueId;
            }

            public String getWebpPath() {
                return webpPath;
            }
        }
    }
}
