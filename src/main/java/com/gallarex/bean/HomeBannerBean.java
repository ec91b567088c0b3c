/*
 * Wraps a list of DataBean entries, each holding one image address string. The list stays null
 * when it is never set.
 */
package com.gallarex.bean;

import java.util.List;

/** Images of a goods detail banner. */
public class HomeBannerBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String shopImage;

        public String getShopImage() {
            return shopImage;
        }
    }
}
