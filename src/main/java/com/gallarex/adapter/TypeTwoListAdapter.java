/*
 * Fills a grid with TypeTwoBean.DataBean items, each drawn in right_girdview_shopitem as a goods
 * image, a name and a price line. getView reuses or inflates the row, loads the goods image
 * through Glide with per-call options, then passes the ImageView to
 * BitmapUtil.setWidthHeightRatio. Finally it sets the name and a price text built from getPrice.
 * nowSelectedIndex is held beside the data, and its setter triggers a redraw.
 */
package com.gallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gallarex.R;
import com.gallarex.bean.TypeTwoBean;
import com.gallarex.utils.BitmapUtil;
import com.gallarex.utils.GlideRoundTransform;

import java.util.List;

public class TypeTwoListAdapter extends BaseAdapter {
 private int nowSelectedIndex =0; //记录点击的位置


    public int getNowSelectedIndex() {
        return nowSelectedIndex;
    }

    public void setNowSelectedIndex(int nowSelectedIndex) {
        this.nowSelectedIndex = nowSelectedIndex;
        // notifyDataSetChanged is what makes the new index reach the visible rows.
        notifyDataSetChanged();
    }

    Context context;
    List<TypeTwoBean.DataBean> mainMapList;
    /**
     * The raw List is stored by reference, and its elements must be TypeTwoBean.DataBean for the
     * typed reads in getView.
     */
    public TypeTwoListAdapter(Context context, List mainMapList) {
        this.context=context;
        this.mainMapList=mainMapList;
    }

    @Override
    public int getCount() {
        return mainMapList.size();
    }

    @Override
    public Object getItem(int position) {
        return mainMapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.right_girdview_shopitem, null);
        }
        TextView title = convertView.findViewById(R.id.id_tv_list_item);
        TextView info = convertView.findViewById(R.id.id_tv_list_info);
        ImageView imgContent = convertView.findViewById(R.id.id_tv_list_item_icon);

        // The options center-crop, raise the load priority, skip disk caching and apply
        // GlideRoundTransform with 5. The error image set here sits alongside banner_one, which is
        // set on the request itself.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_launcher_foreground)
                .priority(Priority.HIGH)//设置优先级
                .diskCacheStrategy(DiskCacheStrategy.NONE).transform(new GlideRoundTransform(5));//不做磁盘缓存
        Glide.with(context)
                .load(mainMapList.get(position).getShopGoodsImg())
                .error(R.drawable.banner_one)
                .apply(options)
                .into(imgContent);
        // This call receives the ImageView, not the image, and runs right after Glide's
        // asynchronous load is queued.
        BitmapUtil.setWidthHeightRatio(imgContent);

        title.setText(mainMapList.get(position).getShopGoodsName());
        // The price is appended to a fixed label by string concatenation, so a null price shows as
        // the text null.
        info.setText("成交价：￥"+mainMapList.get(position).getPrice());

        return convertView;
    }


}
