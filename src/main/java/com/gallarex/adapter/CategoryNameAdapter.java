package com.gallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallarex.R;

import java.util.List;

/**
 * A list of category names in which the selected one is drawn in the main colour with an
 * underline; the Left* adapters give it their categories and each one's name.
 */
abstract class CategoryNameAdapter<T> extends BaseAdapter {

    Context context;// 上下文
    /**
     * Kept by reference, not copied. The list must not be null, since getCount reads its size.
     */
    List<T> mainMapList;// 数据

    /**
     * Starts at 0, so the first category is highlighted before any click.
     */
    private int nowSelectedIndex = 0;// 当前点击的位置

    // 设置当前点击的位置，然后刷新界面
    public void setNowSelectedIndex(int nowSelectedIndex) {
        this.nowSelectedIndex = nowSelectedIndex;
        this.notifyDataSetChanged();
    }

    CategoryNameAdapter(Context context, List<T> mainMapList) {
        this.context = context;
        this.mainMapList = mainMapList;
    }

    /** The name shown for a category. */
    abstract String nameOf(T category);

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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent for its layout params but not attached; the ListView
            // attaches it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_left_type, parent, false);
        }
        TextView tvName = convertView.findViewById(R.id.tv_name);
        TextView tvLine = convertView.findViewById(R.id.tv_line);
        tvName.setText(nameOf(mainMapList.get(position)));
        // A reload keeps the index, so an index past the new end just selects nothing.
        if (position == nowSelectedIndex) {
            tvName.setTextColor(context.getResources().getColor(R.color.main_color));
            tvLine.setVisibility(View.VISIBLE);
        } else {
            // Both branches set the colour and the underline, since a recycled row may have been
            // the selected one.
            tvName.setTextColor(context.getResources().getColor(R.color.text_999));
            tvLine.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
