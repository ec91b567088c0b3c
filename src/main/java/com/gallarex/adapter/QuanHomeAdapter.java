/*
 * Lists usable discount coupons, each with its deduction amount, its spend threshold and its valid
 * period. The type given to the constructor decides whether the select marker is shown. The ck_no
 * checkbox is hidden on every row.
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
import com.gallarex.bean.QuanHomeBean;

import java.util.List;

public class QuanHomeAdapter extends BaseRecyclerViewAdapter<QuanHomeBean.DataBean.UsableBean> {
    private Context context;
    private List<QuanHomeBean.DataBean.UsableBean> data;
    private int type = 0;

    public QuanHomeAdapter(Context context, int type, int itemRes, List<QuanHomeBean.DataBean.UsableBean> data) {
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
        // The deduction amount is followed by 元; for example, a deduction of 20 shows "20元".
        tvMoney.setText(data.get(position).getDisMinusMoney() + "元");
        // The text reads 满, then the threshold, then 减, then the deduction; for example, a
        // threshold of 100 and a deduction of 20 give "满100减20".
        tvAllMoney.setText("满" + data.get(position).getDisAfterMoney() + "减" + data.get(position).getDisMinusMoney());
        // The start and end times are joined by a hyphen exactly as returned, with no date
        // formatting here.
        tvTime.setText(data.get(position).getDisBeginTime() + "-" + data.get(position).getDisOverTime());
        ckNo.setVisibility(View.GONE);
        // type为1时隐藏选中标记
        if (type == 1) {
            ckSelect.setVisibility(View.GONE);
        } else {
            // Any other type, including the default 0, shows the marker; setting it in both
            // branches stops a reused row from keeping the other state.
            ckSelect.setVisibility(View.VISIBLE);
        }
    }
}
