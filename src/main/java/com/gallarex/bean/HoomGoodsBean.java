/*
 * Declares a nested ListBean for one repair order, holding its id, price, place, contact, leak
 * type, numbers, update time and remark. Only the remark has a setter, so it is the one field code
 * can change after the object is filled. Every other field is fixed once it is set by reflection.
 */
package com.gallarex.bean;

/** Repair orders. */
public class HoomGoodsBean {
    public static class DataBean {
        public static class ListBean {
            private int id;
            /**
             * A double, so summing several prices can pick up binary rounding: 0.1 + 0.2 gives
             * 0.30000000000000004.
             */
            private double price;
            private String region;
            private String address;
            private String name;
            private String mobile;
            private String leak_type;
            private String order_no;
            private String number;
            private String update_time;
            private String remark;

            public int getId() {
                return id;
            }

            public double getPrice() {
                return price;
            }

            public String getRegion() {
                return region;
            }

            public String getAddress() {
                return address;
            }

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }

            public String getLeak_type() {
                return leak_type;
            }

            public String getOrder_no() {
                return order_no;
            }

            public String getNumber() {
                return number;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }
    }
}
