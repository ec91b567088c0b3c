/*
 * Register reply holding a message and a token nested under data; getData is null when the reply
 * has no data object.
 */
package com.gallarex.bean;

/** Register reply. */
public class RegisterBean {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
