/*
 * Shows a tabbed grid of guide entries fetched from the server for the user's saved province and
 * city. A single reply holds a video list, a text list and a third list, and the shared type field
 * decides which one is shown. init binds the views, wires the listeners and makes the first fetch.
 * Each tab click sets type, restyles the three tab labels and fetches again, and onSucceed builds
 * the adapter for whatever type is current when the reply arrives. Grid taps read the same data
 * and type fields to open a video screen, a text detail screen or a web page, and the two
 * text-item actions post a value and refetch.
 */
package com.gallarex.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.activity.VidioActivity;
import com.gallarex.activity.WebActivity;
import com.gallarex.adapter.RightPopotAdapter;
import com.gallarex.adapter.RightVidioAdapter;
import com.gallarex.adapter.RightWebAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.GongLueBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.utils.SafePreference;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 构建攻略
 */

public class BuildGonglueActivity extends BaseActivity {
    private ImageView back;
    private LinearLayout ll_one, ll_two, ll_three;
    private GridView classify_grid;
    private TextView tv_one, tv_oneboom, tv_two, tv_twoboom, tv_three, tv_threeboom;
    private RightPopotAdapter rightPopotAdapter;
    private RightVidioAdapter rightVidioAdapter;
    private RightWebAdapter rightWebAdapter;
    /**
     * Last parsed reply. It is null until the first successful fetch and is replaced only when a
     * reply passes both status checks, so grid taps before then do nothing.
     */
    private GongLueBean data;
    /**
     * Selects the list: 1 for the video list, 2 for the text list, 3 for the third list. It starts
     * at 1, so the first fetch fills the grid from the video list.
     */
    private int type = 1;

    @Override
    public int getLayout() {
        return R.layout.activity_build_gonglue;
    }

    @Override
    public void init() {
        back = findViewById(R.id.back);
        ll_one = findViewById(R.id.ll_one);
        ll_two = findViewById(R.id.ll_two);
        ll_three = findViewById(R.id.ll_three);
        classify_grid = findViewById(R.id.classify_grid);
        tv_one = findViewById(R.id.tv_one);
        tv_oneboom = findViewById(R.id.tv_oneboom);
        tv_two = findViewById(R.id.tv_two);
        tv_twoboom = findViewById(R.id.tv_twoboom);
        tv_three = findViewById(R.id.tv_three);
        tv_threeboom = findViewById(R.id.tv_threeboom);
        setOnclick();
        getData();
    }

    private void setOnclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab handler follows one pattern: set type, turn its own label black and
                // show its paired view, turn the other two grey and hide theirs, then refetch. The
                // request body does not include type; only the adapter choice in onSucceed depends
                // on it.
                type = 1;
                tv_one.setTextColor(getResources().getColor(R.color.black));
                tv_oneboom.setVisibility(View.VISIBLE);

                tv_two.setTextColor(getResources().getColor(R.color.sign_666_text));
                tv_twoboom.setVisibility(View.GONE);

                tv_three.setTextColor(getResources().getColor(R.color.sign_666_text));
                tv_threeboom.setVisibility(View.GONE);
                getData();
            }
        });
        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                tv_one.setTextColor(getResources().getColor(R.color.sign_666_text));
                tv_oneboom.setVisibility(View.GONE);

                tv_two.setTextColor(getResources().getColor(R.color.black));
                tv_twoboom.setVisibility(View.VISIBLE);

                tv_three.setTextColor(getResources().getColor(R.color.sign_666_text));
                tv_threeboom.setVisibility(View.GONE);
                getData();
            }
        });
        ll_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 3;
                tv_one.setTextColor(getResources().getColor(R.color.sign_666_text));
                tv_oneboom.setVisibility(View.GONE);

                tv_two.setTextColor(getResources().getColor(R.color.sign_666_text));
                tv_twoboom.setVisibility(View.GONE);

                tv_three.setTextColor(getResources().getColor(R.color.black));
                tv_threeboom.setVisibility(View.VISIBLE);
                getData();
            }
        });
        classify_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position is used as an index into the list that the current type
                // selects. For example, type 2 at position 0 opens the first text entry with its
                // id, isCollection and isFabulous values, and type 3 passes that entry's content
                // as the url.
                if (data != null) {
                    if (type == 1) {
                        Intent intent = new Intent(BuildGonglueActivity.this, VidioActivity.class);
                        intent.putExtra("data", data.getData().getIntroductionVideoList().get(position).getVideo());
                        startActivity(intent);
                    } else if (type == 2) {
                        Intent intent = new Intent(BuildGonglueActivity.this, IntroductionTextActivity.class);
                        intent.putExtra("data", data.getData().getIntroductionTextList().get(position).getIntroductionTextId());
                        intent.putExtra("isCollection", data.getData().getIntroductionTextList().get(position).getIsCollection());
                        intent.putExtra("isFabulous", data.getData().getIntroductionTextList().get(position).getIsFabulous());
                        startActivity(intent);
                    } else if (type == 3) {
                        Intent intent = new Intent(BuildGonglueActivity.this, WebActivity.class);
                        intent.putExtra("url", data.getData().getIntroductionThreeList().get(position).getContent());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void getData() {
        // The JSON body holds only rentAddress, which is the saved province followed by the city
        // with no separator. The same body is sent for every tab.
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BUILD_GONGLUE, RequestMethod.POST);
        Map<String, String> map = new HashMap<>();
        map.put("rentAddress",SafePreference.getProvince(this)+ SafePreference.getCity(this));
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Both the HTTP status and a substring test on the raw body must pass. The body
                // must contain the literal text code":200, so any other reply leaves data and the
                // grid unchanged.
                if (response.getHeaders().getResponseCode() == 200) {
                    String content = response.get();
                    if (content.contains("code\":200")) {
                        data = new Gson().fromJson(content, GongLueBean.class);
                        if (data != null) {
                            // A fresh adapter is built from the list that matches type and set on
                            // the grid, so switching tabs replaces the grid contents rather than
                            // adding to them.
                            if (type == 1) {
                                rightVidioAdapter = new RightVidioAdapter(BuildGonglueActivity.this, data.getData().getIntroductionVideoList());
                                classify_grid.setAdapter(rightVidioAdapter);
                                rightVidioAdapter.notifyDataSetChanged();
                            } else if (type == 2) {
                                rightPopotAdapter = new RightPopotAdapter(BuildGonglueActivity.this, data.getData().getIntroductionTextList());
                                classify_grid.setAdapter(rightPopotAdapter);
                                rightPopotAdapter.notifyDataSetChanged();
                                // Only text items get these two callbacks. One posts the item's
                                // isCollection value and the other its isFabulous value, each with
                                // the item's id. Both read data at click time, so they use the
                                // most recently parsed reply.
                                rightPopotAdapter.setOnClickMyPinlun(new RightPopotAdapter.onClickMyPinlun() {
                                    @Override
                                    public void myPinglunClick(int position) {
                                        PostPinlun(data.getData().getIntroductionTextList().get(position).getIsCollection(),data.getData().getIntroductionTextList().get(position).getIntroductionTextId());
                                    }
                                });
                                rightPopotAdapter.setOnClickMyTextView(new RightPopotAdapter.onClickMyTextView() {
                                    @Override
                                    public void myTextViewClick(int position) {
                                        PostZan(data.getData().getIntroductionTextList().get(position).getIsFabulous(),data.getData().getIntroductionTextList().get(position).getIntroductionTextId());
                                    }
                                });
                            } else if (type == 3) {
                                rightWebAdapter = new RightWebAdapter(BuildGonglueActivity.this, data.getData().getIntroductionThreeList());
                                classify_grid.setAdapter(rightWebAdapter);
                                rightWebAdapter.notifyDataSetChanged();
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

    /**
     * Sends the isFabulous value held in data together with the item id, as it stands and not
     * inverted. A reply with code "200" triggers a full refetch so the grid shows the server's
     * updated entries.
     */
    private void PostZan(String isFabulous, int introductionTextId) {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BUILD_GONGLUE_ZAN, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("isFabulous", isFabulous);
        map.put("introductionTextId", introductionTextId);
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String content = response.get();
                    JavaBean javaBean = new Gson().fromJson(content, JavaBean.class);
                    // Unlike getData, this parses the body first and compares code as the string
                    // "200". Any other code shows the reply's msg in a long toast, and the grid is
                    // left as it was.
                    if (javaBean.getCode().equals("200")) {
                        getData();
                    } else {
                        Toast.makeText(BuildGonglueActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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

    /**
     * Same flow as PostZan, but against the collection endpoint and sending isCollection instead
     * of isFabulous, with the same id.
     */
    private void PostPinlun(String isCollection, int introductionTextId) {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BUILD_GONGLUE_COLLECTION, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("introductionTextId", introductionTextId);
        map.put("isCollection", isCollection);
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String content = response.get();
                    JavaBean javaBean = new Gson().fromJson(content, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        // getData rebuilds the adapter for whichever tab is selected when its own
                        // reply arrives. That is not necessarily the text tab this action came
                        // from.
                        getData();
                    } else {
                        Toast.makeText(BuildGonglueActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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
