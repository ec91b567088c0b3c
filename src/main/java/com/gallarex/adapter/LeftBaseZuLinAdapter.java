/*
 * Supplies CategoryNameAdapter with rental categories and takes each row's text from the category
 * name; highlighting the selected row is inherited.
 */
package com.gallarex.adapter;

import android.content.Context;

import com.gallarex.bean.BuildGoodZuLinBean;

import java.util.List;

/**
 * The category strip of the rental screen.
 */
public class LeftBaseZuLinAdapter extends CategoryNameAdapter<BuildGoodZuLinBean.Data> {

    public LeftBaseZuLinAdapter(Context context, List<BuildGoodZuLinBean.Data> mainMapList) {
        super(context, mainMapList);
    }

    @Override
    String nameOf(BuildGoodZuLinBean.Data category) {
        return category.getCategoryName();
    }
}
