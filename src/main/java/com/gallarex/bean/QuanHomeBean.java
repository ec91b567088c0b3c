/*
 * Wraps one DataBean with two lists, usable and unavailable. Both use UsableBean, so a coupon has
 * the same shape in either list. Each UsableBean is read-only and holds an id, two amounts, and
 * start and end time strings.
 */
package com.gallarex.bean;

import java.util.List;

/** Coupons usable and not usable on a construction order. */
public class QuanHomeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<UsableBean> usable;
        private List<UsableBean> unavailable;

        public List<UsableBean> getUsable() {
            return usable;
        }

        public List<UsableBean> getUnavailable() {
            return unavailable;
        }

        public static class UsableBean {
            private int disId;
            /**
             * The amounts are doubles with no check between them here. Which list a coupon sits in
             * comes from the source, not from these fields.
             */
            private double disMinusMoney;
            private double disAfterMoney;
            private String disBeginTime;
            private String disOverTime;

            public int getDisId() {
                return disId;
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
}
