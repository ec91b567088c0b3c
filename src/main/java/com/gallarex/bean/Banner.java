/*
 * A list of slides, each with an image URL plus status, move, commodityId and shopId strings, all
 * read through getters only.
 */
package com.gallarex.bean;

import java.util.List;

/** Carousel of a home or category screen. */
public class Banner {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String carouselUrl;
        /**
         * Ids and flags are kept as strings, so callers compare them as text or parse them first.
         */
        private String status;
        private String move;
        private String commodityId;
        private String shopId;

        public String getCarouselUrl() {
            return carouselUrl;
        }

        public String getStatus() {
            return status;
        }

        public String getMove() {
            return move;
        }

        public String getCommodityId() {
            return commodityId;
        }

        public String getShopId() {
            return shopId;
        }
    }
}
