package com.gallarex.adapter;

import android.content.Context;
import android.widget.TextView;

import com.gallarex.R;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.BuildQuanBean;

import java.util.List;

/**
 * Lists the coupons a shop offers, in the coupon dialog of a goods or rental detail screen. The
 * rows only show the coupons; an order screen later offers the usable ones. Type 1 is a
 * construction or material shop, type 2 a rental shop.
 */
public class BuildQuanAdapter extends BaseRecyclerViewAdapter<BuildQuanBean.DataBean> {
    /**
     * Any value other than 2 gives the shop label to unnamed coupons.
     */
    private int type = 1;

    public BuildQuanAdapter(Context context, int type, int itemRes, List<BuildQuanBean.DataBean> data) {
        super(context, itemRes, data);
        this.type = type;
    }

    @Override
    public void subTask(BaseHolder holder, int position) {
        TextView tvName = holder.getView().findViewById(R.id.tv_name);
        TextView tvMoney = holder.getView().findViewById(R.id.tv_money);
        TextView tvAllMoney = holder.getView().findViewById(R.id.tv_allmoney);
        TextView tvTime = holder.getView().findViewById(R.id.tv_time);
        BuildQuanBean.DataBean bean = mData.get(position);
        // The coupon's own name when it has one; otherwise type 2 是租赁店铺的优惠券
        if (bean.getDisName() != null && !bean.getDisName().equals("")) {
            tvName.setText(bean.getDisName());
        } else if (type == 2) {
            tvName.setText("租赁优惠券");
        } else {
            tvName.setText("店铺优惠券");
        }
        // Amounts are printed as the numbers convert to text, with no rounding.
        tvMoney.setText(bean.getDisMinusMoney() + "元");
        // For example, after-money 100 and minus-money 10 give "满100.0减10.0".
        tvAllMoney.setText("满" + bean.getDisAfterMoney() + "减" + bean.getDisMinusMoney());
        // Start and end times are shown as received, joined with a dash.
        tvTime.setText(bean.getDisBeginTime() + "-" + bean.getDisOverTime());
    }
}
