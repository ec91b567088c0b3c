/*
 * Binds each cart entry to a row showing the shop image, the shop name, the chosen specification,
 * the unit price, the quantity, the line total and the coupon name. The list given to the
 * constructor is also handed to the base adapter, so subTask reads the same entries by position. A
 * tap on the coupon area is passed out with the row position to the listener set through
 * setOnClickMyTextView, so the caller decides what that tap does.
 */
package com.gallarex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallarex.R;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.BuildQuanBean;
import com.gallarex.bean.MyCartBean;
import com.gallarex.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseRecyclerViewAdapter<MyCartBean.DataBean> {
    /**
     * Holds the same list object the caller passed in, so changes the caller makes to it appear
     * when rows are bound again.
     */
    private List<MyCartBean.DataBean> data = new ArrayList<>();
    private Context context;
    List<BuildQuanBean.DataBean> list = new ArrayList<>();

    public OrderAdapter(Context context, int itemRes, List<MyCartBean.DataBean> data) {
        super(context, itemRes, data);
        this.context = context;
        this.data = data;
    }

    @Override
    public void subTask(BaseHolder holder, final int position) {
        RoundImageView imHead = holder.getView().findViewById(R.id.im_head);
        TextView tvName = holder.getView().findViewById(R.id.tv_name);
        TextView tvContent = holder.getView().findViewById(R.id.tv_content);
        TextView tvPrice = holder.getView().findViewById(R.id.tv_price);
        TextView tvCount = holder.getView().findViewById(R.id.tv_count);
        LinearLayout llQuan = holder.getView().findViewById(R.id.ll_quan);
        TextView tvMoney = holder.getView().findViewById(R.id.tv_money);
        TextView tvQuan = holder.getView().findViewById(R.id.tv_quan);
        tvQuan.setText(data.get(position).getCuponName());
        // If the image fails to load, the logo drawable is shown instead, and dontAnimate makes a
        // reused row switch pictures without a fade.
        Glide.with(context).load(data.get(position).getShopGoods().getShopGoodsImg()).error(R.drawable.logo).dontAnimate().into(imHead);
        tvName.setText(data.get(position).getShopGoods().getCorporateName());
        tvContent.setText(data.get(position).getSpecification().getSpecificationName());
        tvPrice.setText("￥" + data.get(position).getSpecification().getSpecificationPrice());
        tvCount.setText("*" + data.get(position).getCount());
        // The line total is the unit price times the count; for example, a price of 20 and a count
        // of 3 show 60 after the ￥ sign.
        tvMoney.setText("￥" + (data.get(position).getSpecification().getSpecificationPrice() * data.get(position).getCount()));
        llQuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the final parameter captured when the row was bound, so the listener
                // receives the index of the entry this row showed at that time.
                onClickMyTextView.myTextViewClick(position);
            }
        });
    }

    private RightCityBaseAdapter.onClickMyTextView onClickMyTextView;

    public interface onClickMyTextView {
        void myTextViewClick(int position);
    }

    /**
     * Stores the listener that receives coupon-area taps; set it before rows can be tapped.
     */
    public void setOnClickMyTextView(RightCityBaseAdapter.onClickMyTextView onClickMyTextView) {
        this.onClickMyTextView = onClickMyTextView;
    }


}
