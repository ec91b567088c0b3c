/*
 * Binds a list of image addresses to grid cells. Glide loads each address into its cell
 * centre-cropped with rounded corners, and falls back to the logo drawable when loading fails. The
 * list is kept by reference, so the grid shows whatever it holds when it is next redrawn.
 */
package com.gallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gallarex.R;
import com.gallarex.utils.GlideRoundTransform;

import java.util.List;

/**
 * The picture grid inside one city post row (RightCityBaseAdapter); each cell is one image URL.
 */
public class CityPicAdapter extends BaseAdapter {

    Context context;
    List<String> mainMapList;

    public CityPicAdapter(Context context, List<String> mainMapList) {
        this.context = context;
        this.mainMapList = mainMapList;
    }

    @Override
    public int getCount() {
        // A null list counts as no cells, so the grid draws empty instead of failing.
        return mainMapList == null ? 0 : mainMapList.size();
    }

    @Override
    public Object getItem(int position) {
        return mainMapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the cell keeps the layout
            // parameters from item_city_pic; a recycled cell is reused as it is.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_pic, parent, false);
        }
        ImageView imImg = convertView.findViewById(R.id.im_img);
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .transform(new GlideRoundTransform(5));
        Glide.with(context).load(mainMapList.get(position)).error(R.drawable.logo).apply(options).into(imImg);
        return convertView;
    }
}
