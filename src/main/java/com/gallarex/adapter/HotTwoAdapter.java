/*
 * Shows order rows in a RecyclerView and hands taps on each row's tv_qiangdan view to an optional
 * listener. subTask binds region, name, mobile, order number and time from the inherited mData
 * list. The registered onListener receives the id and price of the tapped row.
 */
package com.gallarex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gallarex.R;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.HoomGoodsBean;

import java.util.List;

public class HotTwoAdapter extends BaseRecyclerViewAdapter<HoomGoodsBean.DataBean.ListBean> {
    private Context context;

    public HotTwoAdapter(Context context, int layoutId, List<HoomGoodsBean.DataBean.ListBean> mData) {
        super(context, layoutId, mData);
        this.context = context;
    }
    @Override
    public void subTask(BaseHolder holder, int position) {
        TextView tv_title = holder.getView().findViewById(R.id.tv_title);
        TextView tv_name = holder.getView().findViewById(R.id.tv_name);
        TextView tv_mobile = holder.getView().findViewById(R.id.tv_mobile);
        TextView tv_qiangdan = holder.getView().findViewById(R.id.tv_qiangdan);
        TextView tv_order_cn = holder.getView().findViewById(R.id.tv_order_cn);
        TextView tv_time = holder.getView().findViewById(R.id.tv_time);
        tv_title.setText(mData.get(position).getRegion());
        tv_name.setText(mData.get(position).getName());
        tv_mobile.setText(mData.get(position).getMobile());
        tv_order_cn.setText("订单号: "+mData.get(position).getNumber());
        tv_time.setText(mData.get(position).getUpdate_time());

        // The listener field is read at click time, so a listener set after binding still gets the
        // taps; with none set, taps do nothing.
        tv_qiangdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null)
                    listener.OnListener(mData.get(position).getId(),mData.get(position).getPrice());
            }
        });
    }
    private onListener listener;

    public void setListener(onListener listener) {
        this.listener = listener;
    }

    /**
     * Row callback: orderId is the item's id and price is its price, both taken from the item at
     * the position that was bound.
     */
    public interface onListener {
        public void OnListener(int orderId, double price);
    }
}
