/*
 * Carries one named block of text for the honour page, nested under data; both strings, and data
 * itself, stay null when the reply leaves them out.
 */
package com.gallarex.bean;

/** Honour page text. */
public class RongBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String content;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
