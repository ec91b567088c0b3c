/*
 * Grid adapter for cells showing an image, a name, the bond paid, an address, a distance and a
 * star rating from one to five. Cells are reused through convertView, so getView sets every part
 * on each call. The star block first hides all five stars and then shows as many as the score
 * string names. A selected index is kept with a getter and a setter that redraws the grid.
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

public class RightBaseBuildAdapter extends BaseAdapter {

    Context context;// 上下文
    List<GoodBean.DataBean> mainMapList;// 数据

    /**
     * Starts at 0; setNowSelectedIndex replaces it and calls notifyDataSetChanged so the grid
     * redraws.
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
    public RightBaseBuildAdapter(Context context, List mainMapList) {
        // The raw List is assigned to the typed field, so its items must be GoodBean.DataBean for
        // the casts in getView to succeed.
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
        // Views are recycled here, unlike RealGridViewAdapter, so each bind sets every part of a
        // reused cell.
        if (convertView == null) {
            // 通过LayoutInflater将xml文件转换为view
            convertView = LayoutInflater.from(context).inflate(R.layout.right_girdview_build_item, null);
        }
        TextView tvItem = convertView.findViewById(R.id.id_tv_list_item);
        TextView tvInfo = convertView.findViewById(R.id.id_tv_list_info);
        TextView tvAddress = convertView.findViewById(R.id.id_tv_address);
        TextView tvDistance = convertView.findViewById(R.id.id_tv_distance);
        ImageView ivItemIcon = convertView.findViewById(R.id.id_tv_list_item_icon);
        // The five star views are in order, so a score of n shows the first n of them.
        ImageView ivOne = convertView.findViewById(R.id.im_one);
        ImageView ivTwo = convertView.findViewById(R.id.im_two);
        ImageView ivThree = convertView.findViewById(R.id.im_three);
        ImageView ivFour = convertView.findViewById(R.id.im_four);
        ImageView ivFive = convertView.findViewById(R.id.im_five);

        //图片加载选项
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_launcher_foreground)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new GlideRoundTransform(5));

        Glide.with(context).load(mainMapList.get(position).getProductImage()).error(R.drawable.banner_one).apply(options).into(ivItemIcon);
        tvItem.setText(mainMapList.get(position).getProductName());
        // For example, a bond of 500 shows "已交保证金500元".
        tvInfo.setText("已交保证金" + mainMapList.get(position).getBond() + "元");
        tvAddress.setText(mainMapList.get(position).getAddress());
        // The distance is inserted as returned, with no rounding; for example, 3.2 shows
        // "距离：3.2km".
        tvDistance.setText("距离：" + mainMapList.get(position).getDistance() + "km");
        // 按评分显示对应数量的星; all are hidden first, so a reused cell keeps no stars of an earlier item
        ivOne.setVisibility(View.GONE);
        ivTwo.setVisibility(View.GONE);
        ivThree.setVisibility(View.GONE);
        ivFour.setVisibility(View.GONE);
        ivFive.setVisibility(View.GONE);
        // The score is compared as a string, so only "1" to "5" match; for example, "3" shows the
        // first three stars, while any other string, such as "0" or "4.5", matches no branch and
        // leaves all five hidden.
        if (mainMapList.get(position).getScore().equals("1")) {
            ivOne.setVisibility(View.VISIBLE);
        } else if (mainMapList.get(position).getScore().equals("2")) {
            ivOne.setVisibility(View.VISIBLE);
            ivTwo.setVisibility(View.VISIBLE);
        } else if (mainMapList.get(position).getScore().equals("3")) {
            ivOne.setVisibility(View.VISIBLE);
            ivTwo.setVisibility(View.VISIBLE);
            ivThree.setVisibility(View.VISIBLE);
        } else if (mainMapList.get(position).getScore().equals("4")) {
            ivOne.setVisibility(View.VISIBLE);
            ivTwo.setVisibility(View.VISIBLE);
            ivThree.setVisibility(View.VISIBLE);
            ivFour.setVisibility(View.VISIBLE);
        } else if (mainMapList.get(position).getScore().equals("5")) {
            // The highest case shows all five stars.
            ivOne.setVisibility(View.VISIBLE);
            ivTwo.setVisibility(View.VISIBLE);
            ivThree.setVisibility(View.VISIBLE);
            ivFour.setVisibility(View.VISIBLE);
            ivFive.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
