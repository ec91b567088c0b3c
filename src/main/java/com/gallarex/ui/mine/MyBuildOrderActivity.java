/*
 * Shows the user's build orders under two tabs, in progress and completed, in a non-scrolling
 * list. Each tab click sets type, restyles both tab labels and calls getHotgoods. getHotgoods
 * fetches both lists in one GET and shows the one matching type at the moment the reply arrives.
 * Every successful reply builds a fresh adapter around mHotInofList and passes it type. The list
 * is also reloaded in onRestart.
 */
package com.gallarex.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.adapter.MyOrderBuildAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.MyOrderBuildBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.widget.ScrollLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class MyBuildOrderActivity extends BaseActivity {

    private ImageView back;
    private RecyclerView mRvHotGoods;
    private LinearLayout ll_one,ll_two;
    private TextView tv_one,tv_oneboom,tv_two,tv_twoboom;
    private MyOrderBuildAdapter mHotInfoAdapter;
    /**
     * Holds the items of whichever tab is shown. Completed items are added to it as well, so
     * getCompleted must yield UnderwayBean elements.
     */
    private List<MyOrderBuildBean.DataBean.UnderwayBean> mHotInofList = new ArrayList<>();
    /**
     * Last parsed reply; it holds both the underway and the completed lists.
     */
    private MyOrderBuildBean myOrderBuildBean;
    private int type=0;//类型，0，进行中，1已完成

    @Override
    public void init() {
        back = findViewById(R.id.back);
        ll_one = findViewById(R.id.ll_one);
        ll_two = findViewById(R.id.ll_two);
        tv_one = findViewById(R.id.tv_one);
        tv_oneboom = findViewById(R.id.tv_oneboom);
        tv_two = findViewById(R.id.tv_two);
        tv_twoboom = findViewById(R.id.tv_twoboom);
        mRvHotGoods = findViewById(R.id.rv_hot_goods);
        initHotGoods();
        // Runs before the tab listeners are set and with type still 0, so the in-progress tab
        // loads first.
        getHotgoods();
        setOnclick();
    }

    private void setOnclick() {
        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=0;
                // The active tab gets main_color with its underline shown; the other goes to
                // text_999 with its underline gone.
                tv_one.setTextColor(getResources().getColor(R.color.main_color));
                tv_oneboom.setVisibility(View.VISIBLE);
                tv_two.setTextColor(getResources().getColor(R.color.text_999));
                tv_twoboom.setVisibility(View.GONE);
                // Refetches from the server even though the last reply already held both lists.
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
                getHotgoods();

            }
        });
    }

    private void initHotGoods() {
        ScrollLinearLayoutManager mLayoutManager = new ScrollLinearLayoutManager(getContext());//实现recylerview的不可滑动
        mLayoutManager.setScrollEnabled(false);
        // No adapter is set here; getHotgoods sets one on each successful reply.
        mRvHotGoods.setLayoutManager(mLayoutManager);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the current tab on return to this screen, keeping type as it was.
        getHotgoods();
    }

    private void getHotgoods() {
        // GET with no parameters; the reply carries both tabs' lists, and the client picks which
        // one to show.
        Request request = NoHttp.createStringRequest(AppConfig.MY_ORDER_BUILD, RequestMethod.GET);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int repseCode = response.getHeaders().getResponseCode();
                if (repseCode == 200) {
                    String result = response.get();
                    Gson gson = new Gson();
                    if (result.contains("code\":200")) {
                        myOrderBuildBean = gson.fromJson(result, MyOrderBuildBean.class);


                        // Cleared before checking data; the old adapter is told, so a reply with
                        // null data shows an empty list.
                        mHotInofList.clear();
                        // Null until the first successful reply, because initHotGoods sets no
                        // adapter.
                        if (mHotInfoAdapter != null) {
                            mHotInfoAdapter.notifyDataSetChanged();
                        }

                        if (myOrderBuildBean.getData() != null) {
                            // type is read when the reply arrives, so if the user switches to
                            // Completed while a request is in flight, that reply fills the list
                            // from getCompleted.
                            if (type==0){
                                mHotInofList.addAll(myOrderBuildBean.getData().getUnderway());
                                // A new adapter is built on each reply so the current type reaches
                                // it; setAdapter replaces the previous one.
                                mHotInfoAdapter = new MyOrderBuildAdapter(MyBuildOrderActivity.this, R.layout.item_my_order_build, mHotInofList,type);
                                mRvHotGoods.setAdapter(mHotInfoAdapter);
                            }else {
                                mHotInofList.addAll(myOrderBuildBean.getData().getCompleted());
                                mHotInfoAdapter = new MyOrderBuildAdapter(MyBuildOrderActivity.this, R.layout.item_my_order_build, mHotInofList,type);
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
    @Override
    public int getLayout() {
        return R.layout.activity_my_build_order;
    }
}
