/*
 * Grid adapter for product cells, each showing an image, a seller logo, a product name, a shop
 * name, a price and a badge for group items. Cells are reused through convertView, so getView sets
 * every part that varies on each call. A selected index is kept with a getter and a setter that
 * redraws the grid.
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
import com.gallarex.bean.GoodBean;
import com.gallarex.utils.GlideRoundTransform;

import java.util.List;

public class RightBaseAdapter extends BaseAdapter {

    Context context;// 上下文
    List<GoodBean.DataBean> mainMapList;// 数据

    /**
     * Starts at 0 until setNowSelectedIndex is called.
     */
    private int nowSelectedIndex = 0;// 当前点击的位置

    public int getNowSelectedIndex() {
        return nowSelectedIndex;
    }

    // 这个方法主要是用来设置你当前点击的元素的位置
    // 然后通过notifyDataSetChanged刷新界面
    public void setNowSelectedIndex(int nowSelectedIndex) {
        this.nowSelectedIndex = nowSelectedIndex;
        this.notifyDataSetChanged();
    }

    //构造函数
    public RightBaseAdapter(Context context, List mainMapList) {
        // The raw List is assigned to the typed field, so its items must be GoodBean.DataBean;
        // otherwise getView fails with a ClassCastException when it reads them.
        this.context = context;
        this.mainMapList = mainMapList;
    }


    //返回元素的个数
    public int getCount() {
        // The list must not be null; its size is the number of cells.
        return mainMapList.size();
    }

    public Object getItem(int position) {
        return mainMapList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    //得到每一个元素
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // 通过LayoutInflater将xml文件转换为view
            convertView = LayoutInflater.from(context).inflate(R.layout.right_girdview_item, null);
        }
        TextView tvItem = convertView.findViewById(R.id.id_tv_list_item);
        TextView tvInfo = convertView.findViewById(R.id.id_tv_list_info);
        TextView tvPrice = convertView.findViewById(R.id.id_tv_price);
        ImageView ivItemIcon = convertView.findViewById(R.id.id_tv_list_item_icon);
        ImageView imIcu = convertView.findViewById(R.id.im_icu);
        ImageView ivPuIcon = convertView.findViewById(R.id.id_tv_list_item_puicon);

        //图片加载选项
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_launcher_foreground)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new GlideRoundTransform(5));

        Glide.with(context).load(mainMapList.get(position).getProductImage()).error(R.drawable.banner_one).apply(options).into(ivItemIcon);
        // If the seller logo fails to load, the logo drawable is shown, without an animation.
        Glide.with(context).load(mainMapList.get(position).getCorporateLogo()).error(R.drawable.logo).dontAnimate().into(ivPuIcon);
        // The null check comes first because calling equals on a null id would throw; only the
        // exact string "1" shows the badge, and because every branch sets visibility, a reused
        // cell loses any badge it showed before.
        if (mainMapList.get(position).getGroupWorkId() != null) {
            if (mainMapList.get(position).getGroupWorkId().equals("1")) {
                imIcu.setVisibility(View.VISIBLE);
            } else {
                imIcu.setVisibility(View.GONE);
            }
        } else {
            imIcu.setVisibility(View.GONE);
        }
        tvItem.setText(mainMapList.get(position).getProductName());
        // The shop name is shown after the label 店铺名称：.
        tvInfo.setText("店铺名称：" + mainMapList.get(position).getCorporateName());
        // The price is shown after ￥, in whatever form getPrice returns it.
        tvPrice.setText("￥" + mainMapList.get(position).getPrice());
        return convertView;
    }

}
