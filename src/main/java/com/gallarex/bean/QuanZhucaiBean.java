/*
 * Holds a list of vouchers, each with an id and the shop discount it applies: a discount id, two
 * money amounts and a validity window kept as strings. The classes only have getters, so their
 * values can only be set by reflection, such as a JSON parser.
 */
package com.gallarex.bean;

import java.util.List;

/** Vouchers for a building-material, rental or cart order. */
public class QuanZhucaiBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int id;
        private DiscountShopBean discountShop;

        public int getId() {
            return id;
        }

        public DiscountShopBean getDiscountShop() {
            return discountShop;
        }

        public static class DiscountShopBean {
            private int disId;
            /**
             * Amounts are doubles and read 0.0 when the reply leaves them out.
             */
            private double disMinusMoney;
            private double disAfterMoney;
            private String disBeginTime;
            private String disOverTime;

            public int getDisId() {
                return disId;
            }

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
