/*
 * Declares only the nested DataBean, one read-only news entry whose address, title, content and
 * time are all strings.
 */
package com.gallarex.bean;

/** Home news. */
public class HomeZixunBean {
    public static class DataBean {
        private String homeInformationUrl;
        private String homeInformationTitle;
        private String homeInformationContent;
        /**
         * The time stays a String, so sorting or comparing entries by it is textual unless it is
         * parsed first.
         */
        private String addTime;

        public String getHomeInformationUrl() {
            return homeInformationUrl;
        }

        public String getHomeInformationTitle() {
            return homeInformationTitle;
        }

        public String getHomeInformationContent() {
            return homeInformationContent;
        }

        public String getAddTime() {
            return addTime;
        }
    }
}
