package com.norbetra.mzplus.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The subscription products of a brand or travel guide. Serializable, as it travels in the
 * billing Intent.
 */
public class SkuDetail implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * productionId is the Play product id.
     */
    public static class ListBean implements Serializable {

        private String price;
        private String productionId;
        private String productDesc;

        public String getPrice() {
            return price;
        }

        public String getProductionId() {
            return productionId;
        }

        public String getProductDesc() {
            return productDesc;
        }
    }
}
