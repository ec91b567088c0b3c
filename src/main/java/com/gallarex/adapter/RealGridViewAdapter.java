/*
 * Grid adapter for price cells, with one cell highlighted as the selection. changeState records
 * the chosen position and redraws the grid, and getView then colours the cell at that position red
 * and every other cell blue. A null list gives a grid with no cells.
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
import com.gallarex.bean.MyRealGridListBean;

import java.util.List;

public class RealGridViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts at 0, so the first cell is highlighted until changeState is called.
     */
    private int selectorPosition;
    private List<MyRealGridListBean.DataBean.InfoBean> mList;

    public RealGridViewAdapter(Context context, List<MyRealGridListBean.DataBean.InfoBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return mList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call instead of reusing convertView, so no colour or
        // text carries over from an earlier cell.
        convertView = View.inflate(mContext, R.layout.item_gridview_real, null);
        RelativeLayout ll = convertView.findViewById(R.id.ll);
        TextView tv = convertView.findViewById(R.id.tv);
        TextView tvUnit = convertView.findViewById(R.id.tv_unit);
        TextView tvTime = convertView.findViewById(R.id.tv_time);
        // getView is called only for positions below getCount, which is 0 for a null list, so
        // mList is not null here; only the price text is set, while the unit and time views keep
        // their layout text and change only colour.
        tv.setText(mList.get(position).getPrice() + "");
        // 选中项红色高亮，其余为蓝色
        if (selectorPosition == position) {
            ll.setBackgroundResource(R.drawable.bg_select_red);
            tv.setTextColor(Color.parseColor("#FFFF5757"));
            tvUnit.setTextColor(Color.parseColor("#FFFF5757"));
            tvTime.setTextColor(Color.parseColor("#FFFF5757"));
        } else {
            ll.setBackgroundResource(R.drawable.bg_noselect_blue);
            tv.setTextColor(Color.parseColor("#FF4B99FF"));
            tvUnit.setTextColor(Color.parseColor("#FF4B99FF"));
            tvTime.setTextColor(Color.parseColor("#FF4B99FF"));
        }

        return convertView;
    }

    /**
     * Any int is accepted; a position that matches no cell leaves every cell blue, and
     * notifyDataSetChanged makes the grid call getView again for the visible cells.
     */
    public void changeState(int pos) {
        selectorPosition = pos;
        notifyDataSetChanged();
    }
}
