/*
 * Splash reply: a single image url nested under data, null when absent.
 */
package com.gallarex.bean;

/** Splash image reply. */
public class StartBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
