package com.gallarex.bean;

/** Login reply with the token at the top level. */
public class LoginBean {
    private String msg;
    /**
     * The token is read from the top level, not from a data object like most replies here.
     */
    private String token;

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
