/*
 * Wraps a list of DataBean cart lines. Each line carries read-only ids, a shop id, and nested
 * goods and specification details. It also has fields with setters that can be changed in memory
 * after the line is filled: select, count, price, coupon state, discount, and coupon id and name.
 * ShopGoodsBean and SpecificationBean hold the nested goods and specification data. DataBean and
 * both nested classes implement Serializable, so a line can be serialized as a whole, while the
 * outer wrapper cannot be.
 */
package com.gallarex.bean;

import java.io.Serializable;
import java.util.List;

/** Cart lines. */
public class MyCartBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * False by default, so a freshly filled line is unselected unless the source sets it.
         */
        private boolean select;
        /**
         * setCount does no range check, so it accepts any int, including zero or a negative value.
         */
        private int count;
        /**
         * Kept apart from the specification's price, so the two can differ once setPrice is
         * called. Nothing here keeps them in step.
         */
        private double price;
        /**
         * shopId is a String while the ids below are ints, so comparing it with them needs a
         * conversion.
         */
        private String shopId;
        private int shopGoodsId;
        private int specificationId;
        private int shoppingCatId;
        private String orderCouponStart;
        private double orderDiscountsMoney;
        /**
         * Zero until set, so zero cannot tell "no coupon" apart from a coupon whose id is zero.
         */
        private int cuponId;
        private String cuponName;
        private ShopGoodsBean shopGoods;
        private SpecificationBean specification;

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getShopId() {
            return shopId;
        }

        public int getShopGoodsId() {
            return shopGoodsId;
        }

        public int getSpecificationId() {
            return specificationId;
        }

        public int getShoppingCatId() {
            return shoppingCatId;
        }

        public String getOrderCouponStart() {
            return orderCouponStart;
        }

        public void setOrderCouponStart(String orderCouponStart) {
            this.orderCouponStart = orderCouponStart;
        }

        public double getOrderDiscountsMoney() {
            return orderDiscountsMoney;
        }

        public void setOrderDiscountsMoney(double orderDiscountsMoney) {
            this.orderDiscountsMoney = orderDiscountsMoney;
        }

        public int getCuponId() {
            return cuponId;
        }

        public void setCuponId(int cuponId) {
            this.cuponId = cuponId;
        }

        public String getCuponName() {
            return cuponName;
        }

        public void setCuponName(String cuponName) {
            this.cuponName = cuponName;
        }

        public ShopGoodsBean getShopGoods() {
            return shopGoods;
        }

        public SpecificationBean getSpecification() {
            return specification;
        }

        public static class ShopGoodsBean implements Serializable {
            private String shopGoodsName;
            private String shopGoodsImg;
            private String corporateName;

            public String getShopGoodsName() {
                return shopGoodsName;
            }

            public String getShopGoodsImg() {
                return shopGoodsImg;
            }

            public String getCorporateName() {
                return corporateName;
            }
        }

        public static class SpecificationBean implements Serializable {
            private String specificationName;
            private double specificationPrice;

            public String getSpecificationName() {
                return specificationName;
            }

            public double getSpecificationPrice() {
                return specificationPrice;
            }
        }
    }
}
