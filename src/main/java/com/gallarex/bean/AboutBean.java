/*
 * Two-level holder with only getters: the data object carries the page content and a telephone
 * string, each null while unset.
 */
package com.gallarex.bean;

/** About page text and service phone. */
public class AboutBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private String telephone;

        public String getContent() {
            return content;
        }

        public String getTelephone() {
            return telephone;
        }
    }
}
