package com.gallarex.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallarex.R;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.HomeTibean;

import java.util.List;

/**
 * Exam type grid showing an image and a name for each row.
 */
public class HomeInfoAdapter extends BaseRecyclerViewAdapter<HomeTibean.RowsBean> {
    private Context context;
    private List<HomeTibean.RowsBean> data;

    public HomeInfoAdapter(Context context, int layoutId, List<HomeTibean.RowsBean> mData) {
        super(context, layoutId, mData);
        this.context = context;
        data = mData;
    }

    @Override
    public void subTask(BaseHolder holder, int position) {
        TextView tv_type = holder.getView().findViewById(R.id.tv_type) ;
        ImageView im_img = holder.getView().findViewById(R.id.im_img) ;
        // centerCrop fills the image view fully; when loading fails the logo is shown instead.
        Glide.with(context)
                .load(data.get(position).getExamTypeUrl())
                .error(R.drawable.logo)//异常时候显示的图片
                .centerCrop()
                .dontAnimate()
                .into(im_img);

        tv_type.setText(data.get(position).getExamTypeName());
    }
}
