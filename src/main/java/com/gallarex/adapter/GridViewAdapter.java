/*
 * Shows amount choices in a grid and highlights one of them. changeState records the chosen
 * position and refreshes the grid. getView paints the item at that position with the selected
 * background and text colours, and every other item with the unselected ones.
 */
package com.gallarex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallarex.R;
import com.gallarex.bean.MyGridListBean;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyGridListBean.DataBean.ListBean> mList;
    public GridViewAdapter(Context context, List<MyGridListBean.DataBean.ListBean> list) {
        mContext = context;
        mList=list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid shows no items.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh item view is inflated on every call and convertView is not reused, so each item
        // starts from the layout's defaults.
        View view = View.inflate(mContext, R.layout.item_gridview, null);
        RelativeLayout ll= view.findViewById(R.id.ll);
        TextView tv = view.findViewById(R.id.tv);
        TextView tv_unit = view.findViewById(R.id.tv_unit);
        // Appending "" makes a String, which keeps setText from reading a numeric amount as a
        // resource id.
        tv.setText(mList.get(position).getMoney()+"");
        //默认第一个item为选中状态
        if (selectorPosition == position) {
            ll.setBackgroundResource(R.drawable.bg_select_red);
            tv.setTextColor(Color.parseColor("#FFFF5757"));
            tv_unit.setTextColor(Color.parseColor("#FFFF5757"));
        } else {
            ll.setBackgroundResource(R.drawable.bg_noselect_blue);
            tv.setTextColor(Color.parseColor("#FF4B99FF"));
            tv_unit.setTextColor(Color.parseColor("#FF4B99FF"));
        }
        return view;
    }
    private int selectorPosition;
    /**
     * Any int is accepted; a position outside the list leaves every item unselected.
     */
    public void changeState(int pos) {
        selectorPosition =pos;
        notifyDataSetChanged();
    }
}
