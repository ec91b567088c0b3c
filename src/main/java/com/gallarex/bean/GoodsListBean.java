/*
 * Declares only nested classes with no fields, so an instance carries no data.
 */
package com.gallarex.bean;

/** Goods list. */
public class GoodsListBean {
    public static class DataBean {
        public static class ListBean {
        }
    }
}
