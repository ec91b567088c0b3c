/*
 * Wraps a list of read-only DataBean goods orders. Each has an id, order number, goods name and
 * image, company, specification, count, paid amount, a numeric state and a time.
 */
package com.gallarex.bean;

import java.util.List;

/** The user's goods orders. */
public class MyOrderBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int orderShopId;
        private String orderNumber;
        private String shopGoodsName;
        private String shopGoodsImg;
        private String corporateName;
        private String specificationName;
        private int orderRentNum;
        /**
         * Paid total as given. A per-unit figure would be orderPayMoney / orderRentNum, which
         * yields Infinity or NaN in double arithmetic when the count is 0.
         */
        private double orderPayMoney;
        /**
         * An int state with no named constants here, so each value's meaning lives with the code
         * that reads it. A missing field reads as 0.
         */
        private int orderStart;
        private String addTime;

        public int getOrderShopId() {
            return orderShopId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getShopGoodsName() {
            return shopGoodsName;
        }

        public String getShopGoodsImg() {
            return shopGoodsImg;
        }

        public String getCorporateName() {
            return corporateName;
        }

        public String getSpecificationName() {
            return specificationName;
        }

        public int getOrderRentNum() {
            return orderRentNum;
        }

        public double getOrderPayMoney() {
            return orderPayMoney;
        }

        public int getOrderStart() {
            return orderStart;
        }

        public String getAddTime() {
            return addTime;
        }
    }
}
