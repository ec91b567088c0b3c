/*
 * Same page shape as ShopBean, for a construction company, except that the list holds construction
 * products (id, image, name, price) under the shopConstruction key and carries no shop id.
 */
package com.gallarex.bean;

import java.util.List;

/** Shop page of a construction company. */
public class ShopBeanTwo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String corporateName;
        private String corporateLogo;
        private String bond;
        /**
         * getShopConstruction returns null, not an empty list, when the reply omits the key, so
         * iterate only after a null check.
         */
        private List<ShopConstructionBean> shopConstruction;

        public String getCorporateName() {
            return corporateName;
        }

        public String getCorporateLogo() {
            return corporateLogo;
        }

        public String getBond() {
            return bond;
        }

        public List<ShopConstructionBean> getShopConstruction() {
            return shopConstruction;
        }

        public static class ShopConstructionBean {
            private int id;
            private String productImage;
            private String productName;
            private String price;

            public int getId() {
                return id;
            }

            public String getProductImage() {
                return productImage;
            }

            public String getProductName() {
                return productName;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
