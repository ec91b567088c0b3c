/*
 * Two-level category tree: each top category has a name and a list of secondary categories with
 * image, name and numeric id. Only SecondaryCategoriesBean is Serializable, so one secondary entry
 * can be serialized on its own but the outer classes cannot.
 */
package com.gallarex.bean;

import java.io.Serializable;
import java.util.List;

/** Building-material categories with their secondary categories. */
public class TypeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String categoryName;
        private List<SecondaryCategoriesBean> secondaryCategories;

        public String getCategoryName() {
            return categoryName;
        }

        public List<SecondaryCategoriesBean> getSecondaryCategories() {
            return secondaryCategories;
        }

        public static class SecondaryCategoriesBean implements Serializable {
            /**
             * With Gson these field names must equal the reply keys exactly, so renaming any of
             * them leaves it unfilled.
             */
            private String secordaryCategoryImg;
            private String secodaryCategoryName;
            private int secondaryCategoryId;

            public String getSecordaryCategoryImg() {
                return secordaryCategoryImg;
            }

            public String getSecodaryCategoryName() {
                return secodaryCategoryName;
            }

            public int getSecondaryCategoryId() {
                return secondaryCategoryId;
            }
        }
    }
}
