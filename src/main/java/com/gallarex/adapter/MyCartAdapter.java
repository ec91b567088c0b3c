package com.gallarex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallarex.R;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.MyCartBean;

import java.util.List;

/**
 * Cart lines with a tick box and a count stepper. MyCartActivity reads the ticks and counts from
 * the beans when it checks out, so the rows only change the beans and refresh themselves: a tick
 * sets the select flag, and a count change also updates the line price (unit price times count),
 * which the order screen uses as the amount to pay.
 */
public class MyCartAdapter extends BaseRecyclerViewAdapter<MyCartBean.DataBean> {

    public MyCartAdapter(Context context, int itemRes, List<MyCartBean.DataBean> data) {
        super(context, itemRes, data);
    }

    @Override
    public void subTask(final BaseHolder holder, int position) {
        final CheckBox ckSelect = holder.getView().findViewById(R.id.ck_select);
        ImageView imImg = holder.getView().findViewById(R.id.im_img);
        TextView tvName = holder.getView().findViewById(R.id.tv_name);
        TextView tvContent = holder.getView().findViewById(R.id.tv_content);
        TextView tvPrice = holder.getView().findViewById(R.id.tv_price);
        TextView tvCut = holder.getView().findViewById(R.id.tv_cut);
        TextView tvCount = holder.getView().findViewById(R.id.tv_count);
        TextView tvAdd = holder.getView().findViewById(R.id.tv_add);
        TextView tvMoney = holder.getView().findViewById(R.id.tv_money);
        // The listeners below capture this bean and change it directly, so they act on this line
        // even if rows move.
        final MyCartBean.DataBean bean = mData.get(position);

        if (bean.getShopGoods() != null) {
            Glide.with(mContext).load(bean.getShopGoods().getShopGoodsImg()).error(R.drawable.logo).dontAnimate().into(imImg);
            // The goods name when the server sends one, otherwise the shop's name.
            if (bean.getShopGoods().getShopGoodsName() != null) {
                tvName.setText(bean.getShopGoods().getShopGoodsName());
            } else {
                tvName.setText(bean.getShopGoods().getCorporateName());
            }
        } else {
            imImg.setImageResource(R.drawable.logo);
            tvName.setText("");
        }
        // Worked out on each bind and held by the stepper listeners; every rebind after a count
        // change works it out again.
        final double unitPrice = unitPrice(bean);
        if (bean.getSpecification() != null) {
            tvContent.setText(bean.getSpecification().getSpecificationName());
        } else {
            tvContent.setText("");
        }
        tvPrice.setText("￥" + unitPrice);
        tvCount.setText(bean.getCount() + "");
        tvMoney.setText("￥" + bean.getPrice());
        // A click listener rather than a checked-change one, so setting the state of a recycled
        // row does not write into another line.
        ckSelect.setChecked(bean.isSelect());
        ckSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.setSelect(ckSelect.isChecked());
            }
        });
        // 数量最少为1
        tvCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getCount() > 1) {
                    setCount(bean, bean.getCount() - 1, unitPrice);
                    // The holder's current position, since rows may have shifted after the bind.
                    notifyItemChanged(holder.getAdapterPosition());
                }
            }
        });
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit on the count.
                setCount(bean, bean.getCount() + 1, unitPrice);
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    /**
     * The price of one piece: the specification's price, or the line price over the count when no
     * specification came with the line.
     */
    private double unitPrice(MyCartBean.DataBean bean) {
        // A specification price of zero or less is ignored, and the line price decides.
        if (bean.getSpecification() != null && bean.getSpecification().getSpecificationPrice() > 0) {
            return bean.getSpecification().getSpecificationPrice();
        }
        // For example, line price 37.5 and count 3 give 12.5. A count of 0 or less leaves the line
        // price as the unit price.
        return bean.getCount() > 0 ? bean.getPrice() / bean.getCount() : bean.getPrice();
    }

    /**
     * For example, unit price 12.5 and count 3 make the line price 37.5.
     */
    private void setCount(MyCartBean.DataBean bean, int count, double unitPrice) {
        bean.setCount(count);
        // Rounded to cents: unit 0.333 and count 2 give 0.666, stored as 0.67.
        bean.setPrice(Math.round(unitPrice * count * 100) / 100.0);
    }
}
