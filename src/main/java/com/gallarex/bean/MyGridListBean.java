/*
 * Declares a nested ListBean holding one double money value. It has no setter, so it stays 0.0
 * until filled.
 */
package com.gallarex.bean;

/** Recharge amounts. */
public class MyGridListBean {
    public static class DataBean {
        public static class ListBean {
            private double money;

            public double getMoney() {
                return money;
            }
        }
    }
}
