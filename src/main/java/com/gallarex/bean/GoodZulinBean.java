/*
 * Models one rental item reply as a read-only object tree. The outer class wraps one Data, which
 * holds the item's fields, a list of ShopImgBean image entries and one FunEnterBean company
 * record. No class declares a constructor or setter, so every field keeps its Java default (null,
 * 0 or 0.0) unless it is filled by reflection, for example by a JSON mapper. All four classes
 * implement Serializable, so the whole tree can be written as one object.
 */
package com.gallarex.bean;

import java.io.Serializable;
import java.util.List;

/** Detail of one rental item. */
public class GoodZulinBean implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private int rentId;
        private String rentName;
        private String rentImgUrl;
        private double rentMoney;
        private String rentServeText;
        /**
         * Null rather than an empty list when the source carried no images, so check it before
         * iterating.
         */
        private List<ShopImgBean> shopImg;
        private FunEnterBean funEnter;

        public int getRentId() {
            return rentId;
        }

        public String getRentName() {
            return rentName;
        }

        public String getRentImgUrl() {
            return rentImgUrl;
        }

        public double getRentMoney() {
            return rentMoney;
        }

        public String getRentServeText() {
            return rentServeText;
        }

        public List<ShopImgBean> getShopImg() {
            return shopImg;
        }

        public FunEnterBean getFunEnter() {
            return funEnter;
        }

        public static class ShopImgBean implements Serializable {
            private String shopImage;

            public String getShopImage() {
                return shopImage;
            }
        }

        public static class FunEnterBean implements Serializable {
            private int id;
            private String contactsNum;
            private String corporateName;
            private String corporateLogo;
            /**
             * Kept as a String, so any arithmetic on it needs parsing first.
             */
            private String bond;

            public int getId() {
                return id;
            }

            public String getContactsNum() {
                return contactsNum;
            }

            public String getCorporateName() {
                return corporateName;
            }

            public String getCorporateLogo() {
                return corporateLogo;
            }

            public String getBond() {
                return bond;
            }
        }
    }
}
