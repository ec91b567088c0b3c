/*
 * Binds home news rows in a RecyclerView. Each row's image, title, content text and time come from
 * the item at the same position in the list passed to the constructor. The row count is left to
 * the base class.
 */
package com.gallarex.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallarex.R;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.HomeZixunBean;

import java.util.List;

public class HomeZixunAdapter extends BaseRecyclerViewAdapter<HomeZixunBean.DataBean> {
    private Context context;
    private List<HomeZixunBean.DataBean> data;

    public HomeZixunAdapter(Context context, int layoutId, List<HomeZixunBean.DataBean> mData) {
        super(context, layoutId, mData);
        this.context = context;
        data = mData;
    }

    @Override
    public void subTask(BaseHolder holder, int position) {
        TextView tv_name = holder.getView().findViewById(R.id.tv_name);
        TextView tv_content = holder.getView().findViewById(R.id.tv_content);
        TextView tv_time = holder.getView().findViewById(R.id.tv_time);
        ImageView im_img = holder.getView().findViewById(R.id.im_img);
        // The image is cropped to fill im_img, and the logo drawable is shown instead when loading
        // fails.
        Glide.with(context)
                .load(data.get(position).getHomeInformationUrl())
                .error(R.drawable.logo)//异常时候显示的图片
                .centerCrop()
                .dontAnimate()
                .into(im_img);
        tv_name.setText(data.get(position).getHomeInformationTitle());
        tv_content.setText(data.get(position).getHomeInformationContent());
        // The time string is shown exactly as stored, without reformatting.
        tv_time.setText(data.get(position).getAddTime());
    }
}
