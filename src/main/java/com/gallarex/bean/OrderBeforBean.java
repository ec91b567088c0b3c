package com.gallarex.bean;

/** Reply carrying the id of a new order. */
public class OrderBeforBean {
    /**
     * The id is an int, so a missing id reads 0 and can't be told from id 0.
     */
    private int data;

    public int getData() {
        return data;
    }
}
