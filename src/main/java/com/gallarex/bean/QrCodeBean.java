/*
 * Wraps one DataBean holding a QR code string and an int id. Both are read-only and default to
 * null and 0.
 */
package com.gallarex.bean;

/** The user's QR code. */
public class QrCodeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String qrCode;
        private int id;

        public String getQrCode() {
            return qrCode;
        }

        public int getId() {
            return id;
        }
    }
}
