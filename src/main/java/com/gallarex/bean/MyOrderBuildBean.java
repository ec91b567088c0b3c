/*
 * Wraps one DataBean with two lists, underway and completed. Both use UnderwayBean, so entries
 * from either list share one shape. Each entry is read-only and holds an id, order number, product
 * name and image, company, specification, amount and time. A list missing from the source stays
 * null.
 */
package com.gallarex.bean;

import java.util.List;

/** The user's construction orders, in progress and completed. */
public class MyOrderBuildBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<UnderwayBean> underway;
        private List<UnderwayBean> completed;

        public List<UnderwayBean> getUnderway() {
            return underway;
        }

        public List<UnderwayBean> getCompleted() {
            return completed;
        }

        public static class UnderwayBean {
            /**
             * Named orderConstructionFromId rather than id, so code that is keyed on a plain id
             * field will not find it.
             */
            private int orderConstructionFromId;
            private String orderNumber;
            private String productName;
            private String productImage;
            private String corporateName;
            private String specificationName;
            /**
             * The only amount field, a double, with no count beside it, unlike the other order
             * types, which carry orderRentNum.
             */
            private double orderMoney;
            private String addTime;

            public int getOrderConstructionFromId() {
                return orderConstructionFromId;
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

            public double getOrderMoney() {
                return orderMoney;
            }

            public String getAddTime() {
                return addTime;
            }
        }
    }
}
