/*
 * Wraps a list of DataBean comments. Each has a time, text and a nested SysCustomerLoginBean that
 * carries only a head portrait string.
 */
package com.gallarex.bean;

import java.util.List;

/** Comments of a post, photo or article. */
public class PingLunListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String addTime;
        private String content;
        private SysCustomerLoginBean sysCustomerLogin;

        public String getAddTime() {
            return addTime;
        }

        public String getContent() {
            return content;
        }

        public SysCustomerLoginBean getSysCustomerLogin() {
            return sysCustomerLogin;
        }

        /**
         * A separate class from PersonBean's class of the same name and has only one field, so the
         * two are not interchangeable.
         */
        public static class SysCustomerLoginBean {
            private String headPortrait;

            public String getHeadPortrait() {
                return headPortrait;
            }
        }
    }
}
