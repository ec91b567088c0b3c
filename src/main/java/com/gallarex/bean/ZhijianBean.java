/*
 * Quality inspection page: praise, service and hidden-danger counts, top and bottom pictures, and
 * a list of inspection records. Each record has a detailed address, a star score and the customer
 * login it belongs to, whose name, creation time and QR code sit one level deeper.
 */
package com.gallarex.bean;

import java.util.List;

/** Quality inspection page. */
public class ZhijianBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The counts are ints and read 0 when the reply omits them.
         */
        private int praise;
        private int serviceNumber;
        private int hiddenDangerNumber;
        private String topPicture;
        private String bottomPicture;
        private List<QualityTestings> qualityTestings;

        public int getPraise() {
            return praise;
        }

        public int getServiceNumber() {
            return serviceNumber;
        }

        public int getHiddenDangerNumber() {
            return hiddenDangerNumber;
        }

        public String getTopPicture() {
            return topPicture;
        }

        public String getBottomPicture() {
            return bottomPicture;
        }

        public List<QualityTestings> getQualityTestings() {
            return qualityTestings;
        }

        public static class QualityTestings {
            private String detailedAddress;
            /**
             * star is a float, so half scores such as 4.5 are kept.
             */
            private float star;
            /**
             * Reaching a login name takes null checks at each level: getData, the record list, the
             * record's getSysCustomerLogin and the name itself, since each is null when missing.
             */
            private SysCustomerLoginBean sysCustomerLogin;

            public String getDetailedAddress() {
                return detailedAddress;
            }

            public float getStar() {
                return star;
            }

            public SysCustomerLoginBean getSysCustomerLogin() {
                return sysCustomerLogin;
            }

            public static class SysCustomerLoginBean {
                private String loginName;
                private String createTime;
                private String qrCode;

                public String getLoginName() {
                    return loginName;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public String getQrCode() {
                    return qrCode;
                }
            }
        }
    }
}
