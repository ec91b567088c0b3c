/*
 * One data object carries three lists: videos with a picture and title, text items with an id,
 * flags and counters, and a third kind with content, picture and title. Each item nests the
 * publisher's logo and name in FunEnterBean, a single class declared once here and shared by all
 * three item types. Every field is read through a getter only, and the flags are strings rather
 * than booleans.
 */
package com.gallarex.bean;

import java.util.List;

/** Guide page: videos, articles and web links. */
public class GongLueBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<IntroductionVideoListBean> introductionVideoList;
        private List<IntroductionTextListBean> introductionTextList;
        /**
         * Only these items carry content text of their own; the video items have a video string
         * instead, and the text items have neither.
         */
        private List<IntroductionThreeListBean> introductionThreeList;

        public List<IntroductionVideoListBean> getIntroductionVideoList() {
            return introductionVideoList;
        }

        public List<IntroductionTextListBean> getIntroductionTextList() {
            return introductionTextList;
        }

        public List<IntroductionThreeListBean> getIntroductionThreeList() {
            return introductionThreeList;
        }

        public static class IntroductionVideoListBean {
            private String video;
            private String picture;
            private String title;
            private FunEnterBean funEnter;

            public String getVideo() {
                return video;
            }

            public String getPicture() {
                return picture;
            }

            public String getTitle() {
                return title;
            }

            public FunEnterBean getFunEnter() {
                return funEnter;
            }
        }

        public static class IntroductionTextListBean {
            /**
             * Only the text items carry an int id; the video and third-list items have none.
             */
            private int introductionTextId;
            /**
             * Both flags are strings and may be null, so put a literal on the left of equals to
             * avoid a NullPointerException.
             */
            private String isCollection;
            private String isFabulous;
            private String picture;
            private String title;
            /**
             * Both counters are ints, reading 0 when unset, and they are held separately from the
             * flags above.
             */
            private int fabulousNumber;
            private int collectionNumber;
            private FunEnterBean funEnter;

            public int getIntroductionTextId() {
                return introductionTextId;
            }

            public String getIsCollection() {
                return isCollection;
            }

            public String getIsFabulous() {
                return isFabulous;
            }

            public String getPicture() {
                return picture;
            }

            public String getTitle() {
                return title;
            }

            public int getFabulousNumber() {
                return fabulousNumber;
            }

            public int getCollectionNumber() {
                return collectionNumber;
            }

            public FunEnterBean getFunEnter() {
                return funEnter;
            }
        }

        public static class IntroductionThreeListBean {
            private String content;
            private String picture;
            private String title;
            private FunEnterBean funEnter;

            public String getContent() {
                return content;
            }

            public String getPicture() {
                return picture;
            }

            public String getTitle() {
                return title;
            }

            public FunEnterBean getFunEnter() {
                return funEnter;
            }
        }

        /**
         * Declared once inside DataBean and used by all three item types, so a change here reaches
         * every list.
         */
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
