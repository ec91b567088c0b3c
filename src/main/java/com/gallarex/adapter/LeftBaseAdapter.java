/*
 * Supplies CategoryNameAdapter with building-goods categories and names each row by its category
 * name; selection and drawing come from the base class.
 */
package com.gallarex.adapter;

import android.content.Context;

import com.gallarex.bean.BuildGoodTypeBean;

import java.util.List;

/**
 * The category strip of the building-material and home-furnishing screens.
 */
public class LeftBaseAdapter extends CategoryNameAdapter<BuildGoodTypeBean.DataBean> {

    public LeftBaseAdapter(Context context, List<BuildGoodTypeBean.DataBean> mainMapList) {
        super(context, mainMapList);
    }

    @Override
    String nameOf(BuildGoodTypeBean.DataBean category) {
        return category.getCategoryName();
    }
}
