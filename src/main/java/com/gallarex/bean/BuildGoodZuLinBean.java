/*
 * Same two-level shape as BuildGoodTypeBean: a list of Data groups, each with a category name and
 * its rentServe items. Each item has an int id, an image URL, a name, a double amount, and the
 * seller's logo and name nested in funEnter.
 */
package com.gallarex.bean;

import java.util.List;

/** Rental categories with their items. */
public class BuildGoodZuLinBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String categoryName;
        private List<RentServeBean> rentServe;

        public String getCategoryName() {
            return categoryName;
        }

        public List<RentServeBean> getRentServe() {
            return rentServe;
        }

        public static class RentServeBean {
            private int rentId;
            private String rentImgUrl;
            private String rentName;
            /**
             * A double, unlike the string price of BuildGoodTypeBean. It can be summed directly,
             * but printed raw it shows binary fractions: 0.1 + 0.2 gives 0.30000000000000004.
             */
            private double rentMoney;
            private FunEnterBean funEnter;

            public int getRentId() {
                return rentId;
            }

            public String getRentImgUrl() {
                return rentImgUrl;
            }

            public String getRentName() {
                return rentName;
            }

            public double getRentMoney() {
                return rentMoney;
            }

            public FunEnterBean getFunEnter() {
                return funEnter;
            }

            public static class FunEnterBean {
                private String corporateLogo;
                private String corporateName;

                public String getCorporateLogo() {
                    return corporateLogo;
                }

                public String getCorporateName() {
                    return corporateName;
                }
            }
        }
    }
}
