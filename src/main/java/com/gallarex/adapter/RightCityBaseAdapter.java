/*
 * Binds a feed of city posts to list rows. Each row shows the author header, time, title, content,
 * two labels, like and reply counts, a like icon chosen by getIsFabulous, and a nested grid of
 * pictures backed by a fresh CityPicAdapter. Taps on a row's like area or comment area pass that
 * row's position to the two listeners registered through the setters. The listener for each area
 * must be set before a row is tapped, because the click handlers call them without a null check.
 */
package com.gallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallarex.R;
import com.gallarex.bean.CityGoodBean;

import java.util.ArrayList;
import java.util.List;

public class RightCityBaseAdapter extends BaseAdapter {

    Context context;
    List<CityGoodBean.DataBean> mainMapList;
    private int nowSelectedIndex = 0;
    /**
     * Both listener fields stay null until their setters run, and a tap on a row before then
     * throws a NullPointerException.
     */
    private onClickMyTextView onClickMyTextView;
    private onClickMyPinlun onClickMyPinlun;

    public int getNowSelectedIndex() {
        return nowSelectedIndex;
    }

    public void setNowSelectedIndex(int nowSelectedIndex) {
        this.nowSelectedIndex = nowSelectedIndex;
        notifyDataSetChanged();
    }

    /**
     * The list is stored by reference, so the caller must pass a non-null list and call
     * notifyDataSetChanged after changing it.
     */
    public RightCityBaseAdapter(Context context, List mainMapList) {
        this.context = context;
        this.mainMapList = mainMapList;
    }

    @Override
    public int getCount() {
        return mainMapList.size();
    }

    @Override
    public Object getItem(int i) {
        return mainMapList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when no recycled row is available, so every field below is
            // reset on each bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.good_girdview_item, null);
        }
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        TextView tv_time = convertView.findViewById(R.id.tv_time);
        TextView tv_title = convertView.findViewById(R.id.id_title);
        TextView tv_content = convertView.findViewById(R.id.id_tv_list_info);
        TextView tv_one = convertView.findViewById(R.id.id_one);
        TextView tv_two = convertView.findViewById(R.id.id_two);
        LinearLayout ll_pinglun = convertView.findViewById(R.id.ll_pinglun);
        LinearLayout ll_zan = convertView.findViewById(R.id.ll_zan);
        ImageView im_head = convertView.findViewById(R.id.im_head);
        ImageView im_zan = convertView.findViewById(R.id.im_zan);
        ImageView im_pinglun = convertView.findViewById(R.id.im_pinglun);
        TextView tvZan = convertView.findViewById(R.id.tv_zan);
        TextView tvPing = convertView.findViewById(R.id.tv_ping);
        // Each bind builds a new list from the bean's picture list, and getDynamicPicList must be
        // non-null or addAll throws.
        List<String> mImageId = new ArrayList<>();
        GridView gridView = convertView.findViewById(R.id.classify_grid);
        mImageId.addAll(mainMapList.get(position).getDynamicPicList());
        // A new CityPicAdapter replaces whatever the recycled row's grid showed before.
        CityPicAdapter adapter = new CityPicAdapter(context, mImageId);
        gridView.setAdapter(adapter);
        // The header shows the login when present; otherwise the default logo and no name, so a
        // recycled row keeps nothing of the previous author.
        if (mainMapList.get(position).getSysCustomerLogin() != null) {
            Glide.with(context)
                    .load(mainMapList.get(position).getSysCustomerLogin().getHeadPortrait())
                    .error(R.drawable.logo)
                    .dontAnimate()
                    .into(im_head);
            tv_name.setText(mainMapList.get(position).getSysCustomerLogin().getNickname());
        } else {
            Glide.with(context).load("").error(R.drawable.logo).dontAnimate().into(im_head);
            tv_name.setText("");
        }
        // Time, title, content and labels are set on every bind, so a recycled row never keeps the
        // previous post's text.
        tv_time.setText(mainMapList.get(position).getAddTime());
        tv_title.setText(mainMapList.get(position).getTitle());
        tv_content.setText(mainMapList.get(position).getContent());
        tv_one.setText(mainMapList.get(position).getLabelOne());
        tv_two.setText(mainMapList.get(position).getLabelTwo());
        // Concatenating with an empty string makes setText receive text, not a number, whatever
        // type the count getter returns.
        tvZan.setText(mainMapList.get(position).getFabulous() + "");
        tvPing.setText(mainMapList.get(position).getReply() + "");
        // getIsFabulous must be non-null: the value "0" shows the zan drawable, and any other
        // value shows the xin drawable.
        if (mainMapList.get(position).getIsFabulous().equals("0")) {
            Glide.with(context)
                    .load("")
                    .error(R.drawable.zan)
                    .dontAnimate()
                    .into(im_zan);
        } else {
            Glide.with(context)
                    .load("")
                    .error(R.drawable.xin)
                    .dontAnimate()
                    .into(im_zan);
        }
        // New listeners are attached on every bind, so a recycled row reports its current position
        // rather than the one it showed before.
        ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickMyTextView.myTextViewClick(position);
            }
        });
        ll_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickMyPinlun.myPinglunClick(position);
            }
        });

        return convertView;
    }

    /**
     * Registers the handler for taps on a row's like area, replacing any handler set earlier.
     */
    public void setOnClickMyTextView(RightCityBaseAdapter.onClickMyTextView onClickMyTextView) {
        this.onClickMyTextView = onClickMyTextView;
    }

    /**
     * Receives the tapped row's position, which indexes the list passed to the constructor.
     */
    public interface onClickMyTextView {
        void myTextViewClick(int position);
    }
    /**
     * Registers the handler for taps on a row's comment area, and it must be set before the first
     * such tap.
     */
    public void setOnClickMyPinlun(RightCityBaseAdapter.onClickMyPinlun onClickMyPinlun) {
        this.onClickMyPinlun = onClickMyPinlun;
    }

    /**
     * Receives the position of the row whose comment area was tapped.
     */
    public interface onClickMyPinlun {
        void myPinglunClick(int position);
    }

}
