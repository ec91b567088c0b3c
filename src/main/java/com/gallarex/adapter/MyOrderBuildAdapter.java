/*
 * Binds construction orders into order rows. Depending on the tab type fixed at construction, each
 * row either gets a continue-payment button that starts BuildOrderActivity or has that button
 * hidden. Every view is set on each bind, including clearing the listener on completed rows, so a
 * recycled row carries nothing over from another order. The shared row layout also holds a count
 * and a receive button, which this adapter blanks and hides.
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
import com.gallarex.bean.MyOrderBuildBean;
import com.gallarex.ui.order.BuildOrderActivity;

import java.util.List;

/**
 * Construction orders of MyBuildOrderActivity. Type 0 (in progress) rows lead to the next
 * instalment: BuildOrderActivity for the existing order (isfirst false, so it loads what was paid
 * so far). Type 1 (completed) rows only show.
 */
public class MyOrderBuildAdapter extends BaseRecyclerViewAdapter<MyOrderBuildBean.DataBean.UnderwayBean> {
    /**
     * Chosen by the screen for each tab; any value other than 0 is treated as completed.
     */
    private int type = 0;//0进行中 1已完成

    public MyOrderBuildAdapter(Context context, int itemRes, List<MyOrderBuildBean.DataBean.UnderwayBean> data, int type) {
        super(context, itemRes, data);
        this.type = type;
    }

    @Override
    public void subTask(BaseHolder holder, int position) {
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
        final MyOrderBuildBean.DataBean.UnderwayBean bean = mData.get(position);

        // A null order number shows just the label instead of the text null.
        tvNumber.setText("订单号：" + (bean.getOrderNumber() == null ? "" : bean.getOrderNumber()));
        Glide.with(mContext).load(bean.getProductImage()).error(R.drawable.logo).dontAnimate().into(imImg);
        tvName.setText(bean.getProductName());
        tvShop.setText(bean.getCorporateName());
        tvContent.setText(bean.getSpecificationName());
        // No quantity is shown for these orders; clearing it keeps a recycled row from showing
        // another order's count.
        tvCount.setText("");
        tvMoney.setText("￥" + bean.getOrderMoney());
        tvTime.setText(bean.getAddTime());
        // This list never confirms receipt, so the button is hidden on every bind.
        tvShouhuo.setVisibility(View.GONE);
        if (type == 0) {
            tvState.setText("进行中");
            tvPay.setText("继续支付");
            tvPay.setVisibility(View.VISIBLE);
            tvPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BuildOrderActivity.class);
                    intent.putExtra("isfirst", false);
                    intent.putExtra("allMoney", bean.getOrderMoney());
                    intent.putExtra("orderConstructionFromId", bean.getOrderConstructionFromId());
                    mContext.startActivity(intent);
                }
            });
        } else {
            tvState.setText("已完成");
            tvPay.setVisibility(View.GONE);
            // The listener is removed as well as the button hidden, so the button holds no
            // listener from an earlier bind.
            tvPay.setOnClickListener(null);
        }
    }
}
