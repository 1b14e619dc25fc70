/*
 * Holds the answer of a paged news list: a page count and the items of one page, each item
 * carrying what a list row and the news detail page read. Every field except newsLogoImg has only
 * a getter, so its values are the ones filled in from the JSON answer.
 */
package com.norbetra.mzplus.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of news items; pageTotal counts pages.
 */
public class HotSpot {

    private int pageTotal;
    /**
     * Nothing here initialises list, so it stays null unless the answer filled it in.
     */
    private List<ListBean> list;

    public int getPageTotal() {
        return pageTotal;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One news item. Serializable, as it travels in the news detail Intent (extra "301").
     */
    public static class ListBean implements Serializable {

        /**
         * Kept as a String, while lcid below is an int.
         */
        private String newsUnitId;
        private int lcid;
        private String newsTitle;
        private String newsName;
        private String pubDate;
        private String newsLogoImg;
        /**
         * Null unless the answer filled it in, like list above.
         */
        private List<String> newsImages;
        private int styleType;
        private int tagInfo;
        private String shareImageLogo;
        private String sourceUrl;
        private int sourceType;

        public String getNewsUnitId() {
            return newsUnitId;
        }

        public int getLcid() {
            return lcid;
        }

        public String getNewsTitle() {
            return newsTitle;
        }

        public String getNewsName() {
            return newsName;
        }

        public String getPubDate() {
            return pubDate;
        }

        public String getNewsLogoImg() {
            return newsLogoImg;
        }

        /**
         * The only setter of the item. It changes the logo URL in place, and since the item is
         * Serializable, a value set before the item goes into the Intent travels with it.
         */
        public void setNewsLogoImg(String newsLogoImg) {
            this.newsLogoImg = newsLogoImg;
        }

        public List<String> getNewsImages() {
            return newsImages;
        }

        public int getStyleType() {
            return styleType;
        }

        public int getTagInfo() {
            return tagInfo;
        }

        public String getShareImageLogo() {
            return shareImageLogo;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public int getSourceType() {
            return sourceType;
        }
    }
}
