/*
 * Binds a list of GongLueBean.DataBean.IntroductionTextListBean items to rows of
 * good_free_photo_item, the same layout the free-photo list uses. Each row shows the item title as
 * plain text and puts the collection count in the tv_ping slot. Two string flags choose the
 * drawables for imZan and imPinglun. Clicks on the ll_zan and ll_pinglun areas are forwarded by
 * position to two callback interfaces, which the caller must set before any click.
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

public class RightPopotAdapter extends BaseAdapter {
    Context context;
    private int nowSelectedIndex = 0;

    public int getNowSelectedIndex() {
        return nowSelectedIndex;
    }

    /**
     * Storing the index also calls notifyDataSetChanged, so every visible row is bound again.
     */
    public void setNowSelectedIndex(int nowSelectedIndex) {
        this.nowSelectedIndex = nowSelectedIndex;
        notifyDataSetChanged();
    }

    List<GongLueBean.DataBean.IntroductionTextListBean> mainMapList;

    /**
     * The raw List is assigned without a type check, so a wrong element type fails only when
     * getView reads it.
     */
    public RightPopotAdapter(Context context, List mainMapList) {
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
        // Only a null convertView is inflated. Recycled rows have every view overwritten below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.good_free_photo_item, null);
        }
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvContent = view.findViewById(R.id.tv_content);
        LinearLayout llPinglun = view.findViewById(R.id.ll_pinglun);
        LinearLayout llZan = view.findViewById(R.id.ll_zan);
        ImageView im_logo = view.findViewById(R.id.im_logo);
        ImageView imHead = view.findViewById(R.id.im_head);
        ImageView imZan = view.findViewById(R.id.im_zan);
        ImageView imPinglun = view.findViewById(R.id.im_pinglun);
        TextView tvZan = view.findViewById(R.id.tv_zan);
        TextView tvPing = view.findViewById(R.id.tv_ping);

        Glide.with(context).load( mainMapList.get(position).getPicture())
                .error(R.drawable.logo).dontAnimate()
                .into(im_logo);
        // Every item must have a non-null getFunEnter, because both the logo here and the name
        // below read it with no fallback.
        Glide.with(context).load(mainMapList.get(position).getFunEnter().getCorporateLogo())
                .error(R.drawable.logo).dontAnimate()
                .into(imHead);
        tvContent.setText(mainMapList.get(position).getTitle());
        tvName.setText(mainMapList.get(position).getFunEnter().getCorporateName());
        tvZan.setText(mainMapList.get(position).getFabulousNumber()+"");
        // The tv_ping slot shows the collection count here.
        tvPing.setText(mainMapList.get(position).getCollectionNumber() + "");

        // Only the exact string "0" selects zan, and any other value selects xin. A null flag
        // throws.
        if(mainMapList.get(position).getIsFabulous().equals("0")){
            Glide.with(context).load("")
                    .error(R.drawable.zan).dontAnimate()
                    .into(imZan);
        }else{
            Glide.with(context).load("")
                    .error(R.drawable.xin).dontAnimate()
                    .into(imZan);
        }

        // The collection flag works the same way on imPinglun: "0" selects baiwujiaoxing, anything
        // else wujiaoxin.
        if(mainMapList.get(position).getIsCollection().equals("0")){
            Glide.with(context).load("")
                    .error(R.drawable.baiwujiaoxing).dontAnimate()
                    .into(imPinglun);
        }else{
            Glide.with(context).load("")
                    .error(R.drawable.wujiaoxin).dontAnimate()
                    .into(imPinglun);
        }
        // Listeners are replaced on each bind, so a recycled row reports its current position. A
        // click before setOnClickMyTextView throws NullPointerException.
        llZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMyTextView.myTextViewClick(position);
            }
        });
        //评论
        llPinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMyPinlun.myPinglunClick(position);
            }
        });
        return view;
    }

    /**
     * Public, so callers can also assign this field directly without the setter.
     */
    public onClickMyTextView onClickMyTextView;

    public void setOnClickMyTextView(
            onClickMyTextView onClickMyTextView) {
        this.onClickMyTextView = onClickMyTextView;
    }

    public interface onClickMyTextView {
        void myTextViewClick(int position);
    }

    public onClickMyPinlun onClickMyPinlun;

    public void setOnClickMyPinlun(onClickMyPinlun onClickMyPinlun) {
        this.onClickMyPinlun = onClickMyPinlun;
    }

    public interface onClickMyPinlun {
        void myPinglunClick(int position);
    }

}
