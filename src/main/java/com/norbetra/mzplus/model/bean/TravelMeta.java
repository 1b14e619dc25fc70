package com.norbetra.mzplus.model.bean;

import java.util.List;

/**
 * The table of contents of a travel guide, as a tree.
 */
public class TravelMeta {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A heading with its first page and depth (1 top level, 2 and 3 below it).
     */
    public static class ListBean {

        private int pageNo;
        private String headingName;
        private int level;
        private List<ListBean> childnode;

        public int getPageNo() {
            return pageNo;
        }

        public String getHeadingName() {
            return headingName;
        }

        public int getLevel() {
            return level;
        }

        public List<ListBean> getChildnode() {
            return childnode;
        }

        public void setChildnode(List<ListBean> childnode) {
            this.childnode = childnode;
        }
    }
}
