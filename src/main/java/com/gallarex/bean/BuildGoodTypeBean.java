/*
 * Goods grouped by category: a list of categories, each with a name and its goods. Each good
 * carries two int ids, an image, a name, the seller's logo and name, and a price, and every field
 * has a getter only.
 */
package com.gallarex.bean;

import java.util.List;

/** Building-material categories with their goods. */
public class BuildGoodTypeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String categoryName;
        private List<ShopGoodsBean> shopGoods;

        public String getCategoryName() {
            return categoryName;
        }

        public List<ShopGoodsBean> getShopGoods() {
            return shopGoods;
        }

        public static class ShopGoodsBean {
            /**
             * Numeric ids here, while Banner keeps commodityId and shopId as strings.
             */
            private int id;
            private int shopId;
            private String shopGoodsImg;
            private String shopGoodsName;
            private String corporateLogo;
            private String corporateName;
            /**
             * The price is text, not a number. It can be shown as received, but any arithmetic
             * needs it parsed first.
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

            public String getCorporateLogo() {
                return corporateLogo;
            }

            public String getCorporateName() {
                return corporateName;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
