/*
 * A list of points entries, each with a particulars text, an add time, a jiaJian string and an int
 * integralMoney, all read-only.
 */
package com.gallarex.bean;

import java.util.List;

/** Points history. */
public class FenBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String integralParticulars;
        private String addTime;
        private String jiaJian;
        /**
         * A whole number, so a fractional amount cannot be held here.
         */
        private int integralMoney;

        public String getIntegralParticulars() {
            return integralParticulars;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getJiaJian() {
            return jiaJian;
        }

        public int getIntegralMoney() {
            return integralMoney;
        }
    }
}
