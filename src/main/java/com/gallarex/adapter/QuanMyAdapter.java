/*
 * Shows the user's vouchers, each with the issuing company's name, a threshold-and-deduction line
 * and its valid period. All three are read from objects nested in the entry at that position. The
 * row count is the size of the list passed to the constructor.
 */
package com.gallarex.adapter;

import android.content.Context;
import android.widget.TextView;

import com.gallarex.R;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.MyDaijinBean;

import java.util.List;

public class QuanMyAdapter extends BaseRecyclerViewAdapter<MyDaijinBean.Data> {
    private Context context;
    private List<MyDaijinBean.Data> data;

    public QuanMyAdapter(Context context, int itemRes, List<MyDaijinBean.Data> data) {
        super(context, itemRes, data);
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void subTask(BaseHolder holder, int position) {
        TextView tvFunName = holder.getView().findViewById(R.id.tv_funname);
        TextView tvName = holder.getView().findViewById(R.id.tv_name);
        TextView tvTime = holder.getView().findViewById(R.id.tv_time);
        // The company name comes from the entry's getFunEnter object, while the other two texts
        // come from its getDiscountShop object.
        tvFunName.setText(data.get(position).getFunEnter().getCorporateName());
        // For example, a threshold of 200 and a deduction of 30 give "满200减30".
        tvName.setText("满" + data.get(position).getDiscountShop().getDisAfterMoney() + "减" + data.get(position).getDiscountShop().getDisMinusMoney());
        tvTime.setText(data.get(position).getDiscountShop().getDisBeginTime() + "-" + data.get(position).getDiscountShop().getDisOverTime());
    }
}
