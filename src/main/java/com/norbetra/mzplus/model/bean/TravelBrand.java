/*
 * Models a paged JSON response: a page total plus a list of ListBean book records, each a flat set
 * of fields that Gson fills by name. Each type has a static factory that parses a JSON array of
 * itself into a list through Gson. Both types implement Serializable, so a TravelBrand and its
 * records can be passed or stored together as one serialized object graph.
 */
package com.norbetra.mzplus.model.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TravelBrand implements Serializable {

    private int pageTotal;
    /**
     * Gson fills this from a JSON array under the key list; when the key is absent the field stays
     * null rather than becoming an empty list.
     */
    private List<ListBean> list;

    /**
     * An anonymous TypeToken subclass captures ArrayList<TravelBrand> because the generic argument
     * is erased at runtime, and Gson needs it to build elements of the right class; a null json
     * yields null.
     */
    public static List<TravelBrand> arrayTravelBrandFromData(String json) {

        Type listType = new TypeToken<ArrayList<TravelBrand>>() {}.getType();

        return new Gson().fromJson(json, listType);
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One book record; it is Serializable as well, since serializing a TravelBrand also serializes
     * the records in its list and would throw NotSerializableException otherwise.
     */
    public static class ListBean implements Serializable {

        private int bookId;
        private String bookName;
        private String bookLang;
        private String turnType;
        private String publishingHouse;
        private String urlPrefix;
        private int lastPageNo;
        private String publishingAddress;
        private long publishingDate;
        private int totalPageNo;
        private String coverPath;

        /**
         * Parses a bare JSON array of book records, for input that has no outer pageTotal wrapper.
         */
        public static List<ListBean> arrayListBeanFromData(String json) {

            Type listType = new TypeToken<ArrayList<ListBean>>() {}.getType();

            return new Gson().fromJson(json, listType);
        }

        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public String getBookLang() {
            return bookLang;
        }

        public void setBookLang(String bookLang) {
            this.bookLang = bookLang;
        }

        public String getTurnType() {
            return turnType;
        }

        public void setTurnType(String turnType) {
            this.turnType = turnType;
        }

        public String getPublishingHouse() {
            return publishingHouse;
        }

        public void setPublishingHouse(String publishingHouse) {
            this.publishingHouse = publishingHouse;
        }

        public String getUrlPrefix() {
            return urlPrefix;
        }

        public void setUrlPrefix(String urlPrefix) {
            this.urlPrefix = urlPrefix;
        }

        public int getLastPageNo() {
            return lastPageNo;
        }

        public void setLastPageNo(int lastPageNo) {
            this.lastPageNo = lastPageNo;
        }

        public String getPublishingAddress() {
            return publishingAddress;
        }

        public void setPublishingAddress(String publishingAddress) {
            this.publishingAddress = publishingAddress;
        }

        public long getPublishingDate() {
            return publishingDate;
        }

        public void setPublishingDate(long publishingDate) {
            this.publishingDate = publishingDate;
        }

        public int getTotalPageNo() {
            return totalPageNo;
        }

        public void setTotalPageNo(int totalPageNo) {
            this.totalPageNo = totalPageNo;
        }

        public String getCoverPath() {
            return coverPath;
        }

        public void setCoverPath(String coverPath) {
            this.coverPath = coverPath;
        }
    }
}
