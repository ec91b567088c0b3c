/*
 * Shop page of a goods seller: company name, logo and bond text, plus a list of the shop's goods,
 * each with its id, owning shop id, image, name and price. Everything sits under one data object,
 * so a reply without it leaves getData null.
 */
package com.gallarex.bean;

import java.util.List;

/** Shop page of a building-material seller. */
public class ShopBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String corporateName;
        private String corporateLogo;
        private String bond;
        private List<ShopGoodsBean> shopGoods;

        public String getCorporateName() {
            return corporateName;
        }

        public String getCorporateLogo() {
            return corporateLogo;
        }

        public String getBond() {
            return bond;
        }

        public List<ShopGoodsBean> getShopGoods() {
            return shopGoods;
        }

        public static class ShopGoodsBean {
            private int id;
            private int shopId;
            private String shopGoodsImg;
            private String shopGoodsName;
            /**
             * The price is kept as the reply's text, not a number, so any sum needs it parsed
             * first.
             */
            private String price;

            public int getId() {
                return id;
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
}
