package com.gallarex.bean;

/** Reply of an image upload; code is compared as the number 200. */
public class ImageBean {
    /**
     * This code is an int, unlike JavaBean's String code. When absent it reads 0, not 200.
     */
    private int code;
    private String url;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getMsg() {
        return msg;
    }
}
