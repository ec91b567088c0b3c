/*
 * A flat list of specifications, each with an int id, a name, a double price, an int inventory
 * count and an image string, exposed through getters only.
 */
package com.gallarex.bean;

import java.util.List;

/** Specifications of a goods item. */
public class BuildGuigeTypeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String specificationName;
        private double specificationPrice;
        /**
         * As an int it reads 0 when never set, not null.
         */
        private int inventory;
        private String specificationImage;

        public int getId() {
            return id;
        }

        public String getSpecificationName() {
            return specificationName;
        }

        public double getSpecificationPrice() {
            return specificationPrice;
        }

        public int getInventory() {
            return inventory;
        }

        public String getSpecificationImage() {
            return specificationImage;
        }
    }
}
