/*
 * Grid adapter for secondary categories, each cell showing a rounded image and the category name.
 * Cells are reused through convertView, and both views are set on every call. A selected index is
 * kept with a getter and a setter that redraws the grid.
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
import com.gallarex.bean.TypeBean;
import com.gallarex.utils.BitmapUtil;
import com.gallarex.utils.GlideRoundTransform;

import java.util.List;

public class RightBaseTypeAdapter extends BaseAdapter {

    Context context;// 上下文
    /**
     * getView reads these items by position, so the raw list given to the constructor must hold
     * this type.
     */
    List<TypeBean.DataBean.SecondaryCategoriesBean> mainMapList;// 数据

    /**
     * Starts at 0; setNowSelectedIndex replaces it and triggers notifyDataSetChanged.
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
    public RightBaseTypeAdapter(Context context, List mainMapList) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.right_girdviewtype_item, null);
        }
        TextView tvItem = convertView.findViewById(R.id.id_tv_list_item);
        ImageView ivItemIcon = convertView.findViewById(R.id.id_tv_list_item_icon);

        //图片加载选项
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_launcher_foreground)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new GlideRoundTransform(5));

        // The image address comes from getSecordaryCategoryImg, and the name on the next lines
        // comes from getSecodaryCategoryName.
        Glide.with(context).load(mainMapList.get(position).getSecordaryCategoryImg()).error(R.drawable.banner_one).apply(options).into(ivItemIcon);
        // BitmapUtil.setWidthHeightRatio is applied to the icon view right after the load request,
        // on every bind, including reused cells.
        BitmapUtil.setWidthHeightRatio(ivItemIcon);
        tvItem.setText(mainMapList.get(position).getSecodaryCategoryName());
        return convertView;
    }

}
