/*
 * Holds one data object with bankNumber, bankAccount and bankWhere as strings. They are exposed
 * through getters only and never set by code here.
 */
package com.gallarex.bean;

/** Bank account for transfer payments. */
public class BankBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String bankNumber;
        private String bankAccount;
        private String bankWhere;

        public String getBankNumber() {
            return bankNumber;
        }

        public String getBankAccount() {
            return bankAccount;
        }

        public String getBankWhere() {
            return bankWhere;
        }
    }
}
