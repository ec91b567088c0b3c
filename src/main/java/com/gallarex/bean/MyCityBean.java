/*
 * Wraps one DataBean that splits orders into three lists, notPay, noReceipt and receipt. All three
 * use the same HavePayBean type, so code can treat entries from any list alike. Each HavePayBean
 * is read-only and holds an order's id, number, product, company, specification, count, paid
 * amount and time. Any list the source omitted stays null rather than empty.
 */
package com.gallarex.bean;

import java.util.List;

/** The user's same-city orders by state. */
public class MyCityBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<HavePayBean> notPay;
        private List<HavePayBean> noReceipt;
        private List<HavePayBean> receipt;

        public List<HavePayBean> getNotPay() {
            return notPay;
        }

        public List<HavePayBean> getNoReceipt() {
            return noReceipt;
        }

        public List<HavePayBean> getReceipt() {
            return receipt;
        }

        public static class HavePayBean {
            private int id;
            private String orderNumber;
            private String productName;
            private String productImage;
            private String corporateName;
            private String specificationName;
            private int orderRentNum;
            /**
             * Paid amount as a double. No link to orderRentNum is kept here, so it is whatever
             * total the source gave, not the count times a unit price.
             */
            private double orderPayMoney;
            private String addTime;

            public int getId() {
                return id;
            }

            public String getOrderNumber() {
                return orderNumber;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductImage() {
                return productImage;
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
}
