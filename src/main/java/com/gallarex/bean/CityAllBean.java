/*
 * Holds an int code, a message and a list of entries, each a categoryname string with an int id.
 */
package com.gallarex.bean;

import java.util.List;

/** Region list reply; code is compared as a number. */
public class CityAllBean {
    /**
     * As an int it reads 0 when the reply carries no code.
     */
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String categoryname;
        private int id;

        public String getCategoryname() {
            return categoryname;
        }

        public int getId() {
            return id;
        }
    }
}
