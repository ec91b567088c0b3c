package com.gallarex.bean;

/** Common reply envelope; code is compared as the string "200". */
public class JavaBean {
    /**
     * The code is a String, so compare it with equals, not ==. It is null when the key is missing.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
