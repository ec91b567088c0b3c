/*
 * Reply holding one agreement text under data; getData is null when the reply has no data object.
 */
package com.gallarex.bean;

/** One agreement text. */
public class XieyiTwoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
