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
import com.gallarex.bean.MyOrderZulinBean;
import com.gallarex.ui.order.OrderInfoActivity;

import java.util.List;

/**
 * Rental orders of MyZulinOrderActivity, by tab (the orderStart sent): type 0 (not paid) rows lead
 * to payment of the existing order, type 1 (renting) rows can be renewed the same way, or the
 * user can ask to end the lease (setOnClickMyTextView, sent with afterType 1) or for after-sales
 * service (setOnClickMyTuihuoView, afterType 0); type 5 (after-sales) rows only show. Payment of
 * an existing lease is OrderInfoActivity type 4 with rentOrderId.
 */
public class MyOrderZulinAdapter extends BaseRecyclerViewAdapter<MyOrderZulinBean.Data> {
    /**
     * Fixed per tab. Any type other than 0 or 1 shows as after-sales with no buttons.
     */
    private int type = 0;//0待付款 1租赁中 5售后
    private onClickMyTextView onClickMyTextView;
    private onClickTuihuo onClickTuihuo;

    public MyOrderZulinAdapter(Context context, int itemRes, List<MyOrderZulinBean.Data> data, int type) {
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
        TextView tvTuizu = holder.getView().findViewById(R.id.tv_tuizu);
        TextView tvShouhou = holder.getView().findViewById(R.id.tv_shouhou);
        final MyOrderZulinBean.Data bean = mData.get(position);

        // A missing order number shows just the label.
        tvNumber.setText("订单号：" + (bean.getOrderNumber() == null ? "" : bean.getOrderNumber()));
        Glide.with(mContext).load(bean.getRentImgUrl()).error(R.drawable.logo).dontAnimate().into(imImg);
        tvName.setText(bean.getRentName());
        tvShop.setText(bean.getCorporateName());
        tvContent.setText(bean.getSpecificationName());
        // The quantity shows as "*" followed by orderRentNum.
        tvCount.setText("*" + bean.getOrderRentNum());
        tvMoney.setText("￥" + bean.getOrderPayMoney());
        tvTime.setText(bean.getAddTime());

        // All three buttons start hidden; each branch shows only its own.
        tvPay.setVisibility(View.GONE);
        tvTuizu.setVisibility(View.GONE);
        tvShouhou.setVisibility(View.GONE);
        if (type == 0) {
            tvState.setText("待付款");
            tvPay.setText("去支付");
            tvPay.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            // A renting row can pay again, end the lease or ask for after-sales.
            tvState.setText("租赁中");
            tvPay.setText("续租");
            tvPay.setVisibility(View.VISIBLE);
            tvTuizu.setVisibility(View.VISIBLE);
            tvShouhou.setVisibility(View.VISIBLE);
        } else {
            tvState.setText("售后中");
        }
        // One listener serves both the first payment and a renewal. It is set on every row, but
        // the button is hidden in other tabs.
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 4 pays an existing lease again for the same amount: its first payment, or
                // a renewal while it runs.
                Intent intent = new Intent(mContext, OrderInfoActivity.class);
                intent.putExtra("type", 4);
                // The lease is named by rentOrderId, not by a position.
                intent.putExtra("rentOrderId", bean.getRentOrderId());
                intent.putExtra("allMoney", bean.getOrderPayMoney());
                mContext.startActivity(intent);
            }
        });
        tvTuizu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the bind-time position; without a listener the click does nothing.
                if (onClickMyTextView != null) {
                    onClickMyTextView.myTextViewClick(position);
                }
            }
        });
        tvShouhou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the bind-time position for an after-sales request; without a listener
                // the click does nothing.
                if (onClickTuihuo != null) {
                    onClickTuihuo.myTuihuoViewClick(position);
                }
            }
        });
    }

    public void setOnClickMyTextView(onClickMyTextView onClickMyTextView) {
        this.onClickMyTextView = onClickMyTextView;
    }

    /**
     * Ask to end the lease of the order at the position.
     */
    public interface onClickMyTextView {
        void myTextViewClick(int position);
    }

    public void setOnClickMyTuihuoView(onClickTuihuo onClickTuihuo) {
        this.onClickTuihuo = onClickTuihuo;
    }

    /**
     * Ask for after-sales service on the order at the position.
     */
    public interface onClickTuihuo {
        void myTuihuoViewClick(int position);
    }
}
