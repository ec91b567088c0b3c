/*
 * Wraps one DataBean with two lists. The article list uses a type that only extends GongLueBean's
 * nested IntroductionTextListBean and adds no members. The gallery list reuses
 * FreephotoBean.DataBean. Both element types take all their fields from those classes.
 */
package com.gallarex.bean;

import java.util.List;

/** The user's saved articles and photos. */
public class MyCollectBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<IntroductionTextListBean> introductionTextList;
        private List<FreephotoBean.DataBean> galleryList;

        public List<IntroductionTextListBean> getIntroductionTextList() {
            return introductionTextList;
        }

        public List<FreephotoBean.DataBean> getGalleryList() {
            return galleryList;
        }

        public static class IntroductionTextListBean extends GongLueBean.DataBean.IntroductionTextListBean {
        }
    }
}
