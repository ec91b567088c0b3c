/*
 * Binds a list of ShopBean.DataBean.ShopGoodsBean goods to right_girdview_shopitem cells. Each
 * cell shows the goods image through Glide with GlideRoundTransform options, the goods name, and
 * the price after a fixed label.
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
import com.gallarex.bean.ShopBean;
import com.gallarex.utils.BitmapUtil;
import com.gallarex.utils.GlideRoundTransform;

import java.util.List;

public class RightShopListAdapter extends BaseAdapter {
    Context context;
    private int nowSelectedIndex = 0;

    public int getNowSelectedIndex() {
        return nowSelectedIndex;
    }

    /**
     * Storing the index also calls notifyDataSetChanged, so every visible cell is bound again.
     */
    public void setNowSelectedIndex(int nowSelectedIndex) {
        this.nowSelectedIndex = nowSelectedIndex;
        notifyDataSetChanged();
    }

    List<ShopBean.DataBean.ShopGoodsBean> mainMapList;

    /**
     * The raw List is assigned without a type check, so a wrong element type fails only when
     * getView reads it.
     */
    public RightShopListAdapter(Context context, List mainMapList) {
        super();
        this.context = context;
        this.mainMapList = mainMapList;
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Only a null convertView is inflated. Recycled cells have their image and both texts
        // overwritten below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.right_girdview_shopitem, null);
        }
        TextView tvTitle = view.findViewById(R.id.id_tv_list_item);
        TextView tvInfo = view.findViewById(R.id.id_tv_list_info);
        ImageView ivIcon = view.findViewById(R.id.id_tv_list_item_icon);
        // The options are rebuilt on every bind. DiskCacheStrategy.NONE keeps loaded images out of
        // the disk cache, so a cell scrolled back into view may fetch its image again.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_launcher_foreground)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        options = options.transform(new GlideRoundTransform( 5));
        Glide.with(context).load(mainMapList.get(position).getShopGoodsImg())
                .error(R.drawable.banner_one).apply(options)
                .into(ivIcon);
        // Runs on every bind, including recycled cells, right after the image load is started.
        BitmapUtil.setWidthHeightRatio(ivIcon);
        tvTitle.setText(mainMapList.get(position).getShopGoodsName());
        // The price is appended to the label by string concatenation, with no formatting, so it
        // appears exactly as getPrice returns it.
        tvInfo.setText("成交价：￥"+mainMapList.get(position).getPrice());
        return view;
    }

}
