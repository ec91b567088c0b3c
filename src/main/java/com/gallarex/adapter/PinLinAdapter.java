/*
 * Shows comments as rows, each with its posting time, its text and the poster's avatar, read by
 * position from the list passed to the constructor. The row count is that list's size, and the
 * type argument is only kept in a field.
 */
package com.gallarex.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallarex.R;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.PingLunListBean;

import java.util.List;

public class PinLinAdapter extends BaseRecyclerViewAdapter<PingLunListBean.DataBean> {
    private List<PingLunListBean.DataBean> data;
    private int type = 0;
    private Context context;

    public PinLinAdapter(Context context, int type, int itemRes, List<PingLunListBean.DataBean> data) {
        super(context, itemRes, data);
        this.context = context;
        this.data = data;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void subTask(BaseHolder holder, int position) {
        ImageView imHead = holder.getView().findViewById(R.id.im_head);
        TextView tvTime = holder.getView().findViewById(R.id.tv_time);
        TextView tvName = holder.getView().findViewById(R.id.tv_name);
        // Appending "" turns whatever getAddTime returns into a String before setText, so a null
        // value shows as the word null.
        tvTime.setText(data.get(position).getAddTime() + "");
        tvName.setText(data.get(position).getContent() + "");
        // Without a login object the default logo is shown, so a reused row keeps no previous
        // poster's picture.
        if (data.get(position).getSysCustomerLogin() != null) {
            Glide.with(context).load(data.get(position).getSysCustomerLogin().getHeadPortrait()).error(R.drawable.logo).dontAnimate().into(imHead);
        } else {
            // An empty string as the model makes Glide fall back to the error drawable, which here
            // is the logo.
            Glide.with(context).load("").error(R.drawable.logo).dontAnimate().into(imHead);
        }
    }
}
