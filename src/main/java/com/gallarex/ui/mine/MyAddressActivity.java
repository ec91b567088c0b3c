/*
 * Lists the signed-in user's saved addresses in a pull-to-refresh list. When the screen is opened
 * with the extra "type" set to 1, tapping an address sends it back to the caller. init binds the
 * views, builds the adapter over mHotInofList and calls getData, which posts to the address
 * endpoint and appends the reply's entries to that list. Pull-to-refresh and onRestart both reset
 * page_num and clear the list before calling getData again, so the rows are rebuilt rather than
 * duplicated. onRestart also covers coming back from AddAddressActivity.
 */
package com.gallarex.ui.mine;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.adapter.MyaddressAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.MyAddressBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.utils.SafePreference;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class MyAddressActivity extends BaseActivity {
    /**
     * Passed to setResult as the result code, so the caller receives 999 in onActivityResult when
     * an address is picked.
     */
    private static final int REQUEST_ADDRESS = 999;
    private ImageView back;
    private RecyclerView mRclist;
    private TextView add_address;
    private MyaddressAdapter myAdapter;
    /**
     * Backing list for the adapter; every path either clears it or appends to it and then calls
     * notifyDataSetChanged.
     */
    private List<MyAddressBean.DataBean> mHotInofList;
    private String token = "";
    private int page_num = 1; // 展现的页数 默认第一页
    /**
     * Stays 1 because no response updates it: the one reply holds every address, so load-more
     * has no further page to fetch.
     */
    private int totalPage = 1;//总共多少页
    private ImageView im_nodata;
    private SmartRefreshLayout refreshLayout;
    /**
     * Read from the launching intent's "type" extra. 1 means pick mode, where tapping a row
     * returns it; any other value, including the default 0, makes taps do nothing.
     */
    private int type = 0;


    @Override
    public void init() {

        back = findViewById(R.id.back);
        mRclist = findViewById(R.id.rv_addresslist);
        add_address = findViewById(R.id.add_address);
        mHotInofList = new ArrayList<>();
        // Read here because the adapter receives the token when it is constructed.
        token = SafePreference.getToken(getContext());
        im_nodata = findViewById(R.id.im_nodata);
        refreshLayout = findViewById(R.id.refreshLayout);
        type=getIntent().getIntExtra("type",0);
        mRclist.setLayoutManager(new LinearLayoutManager(getContext()));
        myAdapter =  new MyaddressAdapter(getContext(), R.layout.item_my_address, mHotInofList, token);

        mRclist.setAdapter(myAdapter);


        setOnclick();
        getData();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reset before clearing so the reload starts again from the first page instead of adding
        // to what was already shown.
        page_num = 1;
        mHotInofList.clear();
        myAdapter.notifyDataSetChanged();
        getData();
    }


    private void setOnclick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void OnClick(View v, BaseHolder holder, int position) {
                if(type==1){
                    // Reuses the launching intent as the result, so its original extras travel
                    // back alongside the two added here.
                    Intent intent = getIntent();
                    intent.putExtra("customerAddressId",mHotInofList.get(position).getCustomerAddressId());
                    // The parts are joined with no separator: province "P", city "C", area "A" and
                    // detail "12 Road" give "PCA12 Road".
                    intent.putExtra("customerAddress",mHotInofList.get(position).getProvince()+mHotInofList.get(position).getCity()+mHotInofList.get(position).getArea()+mHotInofList.get(position).getDetailedAddress());
                    setResult(REQUEST_ADDRESS,intent);
                    finish();
                }

            }
        });
        add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
                // Opens the add screen; the new address appears when onRestart reloads the list on
                // return.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // The spinner closes after a fixed one second whatever the request is doing, since
                // no response handler ends it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                    }
                }, 1000);
                page_num = 1;
                mHotInofList.clear();
                myAdapter.notifyDataSetChanged();
                getData();
            }

        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {//上拉加载
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // With totalPage fixed at 1 this test never passes, so the footer just closes
                // after a second without any request.
                if (page_num < totalPage) {
                    page_num++;
                    getData();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadMore();

                    }
                }, 1000 /*延迟的时间*/);

            }
        });

    }



    @Override
    public int getLayout() {
        return R.layout.activity_my_address;
    }


    private void getData() {

        // Rereads the stored token into the field before each request.
        token = SafePreference.getToken(MyAddressActivity.this);
        // POST with no body set here; page_num is not added to the request.
        Request request = NoHttp.createStringRequest(AppConfig.MY_VOLUU, RequestMethod.POST);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // A non-200 HTTP status or a body code other than "200" leaves the screen
                // unchanged, as does a failure, since onFailed is empty.
                int repseCode = response.getHeaders().getResponseCode();
                if (repseCode == 200) {
                    String result = response.get();
                    Gson gson = new Gson();
                    // The first parse reads only the status code, as a string; the same text is
                    // then parsed again into MyAddressBean for the data.
                    JavaBean b = new Gson().fromJson(result, JavaBean.class);
                    if (b.getCode().equals("200")) {
                        MyAddressBean bean = gson.fromJson(result, MyAddressBean.class);
                        // An empty reply keeps the list visible if rows are already there, and
                        // shows the no-data image only when the list is empty too.
                        if (bean.getData() == null || bean.getData().size() == 0) {
                            if (mHotInofList != null && mHotInofList.size() != 0) {
                                im_nodata.setVisibility(View.GONE);
                                mRclist.setVisibility(View.VISIBLE);
                                myAdapter.notifyDataSetChanged();

                            } else {
                                im_nodata.setVisibility(View.VISIBLE);
                                mRclist.setVisibility(View.GONE);
                            }
                        } else {
                            im_nodata.setVisibility(View.GONE);
                            mRclist.setVisibility(View.VISIBLE);

                            // Appends rather than replaces, which is why each reload clears the
                            // list first.
                            mHotInofList.addAll(bean.getData());
                            myAdapter.notifyDataSetChanged();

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
}
