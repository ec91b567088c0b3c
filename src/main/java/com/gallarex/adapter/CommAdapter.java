/*
 * Binds community rows in a RecyclerView through the shared base adapter. subTask fills four
 * labelled text fields for the row at the given position and sets its check box. The adapter keeps
 * its own references to the context and to the list passed in, and reads each row from that list.
 */
package com.gallarex.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gallarex.R;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.CommunityListBean;

import java.util.List;

public class CommAdapter extends BaseRecyclerViewAdapter<CommunityListBean.RowsBean> {
    private Context context;
    private List<CommunityListBean.RowsBean> data;

    public CommAdapter(Context context, int layoutResId, List<CommunityListBean.RowsBean> mData) {
        super(context, layoutResId, mData);
        this.context = context;
        data = mData;
    }

    @Override
    public void subTask(BaseHolder holder, int position) {
        TextView tv_name = holder.getView().findViewById(R.id.tv_name);
        TextView tv_people = holder.getView().findViewById(R.id.tv_people);
        TextView tv_mobile = holder.getView().findViewById(R.id.tv_mobile);
        TextView tv_address = holder.getView().findViewById(R.id.tv_address);
        CheckBox ck = holder.getView().findViewById(R.id.ck);
        // Each label is a fixed prefix joined to the field value, so a null field is shown as the
        // text null.
        tv_name.setText("社区名称："+data.get(position).getCommunityName());
        tv_people.setText("社区负责人："+data.get(position).getCommunityLeader());
        tv_mobile.setText("联系电话："+data.get(position).getContactNumber());
        tv_address.setText("社区地址："+data.get(position).getCommunityAddress());
        // Only row 0 is checked; every other row is unchecked, so a recycled holder keeps no stale check.
        ck.setChecked(position==0);
    }
}
