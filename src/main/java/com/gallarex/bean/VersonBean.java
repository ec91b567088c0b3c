package com.gallarex.bean;

/** App version check reply: type 0 means up to date, 1 means an update is available. */
public class VersonBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Reads 0 when the key is missing, which looks the same as type 0.
         */
        private int type;
        private String url;
        /**
         * Also 0 when missing.
         */
        private int editionId;

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public int getEditionId() {
            return editionId;
        }
    }
}
