/*
 * Feeds TypeBean categories to CategoryNameAdapter, which draws and highlights the rows; only the
 * shown name comes from here.
 */
package com.gallarex.adapter;

import android.content.Context;

import com.gallarex.bean.TypeBean;

import java.util.List;

/**
 * The first-level category list of the category browser.
 */
public class LeftBulidTypeAdapter extends CategoryNameAdapter<TypeBean.DataBean> {

    public LeftBulidTypeAdapter(Context context, List<TypeBean.DataBean> mainMapList) {
        super(context, mainMapList);
    }

    @Override
    String nameOf(TypeBean.DataBean category) {
        return category.getCategoryName();
    }
}
