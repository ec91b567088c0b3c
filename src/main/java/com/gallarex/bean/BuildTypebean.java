/*
 * A list of entries pairing a type string with an int id, each read through its getter.
 */
package com.gallarex.bean;

import java.util.List;

/** Construction sub-types. */
public class BuildTypebean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String type;
        private int id;

        public String getType() {
            return type;
        }

        public int getId() {
            return id;
        }
    }
}
