/*
 * Each post holds an int id, a picture list, text fields, two labels and two int counters. The
 * poster's avatar and nickname are nested in sysCustomerLogin. All fields are read-only, and the
 * isFabulous flag is a string, not a boolean.
 */
package com.gallarex.bean;

import java.util.List;

/** Same-city posts. */
public class CityGoodBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int dynamicId;
        /**
         * Being a string, it is compared as text and is null when absent, so callers need a
         * null-safe equals.
         */
        private String isFabulous;
        /**
         * A list of picture strings; null if never set, so check it before indexing.
         */
        private List<String> dynamicPicList;
        private SysCustomerLoginBean sysCustomerLogin;
        /**
         * Time kept as the text received.
         */
        private String addTime;
        private String title;
        private String content;
        private String labelOne;
        private String labelTwo;
        /**
         * fabulous and reply are int counts that read 0 when unset.
         */
        private int fabulous;
        private int reply;

        public int getDynamicId() {
            return dynamicId;
        }

        public String getIsFabulous() {
            return isFabulous;
        }

        public List<String> getDynamicPicList() {
            return dynamicPicList;
        }

        public SysCustomerLoginBean getSysCustomerLogin() {
            return sysCustomerLogin;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getLabelOne() {
            return labelOne;
        }

        public String getLabelTwo() {
            return labelTwo;
        }

        public int getFabulous() {
            return fabulous;
        }

        public int getReply() {
            return reply;
        }

        public static class SysCustomerLoginBean {
            private String headPortrait;
            private String nickname;

            public String getHeadPortrait() {
                return headPortrait;
            }

            public String getNickname() {
                return nickname;
            }
        }
    }
}
