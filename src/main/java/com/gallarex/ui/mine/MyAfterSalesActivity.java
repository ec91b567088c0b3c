/*
 * Shows the user's after-sales orders in a non-scrolling list, loading them once when the screen
 * opens. init wires the back button, sets up the list through initHotGoods and then calls
 * getHotgoods. getHotgoods posts a JSON filter to the order endpoint and replaces the list
 * contents with the reply's data.
 */
package com.gallarex.ui.mine;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.adapter.MyOrderAdapterf;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.MyOrderBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.widget.ScrollLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyAfterSalesActivity extends BaseActivity {

    private ImageView back;
    private RecyclerView mRvHotGoods;
    private MyOrderAdapterf mHotInfoAdapter;
    /**
     * Created along with the field, so the adapter built in initHotGoods wraps it before any data
     * arrives.
     */
    private List<MyOrderBean.DataBean> mHotInofList = new ArrayList<>();

    @Override
    public void init() {
        back = findViewById(R.id.back);
        setOnclick();
        mRvHotGoods = findViewById(R.id.rv_hot_goods);
        initHotGoods();
        getHotgoods();
    }
    private void setOnclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initHotGoods() {
        ScrollLinearLayoutManager mLayoutManager = new ScrollLinearLayoutManager(getContext());//实现recylerview的不可滑动
        mLayoutManager.setScrollEnabled(false);
        mRvHotGoods.setLayoutManager(mLayoutManager);
        // Built once; later replies refill the same list and notify this adapter.
        mHotInfoAdapter = new MyOrderAdapterf(this, R.layout.item_my_orderr, mHotInofList);

        mRvHotGoods.setAdapter(mHotInfoAdapter);

    }
    private void getHotgoods() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.MY_ORDER, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("orderStart",4);//售后状态
        // Sends the filter as a JSON body, i.e. {"orderStart":4}, rather than as form fields.
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Non-200 HTTP replies and failures leave the list as it was, since onFailed is
                // empty.
                int repseCode = response.getHeaders().getResponseCode();
                if (repseCode == 200) {
                    String result = response.get();
                    Gson gson = new Gson();
                    // Success is decided by finding the exact text code":200 in the raw body
                    // before any parsing, so the JSON must contain it with no space after the
                    // colon.
                    if (result.contains("code\":200")) {
                        MyOrderBean bean = gson.fromJson(result, MyOrderBean.class);
                        // The list is cleared before the null check, so a reply with null data
                        // empties the list; the adapter is told either way.
                        mHotInofList.clear();
                        if (bean.getData() != null) {
                            mHotInofList.addAll(bean.getData());
                        }
                        mHotInfoAdapter.notifyDataSetChanged();


                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_after_sales;
    }
}
