/*
 * Backs a list view with one row per IntroductionThreeListBean, drawn in good_free_photo_item.
 * getView reuses or inflates the row, loads the entry's picture and its FunEnter corporate logo
 * through Glide, then sets the title and corporate name. nowSelectedIndex is held beside the data,
 * and its setter triggers a redraw of the visible rows.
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

public class RightWebAdapter extends BaseAdapter {
 private int nowSelectedIndex =0; //记录点击的位置


    public int getNowSelectedIndex() {
        return nowSelectedIndex;
    }

    /**
     * Setting the index only takes visible effect through notifyDataSetChanged, which rebuilds the
     * shown rows.
     */
    public void setNowSelectedIndex(int nowSelectedIndex) {
        this.nowSelectedIndex = nowSelectedIndex;
        notifyDataSetChanged();
    }

    Context context;
    List<GongLueBean.DataBean.IntroductionThreeListBean> mainMapList;
    /**
     * The raw List is stored by reference, so the caller's later changes appear after a redraw.
     * Its elements must be IntroductionThreeListBean, since getView reads them through the typed
     * field.
     */
    public RightWebAdapter(Context context, List mainMapList) {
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
        // Ids are just positions, so they shift when items are added or removed before them.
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

        // A failed load shows R.drawable.logo. getFunEnter must return non-null for every entry,
        // as the logo and name lines dereference it.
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
        // The comment and like rows are hidden on each bind, so reused rows stay consistent.
        llPinglun.setVisibility(View.GONE);
        llZan.setVisibility(View.GONE);

        return convertView;
    }


}
