package com.gallarex.utils.httputil;

/**
 * A server reply: a code, a message and the data of type T.
 */
public class HttpResult<T> {

    /**
     * The fields have no setters, so nothing in this class writes them.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
