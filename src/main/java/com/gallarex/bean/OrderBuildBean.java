/*
 * Wraps one DataBean with an order id, two phase amounts each paired with a voucher string, five
 * time values and an input status string. All fields are read-only.
 */
package com.gallarex.bean;

/** State of a construction order paid in phases. */
public class OrderBuildBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        /**
         * firstPhase and secondPhase are separate amounts, so a total such as 300.0 + 700.0 =
         * 1000.0 must be summed by callers.
         */
        private double firstPhase;
        private double secondPhase;
        private String firstPhaseVoucher;
        private String secondPhaseVoucher;
        /**
         * firstTime to fifthTime are doubles, unlike the String times in the other classes, so
         * they hold numbers and read 0.0 when absent.
         */
        private double firstTime;
        private double secondTime;
        private double thirdTime;
        private double fourthTime;
        private double fifthTime;
        private String inputStatus;

        public int getId() {
            return id;
        }

        public double getFirstPhase() {
            return firstPhase;
        }

        public double getSecondPhase() {
            return secondPhase;
        }

        public String getFirstPhaseVoucher() {
            return firstPhaseVoucher;
        }

        public String getSecondPhaseVoucher() {
            return secondPhaseVoucher;
        }

        public double getFirstTime() {
            return firstTime;
        }

        public double getSecondTime() {
            return secondTime;
        }

        public double getThirdTime() {
            return thirdTime;
        }

        public double getFourthTime() {
            return fourthTime;
        }

        public double getFifthTime() {
            return fifthTime;
        }

        public String getInputStatus() {
            return inputStatus;
        }
    }
}
