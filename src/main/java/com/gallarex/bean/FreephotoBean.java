/*
 * A list of gallery photos, each with an int galleryId, a picture string, content, int fabulous
 * and comment counters, and an isFabulous string flag. The publisher's logo and name are nested in
 * funEnter.
 */
package com.gallarex.bean;

import java.util.List;

/** Gallery photos. */
public class FreephotoBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int galleryId;
        /**
         * A string rather than a boolean, so it is compared as text and may be null.
         */
        private String isFabulous;
        private String picture;
        private String content;
        private int fabulous;
        private int comment;
        /**
         * Its own nested FunEnterBean has the same two fields as the one in BuildGoodZuLinBean,
         * but it is a separate type, so one cannot be passed where the other is expected.
         */
        private FunEnterBean funEnter;

        public int getGalleryId() {
            return galleryId;
        }

        public String getIsFabulous() {
            return isFabulous;
        }

        public String getPicture() {
            return picture;
        }

        public String getContent() {
            return content;
        }

        public int getFabulous() {
            return fabulous;
        }

        public int getComment() {
            return comment;
        }

        public FunEnterBean getFunEnter() {
            return funEnter;
        }

        public static class FunEnterBean {
            private String corporateLogo;
            private String corporateName;

            public String getCorporateLogo() {
                return corporateLogo;
            }

            public String getCorporateName() {
                return corporateName;
            }
        }
    }
}
