/*
 * Rows of communities, each with a name, leader, contact number and address as strings. The list
 * is read from rows, not data.
 */
package com.gallarex.bean;

import java.util.List;

/** Community list. */
public class CommunityListBean {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String communityName;
        private String communityLeader;
        private String contactNumber;
        private String communityAddress;

        public String getCommunityName() {
            return communityName;
        }

        public String getCommunityLeader() {
            return communityLeader;
        }

        public String getContactNumber() {
            return contactNumber;
        }

        public String getCommunityAddress() {
            return communityAddress;
        }
    }
}
