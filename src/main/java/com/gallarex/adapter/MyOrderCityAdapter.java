/*
 * Binds same-city orders into order rows. The shared fields are filled the same way for every tab,
 * and then the state text and buttons are chosen by the type given at construction. Both buttons
 * are hidden first on each bind and only the tab's own button is shown again, so a recycled row
 * never keeps another tab's button. Confirming receipt is handed back to the screen through the
 * position callback, while payment is started here directly.
 */
package com.gallarex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallarex.R;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.MyCityBean;
import com.gallarex.ui.order.OrderInfoActivity;

import java.util.List;

/**
 * Same-city orders of MyCityOrderActivity, by tab: type 0 (not paid) rows lead to payment of the
 * existing order (OrderInfoActivity type 6 with cityOrderId), type 1 (not received) rows can be
 * confirmed as received through setOnClickMyTextView, type 2 (received) rows only show.
 */
public class MyOrderCityAdapter extends BaseRecyclerViewAdapter<MyCityBean.DataBean.HavePayBean> {
    /**
     * Fixed for each adapter instance; any value other than 0 and 1 falls into the received
     * branch.
     */
    private int type = 0;//0待支付  1待收货  2已收货
    /**
     * Set by the screen; while it is null, tapping confirm receipt does nothing.
     */
    private onClickMyTextView onClickMyTextView;

    public MyOrderCityAdapter(Context context, int itemRes, List<MyCityBean.DataBean.HavePayBean> data, int type) {
        super(context, itemRes, data);
        this.type = type;
    }

    @Override
    public void subTask(BaseHolder holder, final int position) {
        TextView tvNumber = holder.getView().findViewById(R.id.tv_number);
        TextView tvState = holder.getView().findViewById(R.id.tv_state);
        ImageView imImg = holder.getView().findViewById(R.id.im_img);
        TextView tvName = holder.getView().findViewById(R.id.tv_name);
        TextView tvShop = holder.getView().findViewById(R.id.tv_shop);
        TextView tvContent = holder.getView().findViewById(R.id.tv_content);
        TextView tvCount = holder.getView().findViewById(R.id.tv_count);
        TextView tvMoney = holder.getView().findViewById(R.id.tv_money);
        TextView tvTime = holder.getView().findViewById(R.id.tv_time);
        TextView tvPay = holder.getView().findViewById(R.id.tv_pay);
        TextView tvShouhuo = holder.getView().findViewById(R.id.tv_shouhuo);
        final MyCityBean.DataBean.HavePayBean bean = mData.get(position);

        // A null order number shows only the label.
        tvNumber.setText("订单号：" + (bean.getOrderNumber() == null ? "" : bean.getOrderNumber()));
        Glide.with(mContext).load(bean.getProductImage()).error(R.drawable.logo).dontAnimate().into(imImg);
        tvName.setText(bean.getProductName());
        tvShop.setText(bean.getCorporateName());
        tvContent.setText(bean.getSpecificationName());
        // For example, a rent number of 3 shows as *3.
        tvCount.setText("*" + bean.getOrderRentNum());
        tvMoney.setText("￥" + bean.getOrderPayMoney());
        tvTime.setText(bean.getAddTime());

        // Hidden first because each tab shows at most one of the two buttons.
        tvPay.setVisibility(View.GONE);
        tvShouhuo.setVisibility(View.GONE);
        if (type == 0) {
            tvState.setText("待支付");
            tvPay.setText("去支付");
            tvPay.setVisibility(View.VISIBLE);
            tvPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 6 pays an order that already exists, so only its id and amount go.
                    Intent intent = new Intent(mContext, OrderInfoActivity.class);
                    intent.putExtra("type", 6);
                    intent.putExtra("cityOrderId", bean.getId());
                    // The pay amount shown in the row is what the payment screen receives as the
                    // total.
                    intent.putExtra("allMoney", bean.getOrderPayMoney());
                    mContext.startActivity(intent);
                }
            });
        } else if (type == 1) {
            tvState.setText("待收货");
            tvShouhuo.setVisibility(View.VISIBLE);
            tvShouhuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickMyTextView != null) {
                        onClickMyTextView.myTextViewClick(position);
                    }
                }
            });
        } else {
            // Received orders have no actions, so both buttons stay hidden.
            tvState.setText("已收货");
        }
    }

    /**
     * A listener set after binding still takes effect, because each click reads this field when it
     * happens.
     */
    public void setOnClickMyTextView(onClickMyTextView onClickMyTextView) {
        this.onClickMyTextView = onClickMyTextView;
    }

    /**
     * Confirm receipt of the order at the position.
     */
    public interface onClickMyTextView {
        void myTextViewClick(int position);
    }
}
