/*
 * List of goods in one secondary category, each with its goods id, shop id, image, name and price
 * text; a reply without data leaves getData null.
 */
package com.gallarex.bean;

import java.util.List;

/** Goods of one secondary category. */
public class TypeTwoBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Both ids are ints and read 0 when absent, which cannot be told apart from a real id 0.
         */
        private int shopGoodsId;
        private int shopId;
        private String shopGoodsImg;
        private String shopGoodsName;
        private String price;

        public int getShopGoodsId() {
            return shopGoodsId;
        }

        public int getShopId() {
            return shopId;
        }

        public String getShopGoodsImg() {
            return shopGoodsImg;
        }

        public String getShopGoodsName() {
            return shopGoodsName;
        }

        public String getPrice() {
            return price;
        }
    }
}
