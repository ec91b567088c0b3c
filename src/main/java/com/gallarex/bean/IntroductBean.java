/*
 * Wraps one DataBean holding a title string and a content string. getData returns null when the
 * reply had no data object.
 */
package com.gallarex.bean;

/** One guide article. */
public class IntroductBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
