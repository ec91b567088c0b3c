/*
 * Uses the same row layout and select-marker rule as the home coupon list, but reads every amount
 * and time from the entry's nested getDiscountShop object rather than from the entry itself. Type
 * 1 hides the select marker, and the ck_no checkbox is hidden on every row.
 */
package com.gallarex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarex.R;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.QuanZhucaiBean;

import java.util.List;

public class QuanZucaiAdapter extends BaseRecyclerViewAdapter<QuanZhucaiBean.Data> {
    private Context context;
    private List<QuanZhucaiBean.Data> data;
    private int type = 0;

    public QuanZucaiAdapter(Context context,int type, int itemRes, List<QuanZhucaiBean.Data> data) {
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
        TextView tvName = holder.getView().findViewById(R.id.tv_name);
        TextView tvTime = holder.getView().findViewById(R.id.tv_time);
        TextView tvMoney = holder.getView().findViewById(R.id.tv_money);
        TextView tvAllMoney = holder.getView().findViewById(R.id.tv_allmoney);
        CheckBox ckNo = holder.getView().findViewById(R.id.ck_no);
        ImageView ckSelect = holder.getView().findViewById(R.id.ck_select);
        // For example, a deduction of 50 shows "50元".
        tvMoney.setText(data.get(position).getDiscountShop().getDisMinusMoney() + "元");
        // For example, a threshold of 300 and a deduction of 50 give "满300减50".
        tvAllMoney.setText("满" + data.get(position).getDiscountShop().getDisAfterMoney() + "减" + data.get(position).getDiscountShop().getDisMinusMoney());
        // The start and end times are joined by a hyphen exactly as returned.
        tvTime.setText(data.get(position).getDiscountShop().getDisBeginTime() + "-" + data.get(position).getDiscountShop().getDisOverTime());
        ckNo.setVisibility(View.GONE);
        // type为1时隐藏选中标记
        if (type == 1) {
            ckSelect.setVisibility(View.GONE);
        } else {
            // Any other type shows the marker, and setting visibility in both branches keeps a
            // reused row consistent.
            ckSelect.setVisibility(View.VISIBLE);
        }

    }
}
