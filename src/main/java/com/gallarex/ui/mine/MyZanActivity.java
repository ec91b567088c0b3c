/*
 * Lists the user's own messages in a grid, either comments or likes depending on the "type" intent
 * extra. The type sets the title and is sent as a JSON body in a POST to AppConfig.MESSAGE_LIST.
 * On a "200" code, the response's data list is copied into nowGridMapList, the list handed to a
 * new RightCityBaseAdapter. Only the back button has its own handler here.
 */
package com.gallarex.ui.mine;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.adapter.RightCityBaseAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.CityGoodBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.sing.AppConfig;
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

public class MyZanActivity extends BaseActivity {
    private ImageView back;
    private TextView tv_title;
    /**
     * Defaults to 1. Read once in init, then used both for the title and as the request's only
     * body field.
     */
    private int type=1;
    GridView classify_grid;
    List<CityGoodBean.DataBean> nowGridMapList = new ArrayList<>();//当前的集合数据
    RightCityBaseAdapter rightBaseAdapter;
    private CityGoodBean goodBean;
    @Override
    public void init() {
    back = findViewById(R.id.back);
    tv_title = findViewById(R.id.tv_title);
    classify_grid = findViewById(R.id.classify_grid);
    // A missing extra keeps the value 1, which gives the comments title and requests type 1.
    type=getIntent().getIntExtra("type",1);
    // 1 and 2 each set a title. Any other value leaves the title from the layout, though the
    // request is still sent with that value.
    if (type==1)
    tv_title.setText("我的评论");
    else  if (type==2)
    tv_title.setText("我的赞");
    getHotgoods();
    setOnclick();
    }

    private void setOnclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void getHotgoods() {
        // The map becomes the JSON body, so for example type 2 is sent as {"type":2}.
        Request request = NoHttp.createStringRequest(AppConfig.MESSAGE_LIST, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {


            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String data = response.get();
                    Gson gson = new Gson();
                    // A first generic parse reads only the code. The full CityGoodBean parse
                    // happens only when that code is "200".
                    JavaBean bean=gson.fromJson(data,JavaBean.class);
                    if (bean.getCode().equals("200")) {
                        // The list is cleared before refilling, so each successful response
                        // replaces the earlier items instead of appending to them.
                        nowGridMapList.clear();
                        goodBean = gson.fromJson(data, CityGoodBean.class);
                        if (goodBean != null) {
                            if (goodBean.getData() != null) {
                                nowGridMapList.addAll(goodBean.getData());
                                // The adapter is built over nowGridMapList itself rather than over
                                // goodBean's list, so clearing and refilling this field is what
                                // changes the grid contents.
                                rightBaseAdapter = new RightCityBaseAdapter(MyZanActivity.this, nowGridMapList);
                                classify_grid.setAdapter(rightBaseAdapter);
                                rightBaseAdapter.notifyDataSetChanged();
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
        return R.layout.activity_my_zan;
    }
}
