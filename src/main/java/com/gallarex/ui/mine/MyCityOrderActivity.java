/*
 * Lists the user's city orders under three tabs, with the type field choosing which of the three
 * lists from one POST response fills the RecyclerView. init looks up the views, sets up a
 * non-scrolling layout manager and loads tab 0; each tab click sets type, restyles the headers and
 * fetches again, and so does onRestart. Each fetch clears the shared mHotInofList, refills it from
 * the list that matches type and installs a new MyOrderCityAdapter over it. On tab 1 the adapter's
 * text click confirms receipt of that row's order through PostShouhuo, which fetches again when
 * the server answers code "200".
 */
package com.gallarex.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.adapter.MyOrderCityAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.MyCityBean;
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

public class MyCityOrderActivity extends BaseActivity {

    /**
     * The layout manager is set once in initHotGoods, while the adapter is replaced on every
     * successful fetch.
     */
    private RecyclerView mRvHotGoods;
    private MyOrderCityAdapter mHotInfoAdapter;
    /**
     * The backing list is shared by every adapter created here and is cleared and refilled on each
     * fetch. The receipt callback also reads it to turn a clicked position into an order id.
     */
    private List<MyCityBean.DataBean.HavePayBean> mHotInofList = new ArrayList<>();
    /**
     * Holds the last parsed response, which carries all three order lists even though only the one
     * for type is shown.
     */
    private MyCityBean myCityBean;
    /**
     * tv_one to tv_three are the tab labels; the matching *boom view is shown only under the
     * selected tab.
     */
    private TextView tv_one,tv_two,tv_three,tv_oneboom,tv_twoboom,tv_threeboom;
    private LinearLayout ll_one,ll_two,ll_three;
    private ImageView back;
    /**
     * Read inside getHotgoods when the response arrives, not when the request is sent, so the list
     * filled is the one for the tab selected at that moment.
     */
    private int type=0;//0待支付  1待收货  2已收货

    @Override
    public int getLayout() {
        return R.layout.activity_my_team;
    }

    @Override
    public void init() {

        back=findViewById(R.id.back);//返回
        ll_one=findViewById(R.id.ll_one);
        ll_two=findViewById(R.id.ll_two);
        ll_three=findViewById(R.id.ll_three);
        tv_one=findViewById(R.id.tv_one);
        tv_oneboom=findViewById(R.id.tv_oneboom);
        tv_two=findViewById(R.id.tv_two);
        tv_twoboom=findViewById(R.id.tv_twoboom);
        tv_three=findViewById(R.id.tv_three);
        tv_threeboom=findViewById(R.id.tv_threeboom);
        mRvHotGoods = findViewById(R.id.rv_hot_goods);
        initHotGoods();
        // The first load uses the default type 0, which matches the first tab.
        getHotgoods();

        setOnclick();

    }

    /**
     * 设置点击事件
     */
    private void setOnclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every tab handler follows the same steps: set type, colour its own label main_color and
        // show its underline, grey and hide the other two, then fetch. Each response holds all
        // three lists, but a tab switch still repeats the full request.
        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               type=0;
               tv_one.setTextColor(getResources().getColor(R.color.main_color));
                tv_oneboom.setVisibility(View.VISIBLE);
               tv_two.setTextColor(getResources().getColor(R.color.text_999));
                tv_twoboom.setVisibility(View.GONE);
                tv_three.setTextColor(getResources().getColor(R.color.text_999));
                tv_threeboom.setVisibility(View.GONE);

                getHotgoods();
            }
        });
        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=1;
                tv_one.setTextColor(getResources().getColor(R.color.text_999));
                tv_oneboom.setVisibility(View.GONE);
                tv_two.setTextColor(getResources().getColor(R.color.main_color));
                tv_twoboom.setVisibility(View.VISIBLE);
                tv_three.setTextColor(getResources().getColor(R.color.text_999));
                tv_threeboom.setVisibility(View.GONE);

                getHotgoods();
            }
        });
        ll_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=2;
                tv_one.setTextColor(getResources().getColor(R.color.text_999));
                tv_oneboom.setVisibility(View.GONE);
                tv_two.setTextColor(getResources().getColor(R.color.text_999));
                tv_twoboom.setVisibility(View.GONE);
                tv_three.setTextColor(getResources().getColor(R.color.main_color));
                tv_threeboom.setVisibility(View.VISIBLE);

                getHotgoods();
            }
        });
    }

    //初始化订单列表
    private void initHotGoods() {
        ScrollLinearLayoutManager scrollLinearLayoutManager = new ScrollLinearLayoutManager(getContext());
        // Turns off the list's own scrolling through the app's ScrollLinearLayoutManager.
        scrollLinearLayoutManager.setScrollEnabled(false);
        mRvHotGoods.setLayoutManager(scrollLinearLayoutManager);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches again each time the activity comes back from the stopped state, keeping the tab
        // that is currently selected.
        getHotgoods();
    }
    /**
     * 获取订单列表，按当前选中的状态显示
     */
    private void getHotgoods() {
        // A POST with no body parameters; the same request serves all three tabs.
        Request<String> request = NoHttp.createStringRequest(AppConfig.MY_ORDER_CITY, RequestMethod.POST);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Only HTTP 200 is handled here. Any other status, and every onFailed call, leaves
                // the list as it was.
                if (response.getHeaders().getResponseCode() == 200) {
                    String re = response.get();
                    Gson gson = new Gson();
                    // A plain substring test on the raw text: it matches only the exact text
                    // code":200, with no space after the colon, and any other body leaves the list
                    // unchanged.
                    if(re.contains("code\":200")){
                        myCityBean=gson.fromJson(re,MyCityBean.class);
                        // Cleared before refilling, even when data is null; the attached adapter is
                        // told, so a response without data shows an empty list.
                        mHotInofList.clear();
                        if (mHotInfoAdapter != null) {
                            mHotInfoAdapter.notifyDataSetChanged();
                        }
                        // If data is null, the list stays empty after the clear above.
                        if(myCityBean.getData()!=null){
                            // For example, type 1 fills the rows from getNoReceipt, and only that
                            // branch sets a click callback on the new adapter.
                            if(type==0){
                                mHotInofList.addAll(myCityBean.getData().getNotPay());
                                // A new adapter is built with the current type on every fetch, so
                                // each adapter always carries the tab it was made for.
                                mHotInfoAdapter = new MyOrderCityAdapter(MyCityOrderActivity.this, R.layout.item_my_order_build, mHotInofList, type);
                                mRvHotGoods.setAdapter(mHotInfoAdapter);
                            }else if(type==1){
                                mHotInofList.addAll(myCityBean.getData().getNoReceipt());
                                mHotInfoAdapter = new MyOrderCityAdapter(MyCityOrderActivity.this, R.layout.item_my_order_build, mHotInofList, type);
                                mRvHotGoods.setAdapter(mHotInfoAdapter);
                                mHotInfoAdapter.setOnClickMyTextView(new MyOrderCityAdapter.onClickMyTextView() {
                                    @Override
                                    public void myTextViewClick(int position) {
                                        // position indexes mHotInofList, the same list this
                                        // adapter shows, to find the order id to confirm.
                                        PostShouhuo(mHotInofList.get(position).getId());
                                    }
                                });
                            }else{
                                mHotInofList.addAll(myCityBean.getData().getReceipt());
                                mHotInfoAdapter = new MyOrderCityAdapter(MyCityOrderActivity.this, R.layout.item_my_order_build, mHotInofList, type);
                                mRvHotGoods.setAdapter(mHotInfoAdapter);
                            }
                        }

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

    //确认收货
    private void PostShouhuo(int id){
        // Sends the JSON body {"id": id, "receiptStatus": 1} to mark that order as received.
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOOD_ORDER_SHOUHUO_CITY, RequestMethod.POST);
       Map<String,Object> map=new HashMap<>();
       map.put("id",id);
       map.put("receiptStatus",1);
      JSONObject jsonObject = new JSONObject(map);
      request.setDefineRequestBodyForJson(jsonObject);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // A status other than 200, and every onFailed call, is dropped without any
                // message.
                if (response.getHeaders().getResponseCode() == 200) {
                    String re = response.get();
                    Gson gson = new Gson();
                     JavaBean javaBean=gson.fromJson(re,JavaBean.class);
                     // The code is compared as the string "200". On success the list is fetched
                     // again with type still 1, so it shows the server's new state; otherwise the
                     // server's msg is shown in a toast.
                     if(javaBean.getCode().equals("200")){
                         getHotgoods();
                     }else{
                         Toast.makeText(MyCityOrderActivity.this,javaBean.getMsg(),Toast.LENGTH_LONG).show();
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




}
