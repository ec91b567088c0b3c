/*
 * Wraps a list of DataBean addresses, each with ids, contact, region parts, street detail, a code
 * and a state string. Only DataBean implements Serializable, so a single address can be serialized
 * on its own, while the outer wrapper cannot be.
 */
package com.gallarex.bean;

import java.io.Serializable;
import java.util.List;

/** The user's delivery addresses. */
public class MyAddressBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int customerAddressId;
        private int customerId;
        private String name;
        private String telephone;
        private String province;
        private String city;
        private String area;
        private String detailedAddress;
        private String code;
        /**
         * The one field with a setter, so code can change an address's state in memory. The change
         * touches only this object.
         */
        private String state;

        public int getCustomerAddressId() {
            return customerAddressId;
        }

        public int getCustomerId() {
            return customerId;
        }

        public String getName() {
            return name;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getDetailedAddress() {
            return detailedAddress;
        }

        public String getCode() {
            return code;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
