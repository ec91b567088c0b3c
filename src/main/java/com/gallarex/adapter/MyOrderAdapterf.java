package com.gallarex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallarex.R;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.MyOrderBean;

import java.util.List;

/**
 * Goods order lines of MyOrderActivity and MyAfterSalesActivity. The state (orderStart: 1 unpaid,
 * 2 paid and on its way, 3 received, 4 after-sales) decides the row's actions: a paid line can be
 * confirmed as received (setOnClickMyTextView) or returned (setOnClickMyTuihuoView), a received
 * one can still be returned. The screen sends the requests and reloads.
 */
public class MyOrderAdapterf extends BaseRecyclerViewAdapter<MyOrderBean.DataBean> {
    private onClickMyTextView onClickMyTextView;
    private onClickTuihuo onClickTuihuo;

    public MyOrderAdapterf(Context context, int itemRes, List<MyOrderBean.DataBean> data) {
        super(context, itemRes, data);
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
        TextView tvShouhuo = holder.getView().findViewById(R.id.tv_shouhuo);
        TextView tvTuihuo = holder.getView().findViewById(R.id.tv_tuihuo);
        // The listeners below report this bind-time position. The screen reloads after each
        // request, so the position stays in step.
        MyOrderBean.DataBean bean = mData.get(position);

        // A missing order number shows just the label.
        tvNumber.setText("订单号：" + (bean.getOrderNumber() == null ? "" : bean.getOrderNumber()));
        Glide.with(mContext).load(bean.getShopGoodsImg()).error(R.drawable.logo).dontAnimate().into(imImg);
        tvName.setText(bean.getShopGoodsName());
        tvShop.setText(bean.getCorporateName());
        tvContent.setText(bean.getSpecificationName());
        // The quantity shows as "*" followed by orderRentNum.
        tvCount.setText("*" + bean.getOrderRentNum());
        tvMoney.setText("￥" + bean.getOrderPayMoney());
        tvTime.setText(bean.getAddTime());

        // Both buttons start hidden, so a recycled row shows only what its own state allows.
        // States 1, 4 and unknown states rely on this.
        tvShouhuo.setVisibility(View.GONE);
        tvTuihuo.setVisibility(View.GONE);
        // 1待付款 2待收货 3已完成 4售后
        switch (bean.getOrderStart()) {
            case 1:
                tvState.setText("待付款");
                break;
            case 2:
                tvState.setText("待收货");
                tvShouhuo.setVisibility(View.VISIBLE);
                // The same button asks for a return here and for after-sales in state 3; both go
                // to setOnClickMyTuihuoView.
                tvTuihuo.setText("申请退货");
                tvTuihuo.setVisibility(View.VISIBLE);
                break;
            case 3:
                tvState.setText("已完成");
                tvTuihuo.setText("申请售后");
                tvTuihuo.setVisibility(View.VISIBLE);
                break;
            case 4:
                tvState.setText("售后中");
                break;
            // Unknown states show no state text and, because of the resets above, no buttons.
            default:
                tvState.setText("");
                break;
        }
        // The after-sales screen sets no listeners; its rows (state 4) show no buttons, and a
        // missing listener is skipped anyway.
        tvShouhuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickMyTextView != null) {
                    onClickMyTextView.myTextViewClick(position);
                }
            }
        });
        // Set on every row, but the button is hidden in states 1 and 4, so it is never clicked
        // there.
        tvTuihuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Confirm receipt of the line at the position.
     */
    public interface onClickMyTextView {
        void myTextViewClick(int position);
    }

    public void setOnClickMyTuihuoView(onClickTuihuo onClickTuihuo) {
        this.onClickTuihuo = onClickTuihuo;
    }

    /**
     * Ask to return the line at the position.
     */
    public interface onClickTuihuo {
        void myTuihuoViewClick(int position);
    }
}
