/*
 * A list of goods whose items are Serializable while the list holder is not, so a single item can
 * travel alone in an Intent or Bundle. BuildGoodsBean reuses the same item type for one good's
 * detail. Each item mixes ints for ids and counts, a boxed Double price, and strings for shop
 * data, score, bond, address, distance and coordinates.
 */
package com.gallarex.bean;

import java.io.Serializable;
import java.util.List;

/** List of construction goods. */
public class GoodBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Any type held in a field must be Serializable as well. Every field here is a primitive, a
     * String or a Double, all of which qualify.
     */
    public static class DataBean implements Serializable {
        private int id;
        private int enterId;
        private int move;
        private String productName;
        private String productImage;
        /**
         * A boxed Double, so it can be null when no price is set. Unboxing it into a double then
         * throws a NullPointerException.
         */
        private Double price;
        private int salesVolume;
        private String corporateName;
        private String corporateLogo;
        private String groupWorkId;
        private String score;
        private String bond;
        private String address;
        /**
         * Distance is text as received; nothing here computes it from latitude and longitude.
         */
        private String distance;
        private String introduction;
        private String contactsNum;
        /**
         * Coordinates are strings. Double.parseDouble is needed before any math, and it throws on
         * null or non-numeric text.
         */
        private String latitude;
        private String longitude;
        private int constructionTypeId;

        public int getId() {
            return id;
        }

        public int getEnterId() {
            return enterId;
        }

        public int getMove() {
            return move;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductImage() {
            return productImage;
        }

        public Double getPrice() {
            return price;
        }

        public int getSalesVolume() {
            return salesVolume;
        }

        public String getCorporateName() {
            return corporateName;
        }

        public String getCorporateLogo() {
            return corporateLogo;
        }

        public String getGroupWorkId() {
            return groupWorkId;
        }

        public String getScore() {
            return score;
        }

        public String getBond() {
            return bond;
        }

        public String getAddress() {
            return address;
        }

        public String getDistance() {
            return distance;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getContactsNum() {
            return contactsNum;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public int getConstructionTypeId() {
            return constructionTypeId;
        }
    }
}
