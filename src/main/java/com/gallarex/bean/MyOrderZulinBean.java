/*
 * Wraps a list of read-only Data rental orders. Each holds two ids, an order number, item name and
 * image, company, specification, count, paid amount and time.
 */
package com.gallarex.bean;

import java.util.List;

/** The user's rental orders. */
public class MyOrderZulinBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        /**
         * rentOrderId and orderShopId are two separate ints, so code must pick the right one. Both
         * default to 0 when absent.
         */
        private int rentOrderId;
        private int orderShopId;
        private String orderNumber;
        private String rentName;
        private String rentImgUrl;
        private String corporateName;
        private String specificationName;
        private int orderRentNum;
        /**
         * Paid total as given. With orderRentNum 2 and orderPayMoney 30.0 the unit would be 15.0,
         * but nothing here computes it.
         */
        private double orderPayMoney;
        private String addTime;

        public int getRentOrderId() {
            return rentOrderId;
        }

        public int getOrderShopId() {
            return orderShopId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getRentName() {
            return rentName;
        }

        public String getRentImgUrl() {
            return rentImgUrl;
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

        public String getAddTime() {
            return addTime;
        }
    }
}
