/*
 * A list of entries, each with an int disId, a name, two double amounts, and begin and end times
 * kept as strings, all read through getters only.
 */
package com.gallarex.bean;

import java.util.List;

/** Coupons a shop offers. */
public class BuildQuanBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int disId;
        private String disName;
        private double disMinusMoney;
        private double disAfterMoney;
        /**
         * The times stay strings, so comparing them with the current time needs parsing first.
         */
        private String disBeginTime;
        private String disOverTime;

        public int getDisId() {
            return disId;
        }

        public String getDisName() {
            return disName;
        }

        public double getDisMinusMoney() {
            return disMinusMoney;
        }

        public double getDisAfterMoney() {
            return disAfterMoney;
        }

        public String getDisBeginTime() {
            return disBeginTime;
        }

        public String getDisOverTime() {
            return disOverTime;
        }
    }
}
