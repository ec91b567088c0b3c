package com.gallarex.adapter;

import android.content.Context;
import android.widget.TextView;

import com.gallarex.R;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.FenBean;

import java.util.List;

/**
 * Points history list showing a description, a time and a signed amount per entry.
 */
public class FenAdapter extends BaseRecyclerViewAdapter<FenBean.DataBean> {
    private Context context;
    private List<FenBean.DataBean> data;

    public FenAdapter(Context context, int layoutId, List<FenBean.DataBean> mData) {
        super(context, layoutId, mData);
        this.context = context;
        data = mData;
    }

    /**
     * Counts from the list given to the constructor, so that list must not be null.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }
    @Override
    public void subTask(BaseHolder holder, int position) {
        TextView tv_name = holder.getView().findViewById(R.id.tv_name) ;
        TextView tv_time = holder.getView().findViewById(R.id.tv_time) ;
        TextView tv_price = holder.getView().findViewById(R.id.tv_price) ;

        tv_name.setText(data.get(position).getIntegralParticulars());
        tv_time.setText(data.get(position).getAddTime());
        // The sign comes from getJiaJian() and is placed in front of the amount, for example "+"
        // and 10 give "+10积分".
        tv_price.setText(data.get(position).getJiaJian()+data.get(position).getIntegralMoney()+ "积分");
    }
}
