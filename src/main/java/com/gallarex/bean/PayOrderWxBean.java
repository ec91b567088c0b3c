/*
 * Wraps one DataBean holding the parameters for a WeChat payment call, all as read-only strings.
 */
package com.gallarex.bean;

import com.google.gson.annotations.SerializedName;

/** WeChat pay parameters. */
public class PayOrderWxBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String noncestr;
        /**
         * package is a Java keyword, so the field is named packageX and the annotation maps it to
         * the JSON key "package". Without the annotation the field stays null.
         */
        @SerializedName("package")
        private String packageX;
        private String partnerid;
        private String prepayid;
        private String timestamp;
        private String sign;

        public String getNoncestr() {
            return noncestr;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
