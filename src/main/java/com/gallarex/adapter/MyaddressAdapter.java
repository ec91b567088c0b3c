/*
 * Fills each row of the supplied item layout from the address at its position. It looks up its
 * four text views by id on every bind. Inflation, row count and row taps come from
 * BaseRecyclerViewAdapter.
 */
package com.gallarex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gallarex.R;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.MyAddressBean;
import com.gallarex.ui.mine.AddAddressActivity;

import java.util.List;

/**
 * The user's addresses. A row tap is left to the screen (picking an address); the row's edit
 * button opens AddAddressActivity type 2 with the address as "data".
 */
public class MyaddressAdapter extends BaseRecyclerViewAdapter<MyAddressBean.DataBean> {
    /**
     * Token handed in by the creating screen and kept as given.
     */
    private String token;

    public MyaddressAdapter(Context context, int itemRes, List<MyAddressBean.DataBean> data, String token) {
        super(context, itemRes, data);
        this.token = token;
    }

    @Override
    public void subTask(BaseHolder holder, final int position) {
        TextView tvName = holder.getView().findViewById(R.id.tv_name);
        TextView tvPhone = holder.getView().findViewById(R.id.tv_phone);
        TextView tvAddress = holder.getView().findViewById(R.id.tv_address);
        TextView tvEdit = holder.getView().findViewById(R.id.tv_edit);
        // Declared final so the anonymous listener below can capture the bean of this bind, taken
        // at the position passed for this bind.
        final MyAddressBean.DataBean bean = mData.get(position);

        tvName.setText(bean.getName());
        tvPhone.setText(bean.getTelephone());
        // Joined without separators, as the order screens show it.
        tvAddress.setText(text(bean.getProvince()) + text(bean.getCity()) + text(bean.getArea()) + text(bean.getDetailedAddress()));
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddAddressActivity.class);
                // This button always sends type 2 together with the row's bean.
                intent.putExtra("type", 2);
                intent.putExtra("data", bean);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Turns a null address part into an empty string, so a missing part drops out instead of
     * printing "null". For example, province "A", city null, area "B" and detail "C" give "ABC".
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }
}
