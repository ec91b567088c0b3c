/*
 * Detail of one goods item: ids of the item and its shop, name, image, price, sales count, company
 * name, a description, and funEnter with the seller's contact number, name, bond and logo. All
 * three classes implement Serializable, so the whole item can be passed on, for instance in an
 * Intent extra.
 */
package com.gallarex.bean;

import java.io.Serializable;

/** Detail of one building-material item. */
public class ZuCaiBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private int shopId;
        private String shopGoodsName;
        private String shopGoodsImg;
        /**
         * Unlike the list beans, price here is a double, so it can be used in sums directly; it
         * reads 0.0 when absent.
         */
        private double price;
        private int salesVolume;
        /**
         * The company name appears both here and inside funEnter; each is filled from its own key
         * and nothing keeps them in step.
         */
        private String corporateName;
        private String descrobe;
        private FunEnterBean funEnter;

        public int getId() {
            return id;
        }

        public int getShopId() {
            return shopId;
        }

        public String getShopGoodsName() {
            return shopGoodsName;
        }

        public String getShopGoodsImg() {
            return shopGoodsImg;
        }

        public double getPrice() {
            return price;
        }

        public int getSalesVolume() {
            return salesVolume;
        }

        public String getCorporateName() {
            return corporateName;
        }

        public String getDescrobe() {
            return descrobe;
        }

        public FunEnterBean getFunEnter() {
            return funEnter;
        }

        public static class FunEnterBean implements Serializable {
            private String contactsNum;
            private String corporateName;
            private String bond;
            private String corporateLogo;

            public String getContactsNum() {
                return contactsNum;
            }

            public String getCorporateName() {
                return corporateName;
            }

            public String getBond() {
                return bond;
            }

            public String getCorporateLogo() {
                return corporateLogo;
            }
        }
    }
}
