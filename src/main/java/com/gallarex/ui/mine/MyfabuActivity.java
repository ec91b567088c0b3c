/*
 * Shows the user's own posts: init wires the views and a grid adapter over a list, then getData
 * posts to the my-posts address and, on a success code, refills that same list and tells the
 * adapter. The list object is shared with the adapter for the whole screen, so it is only cleared
 * and refilled, never replaced.
 */
package com.gallarex.ui.mine;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarex.R;
import com.gallarex.adapter.RightCityBaseAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.CityGoodBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.sing.AppConfig;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发布: the user's own posts in the same-city feed, newest first, shown like the feed.
 */
public class MyfabuActivity extends BaseActivity {
    private ImageView back;
    private TextView tv_title;
    private TextView tv_nodata;
    private GridView classify_grid;
    /**
     * Created here so the adapter gets a non-null list in init, before any reply arrives.
     */
    private List<CityGoodBean.DataBean> nowGridMapList = new ArrayList<>();
    private RightCityBaseAdapter rightBaseAdapter;

    @Override
    public int getLayout() {
        return R.layout.activity_myfabu;
    }

    @Override
    public void init() {
        back = findViewById(R.id.back);
        tv_title = findViewById(R.id.tv_title);
        tv_nodata = findViewById(R.id.tv_nodata);
        classify_grid = findViewById(R.id.classify_grid);
        tv_title.setText("我的发布");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is given this list object itself, so the later clear and addAll reach it in
        // place before notifyDataSetChanged.
        rightBaseAdapter = new RightCityBaseAdapter(this, nowGridMapList);
        // Liking and commenting are done in the feed; here the counts only show.
        rightBaseAdapter.setOnClickMyTextView(new RightCityBaseAdapter.onClickMyTextView() {
            @Override
            public void myTextViewClick(int position) {
            }
        });
        rightBaseAdapter.setOnClickMyPinlun(new RightCityBaseAdapter.onClickMyPinlun() {
            @Override
            public void myPinglunClick(int position) {
            }
        });
        classify_grid.setAdapter(rightBaseAdapter);
        getData();
    }

    private void getData() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.MY_FABU, RequestMethod.POST);
        // The 0 is the request id, handed back as what to each callback.
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Only an HTTP 200 is read; any other status, like onFailed, shows the
                // network-error toast and leaves the list as it was.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    Gson gson = new Gson();
                    // Parsed first as the common reply to read code and msg; the body is parsed a
                    // second time as CityGoodBean only when code is the string "200".
                    JavaBean bean = gson.fromJson(result, JavaBean.class);
                    if ("200".equals(bean.getCode())) {
                        CityGoodBean goodBean = gson.fromJson(result, CityGoodBean.class);
                        // Clearing before adding makes a reload replace the posts instead of
                        // appending; with null data the list stays empty and the no-data text
                        // shows.
                        nowGridMapList.clear();
                        if (goodBean.getData() != null) {
                            nowGridMapList.addAll(goodBean.getData());
                        }
                        rightBaseAdapter.notifyDataSetChanged();
                        tv_nodata.setVisibility(nowGridMapList.size() == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        Toast.makeText(MyfabuActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(MyfabuActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(MyfabuActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }
}
