/*
 * Backs a list view with one row per introduction-video bean, drawn in the layout
 * good_free_photo_item. getView reuses the recycled row or inflates a new one. It loads the
 * entry's picture and its FunEnter corporate logo through Glide, and sets the title and corporate
 * name. nowSelectedIndex is held beside the data, and its setter asks the list to redraw.
 */
package com.gallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallarex.R;
import com.gallarex.bean.GongLueBean;

import java.util.List;

public class RightVidioAdapter extends BaseAdapter {
 private int nowSelectedIndex =0; //记录点击的位置


    public int getNowSelectedIndex() {
        return nowSelectedIndex;
    }

    /**
     * Storing the index alone changes nothing on screen; notifyDataSetChanged makes the list
     * rebuild its visible rows.
     */
    public void setNowSelectedIndex(int nowSelectedIndex) {
        this.nowSelectedIndex = nowSelectedIndex;
        notifyDataSetChanged();
    }

    Context context;
    List<GongLueBean.DataBean.IntroductionVideoListBean> mainMapList;
    /**
     * The raw List is kept by reference, so edits made by the caller appear after the next redraw.
     * Each element must be an IntroductionVideoListBean, because getView reads it through that
     * typed field.
     */
    public RightVidioAdapter(Context context, List mainMapList) {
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
        // Ids equal positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.good_free_photo_item, null);
        }
        TextView tvName=convertView.findViewById(R.id.tv_name);
        TextView tvContent=convertView.findViewById(R.id.tv_content);
        LinearLayout llPinglun=convertView.findViewById(R.id.ll_pinglun);
        LinearLayout llZan=convertView.findViewById(R.id.ll_zan);
        ImageView imLog=convertView.findViewById(R.id.im_logo);
        ImageView imHead=convertView.findViewById(R.id.im_head);
        ImageView imZan=convertView.findViewById(R.id.im_zan);
        ImageView imPinglun=convertView.findViewById(R.id.im_pinglun);
        TextView tvZan=convertView.findViewById(R.id.tv_zan);
        TextView tvPing=convertView.findViewById(R.id.tv_ping);

        // Both loads fall back to R.drawable.logo on failure. Every entry needs a non-null
        // FunEnter for the logo and name lines.
        Glide.with(context)
                .load(mainMapList.get(position).getPicture())
                .error(R.drawable.logo)
                .dontAnimate()
                .into(imLog);

        Glide.with(context)
                .load(mainMapList.get(position).getFunEnter().getCorporateLogo())
                .error(R.drawable.logo)
                .dontAnimate()
                .into(imHead);
        tvContent.setText(mainMapList.get(position).getTitle());
        tvName.setText(mainMapList.get(position).getFunEnter().getCorporateName());
        // The comment and like rows are hidden on every bind, so a recycled row never shows them.
        llPinglun.setVisibility(View.GONE);
        llZan.setVisibility(View.GONE);

        return convertView;
    }


}
