package com.gallarex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.MyAddressBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.mine.AddAddressActivity;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's addresses. A row tap is left to the screen (picking an address); the row's own
 * buttons edit the address (AddAddressActivity type 2 with the address as "data") or make it the
 * default one (UPDATE_ADDRESS with the same fields and state 1).
 */
public class MyaddressAdapter extends BaseRecyclerViewAdapter<MyAddressBean.DataBean> {
    private Context context;
    private List<MyAddressBean.DataBean> data;
    private String token;

    public MyaddressAdapter(Context context, int itemRes, List<MyAddressBean.DataBean> data, String token) {
        super(context, itemRes, data);
        this.context = context;
        this.data = data;
        this.token = token;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void subTask(BaseHolder holder, final int position) {
        TextView tvName = (TextView) holder.getView().findViewById(R.id.tv_name);
        TextView tvPhone = (TextView) holder.getView().findViewById(R.id.tv_phone);
        TextView tvAddress = (TextView) holder.getView().findViewById(R.id.tv_address);
        final CheckBox ckDefault = (CheckBox) holder.getView().findViewById(R.id.ck_default);
        TextView tvEdit = (TextView) holder.getView().findViewById(R.id.tv_edit);
        final MyAddressBean.DataBean bean = data.get(position);

        tvName.setText(bean.getName());
        tvPhone.setText(bean.getTelephone());
        // Joined without separators, as the order screens show it.
        tvAddress.setText(text(bean.getProvince()) + text(bean.getCity()) + text(bean.getArea()) + text(bean.getDetailedAddress()));
        // state "1" 默认地址
        ckDefault.setChecked("1".equals(bean.getState()));
        ckDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(bean.getState())) {
                    // Already the default: a tap cannot clear it, another address must be chosen.
                    ckDefault.setChecked(true);
                    return;
                }
                ckDefault.setChecked(false);
                setDefault(bean);
            }
        });
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddAddressActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("data", bean);
                context.startActivity(intent);
            }
        });
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /**
     * Sends the address back unchanged but with state 1. On success it becomes the only default
     * in the list, as the server keeps one default per user.
     */
    private void setDefault(final MyAddressBean.DataBean bean) {
        if (token == null || token.equals("")) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
            return;
        }
        Request<String> request = NoHttp.createStringRequest(AppConfig.UPDATE_ADDRESS, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("customerAddressId", bean.getCustomerAddressId());
        map.put("customerId", bean.getCustomerId());
        map.put("name", bean.getName());
        map.put("telephone", bean.getTelephone());
        map.put("province", bean.getProvince());
        map.put("city", bean.getCity());
        map.put("area", bean.getArea());
        map.put("detailedAddress", bean.getDetailedAddress());
        map.put("code", bean.getCode());
        map.put("state", 1);
        request.setDefineRequestBodyForJson(new JSONObject(map));
        ((BaseActivity) context).request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    JavaBean javaBean = new Gson().fromJson(response.get(), JavaBean.class);
                    if ("200".equals(javaBean.getCode())) {
                        for (MyAddressBean.DataBean item : data) {
                            item.setState(item == bean ? "1" : "0");
                        }
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(context, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }
}
