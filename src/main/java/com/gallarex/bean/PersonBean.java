/*
 * Wraps one DataBean holding a SysCustomerLoginBean and three int counts. The SysCustomerLoginBean
 * holds an id, a head portrait string, a creation time and a login name. All fields are read-only.
 */
package com.gallarex.bean;

/** The user's profile and counts. */
public class PersonBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the source had no login object, so callers reading getId() through it must
         * check it first.
         */
        private SysCustomerLoginBean sysCustomerLogin;
        /**
         * The counts are ints and read 0 when absent, so 0 cannot tell a missing count from a true
         * zero.
         */
        private int releaseNumber;
        private int fabulousNumber;
        private int collectionNumber;

        public SysCustomerLoginBean getSysCustomerLogin() {
            return sysCustomerLogin;
        }

        public int getReleaseNumber() {
            return releaseNumber;
        }

        public int getFabulousNumber() {
            return fabulousNumber;
        }

        public int getCollectionNumber() {
            return collectionNumber;
        }

        public static class SysCustomerLoginBean {
            private int id;
            private String headPortrait;
            private String createTime;
            private String loginName;

            public int getId() {
                return id;
            }

            public String getHeadPortrait() {
                return headPortrait;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getLoginName() {
                return loginName;
            }
        }
    }
}
