/*
 * Declares a nested InfoBean holding one double price, which is read-only and 0.0 until filled.
 */
package com.gallarex.bean;

/** Recharge prices. */
public class MyRealGridListBean {
    public static class DataBean {
        public static class InfoBean {
            private double price;

            public double getPrice() {
                return price;
            }
        }
    }
}
