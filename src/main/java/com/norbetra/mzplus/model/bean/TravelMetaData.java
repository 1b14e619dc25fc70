/*
 * Carries both guide-level fields and one page of sections. pageTotal and totalPageNo are
 * different counts. lastPageNo is the only field with a setter.
 */
package com.norbetra.mzplus.model.bean;

import java.util.List;

/**
 * A travel guide with one page of its sections; pageTotal counts pages of sections,
 * totalPageNo the guide's pages.
 */
public class TravelMetaData {

    private int bookId;
    private String urlPrefix;
    /**
     * Counts the guide's pages, which the sections' start and end refer to.
     */
    private int totalPageNo;
    private int lastPageNo;
    private int turnType;
    /**
     * Counts pages of sections in the paged answer, not pages of the guide.
     */
    private int pageTotal;
    private List<ListBean> list;

    public int getBookId() {
        return bookId;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public int getTotalPageNo() {
        return totalPageNo;
    }

    public int getLastPageNo() {
        return lastPageNo;
    }

    /**
     * The only setter. It updates lastPageNo in place without fetching the guide again.
     */
    public void setLastPageNo(int lastPageNo) {
        this.lastPageNo = lastPageNo;
    }

    public int getTurnType() {
        return turnType;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A section: its pages start..end and a thumbnail URL.
     */
    public static class ListBean {

        private String headingName;
        private int start;
        private int end;
        /**
         * A single URL here, while the thumbnails of the other beans are lists.
         */
        private String thumbImage;

        public String getHeadingName() {
            return headingName;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public String getThumbImage() {
            return thumbImage;
        }
    }
}
