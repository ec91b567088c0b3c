/*
 * Lists quality-check entries in a RecyclerView. Each row shows the entry's detailed address, the
 * customer's login name, creation time and avatar, and a star rating. Customer fields come from an
 * optional nested login record, and the rating falls back to a default when the entry carries
 * none. The row count is taken from the list passed to the constructor.
 */
package com.gallarex.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallarex.R;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.ZhijianBean;
import com.xingliuhua.xlhratingbar.XLHRatingBar;

import java.util.List;

public class FruitAdapter extends BaseRecyclerViewAdapter<ZhijianBean.DataBean.QualityTestings> {
    private Context context;
    private List<ZhijianBean.DataBean.QualityTestings> data;

    public FruitAdapter(Context context, int layoutId, List<ZhijianBean.DataBean.QualityTestings> mData) {
        super(context, layoutId, mData);
        this.context = context;
        data = mData;
    }
    @Override
    public int getItemCount() {
        // The constructor's list must not be null, because its size is the row count.
        return data.size();
    }

    @Override
    public void subTask(BaseHolder holder, int position) {
        TextView tv_name = holder.getView().findViewById(R.id.name);
        TextView tv_phone = holder.getView().findViewById(R.id.phone);
        TextView tv_content = holder.getView().findViewById(R.id.tv_content);
        ImageView im_head = holder.getView().findViewById(R.id.im_head);
        XLHRatingBar room_rating = holder.getView().findViewById(R.id.room_rating);

        tv_content.setText(data.get(position).getDetailedAddress());
        // The customer fields show the login data when present; otherwise they are cleared, so a
        // recycled holder keeps nothing of the previous row's name, time and avatar.
        if (data.get(position).getSysCustomerLogin()!=null)
        {
            tv_name.setText(data.get(position).getSysCustomerLogin().getLoginName());
            tv_phone.setText(data.get(position).getSysCustomerLogin().getCreateTime());

            // The avatar is loaded from the login's QR code field, and xiu1 is shown when that
            // load fails.
            Glide.with(context)
                    .load(data.get(position).getSysCustomerLogin().getQrCode())
                    .error(R.drawable.xiu1)//异常时候显示的图片
                    .dontAnimate()
                    .into(im_head);
        }
        else
        {
            tv_name.setText("");
            tv_phone.setText("");
            Glide.with(context).load("").error(R.drawable.xiu1).dontAnimate().into(im_head);
        }
        // A star value of 0 is treated as unset and shows a full rating of 5; any other value, for
        // example 3, is shown as it is.
        if (data.get(position).getStar()!=0)
            room_rating.setRating(data.get(position).getStar());
        else
            room_rating.setRating(5);
    }
}
