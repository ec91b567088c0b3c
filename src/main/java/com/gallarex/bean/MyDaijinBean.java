/*
 * Wraps a list of Data vouchers. Each pairs a FunEnterBean, holding a company id and name, with a
 * DiscountShopBean holding two amounts and validity times. All classes are read-only.
 */
package com.gallarex.bean;

import java.util.List;

/** The user's vouchers. */
public class MyDaijinBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private FunEnterBean funEnter;
        private DiscountShopBean discountShop;

        public FunEnterBean getFunEnter() {
            return funEnter;
        }

        public DiscountShopBean getDiscountShop() {
            return discountShop;
        }

        public static class FunEnterBean {
            private int id;
            private String corporateName;

            public int getId() {
                return id;
            }

            public String getCorporateName() {
                return corporateName;
            }
        }

        public static class DiscountShopBean {
            /**
             * disMinusMoney and disAfterMoney are separate doubles with no check between them, so
             * each must be read exactly as the source sent it.
             */
            private double disMinusMoney;
            private double disAfterMoney;
            /**
             * Start and end times are Strings, so checking whether a voucher is still valid
             * requires parsing them first.
             */
            private String disBeginTime;
            private String disOverTime;

            public double getDisMinusMoney() {
                return disMinusMoney;
            }

            public double getDisAfterMoney() {
                return disAfterMoney;
            }

            public String getDisBeginTime() {
                return disBeginTime;
            }

            public String getDisOverTime() {
                return disOverTime;
            }
        }
    }
}
