/*
 * Shows the user's collected items as a two-tab grid, loaded by one POST to AppConfig.MY_COLLECT
 * when the screen starts. getData parses the response into the shared bean field and fills the
 * grid with the introduction-text list, whose cells open IntroductionTextActivity. Each tab click
 * restyles the two tab labels and rebuilds the grid adapter from the same bean without asking the
 * server again. The first tab uses the introduction-text list and the second uses the gallery
 * list. Until the request has succeeded, bean is null and tab clicks only change the label styles.
 */
package com.gallarex.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.adapter.CollectFreePhotoAdapter;
import com.gallarex.adapter.CollectShigongAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.MyCollectBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.home.IntroductionTextActivity;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

public class MyShoucangActivity extends BaseActivity {
    private ImageView back;
    private LinearLayout ll_one,ll_two;
    private TextView tv_one,tv_oneboom,tv_two,tv_twoboom;
    GridView classify_grid;
    /**
     * Set only in getData's success callback and read by both tab handlers and the item click
     * listeners, so every view of the grid comes from this one response.
     */
    private MyCollectBean bean;
    CollectShigongAdapter collectShigongAdapter;
    CollectFreePhotoAdapter collectFreePhotoAdapter;
    @Override
    public void init() {
    back = findViewById(R.id.back);
    ll_one = findViewById(R.id.ll_one);
    ll_two = findViewById(R.id.ll_two);
    tv_one = findViewById(R.id.tv_one);
    tv_oneboom = findViewById(R.id.tv_oneboom);
    tv_two = findViewById(R.id.tv_two);
    tv_twoboom = findViewById(R.id.tv_twoboom);
    classify_grid = findViewById(R.id.classify_grid);
    getData();
    setOnclick();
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
                // Tab styling is done by hand on every click: the active label turns black with
                // its underline view visible, and the other label turns grey with its underline
                // gone.
                tv_one.setTextColor(getResources().getColor(R.color.black));
                tv_oneboom.setVisibility(View.VISIBLE);
                tv_two.setTextColor(getResources().getColor(R.color.sign_666_text));
                tv_twoboom.setVisibility(View.GONE);
                if (bean!=null) {
                    // A new adapter is built on each tap over the list held in bean, so switching
                    // tabs back and forth never re-requests data.
                    collectShigongAdapter = new CollectShigongAdapter(MyShoucangActivity.this, bean.getData().getIntroductionTextList());
                    classify_grid.setAdapter(collectShigongAdapter);
                    collectShigongAdapter.notifyDataSetChanged();
                    // The item listener has to be attached again here because the second tab
                    // clears it.
                    classify_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent=new Intent(MyShoucangActivity.this,IntroductionTextActivity.class);
                            // position indexes the same list the adapter was built from, so the id
                            // and the two flags passed under "data", "isCollection" and
                            // "isFabulous" belong to the tapped cell.
                            intent.putExtra("data",bean.getData().getIntroductionTextList().get(position).getIntroductionTextId());
                            intent.putExtra("isCollection",bean.getData().getIntroductionTextList().get(position).getIsCollection());
                            intent.putExtra("isFabulous",bean.getData().getIntroductionTextList().get(position).getIsFabulous());
                            startActivity(intent);
                        }
                    });
                }
            }
        });
        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setTextColor(getResources().getColor(R.color.sign_666_text));
                tv_oneboom.setVisibility(View.GONE);
                tv_two.setTextColor(getResources().getColor(R.color.black));
                tv_twoboom.setVisibility(View.VISIBLE);
                if (bean!=null) {
                    collectFreePhotoAdapter = new CollectFreePhotoAdapter(MyShoucangActivity.this, bean.getData().getGalleryList());
                    classify_grid.setAdapter(collectFreePhotoAdapter);
                    collectFreePhotoAdapter.notifyDataSetChanged();
                    // With no listener, gallery cells do nothing on tap. If the introduction-text
                    // listener were left in place, a gallery position would index into the wrong
                    // list.
                    classify_grid.setOnItemClickListener(null);
                }
            }
        });
    }
    private void getData() {
        try {
            // The POST carries no parameters of its own. Failure, start and finish callbacks do
            // nothing, so a failed load leaves the grid empty.
            request(0, NoHttp.createStringRequest(AppConfig.MY_COLLECT, RequestMethod.POST), new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {


                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    // Two checks must pass: the HTTP status must be 200, and the raw body must
                    // contain the exact text code":200. A body written with a space, such as
                    // "code": 200, does not pass the check and is ignored.
                    if (response.getHeaders().getResponseCode() == 200) {
                        String data = response.get();
                        Gson gson = new Gson();
                        if (data.contains("code\":200")) {
                            bean = gson.fromJson(data, MyCollectBean.class);
                                // bean is stored before this null check, so a null
                                // introduction-text list leaves the grid empty while the gallery
                                // tab still works.
                                if (bean.getData().getIntroductionTextList()!=null) {
                                    collectShigongAdapter = new CollectShigongAdapter(MyShoucangActivity.this, bean.getData().getIntroductionTextList());
                                    classify_grid.setAdapter(collectShigongAdapter);
                                    collectShigongAdapter.notifyDataSetChanged();
                                    // Same extras as the first tab's listener, so the initial grid
                                    // and the reselected first tab open the detail screen
                                    // identically.
                                    classify_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent = new Intent(MyShoucangActivity.this, IntroductionTextActivity.class);
                                            intent.putExtra("data", bean.getData().getIntroductionTextList().get(position).getIntroductionTextId());
                                            intent.putExtra("isCollection", bean.getData().getIntroductionTextList().get(position).getIsCollection());
                                            intent.putExtra("isFabulous", bean.getData().getIntroductionTextList().get(position).getIsFabulous());
                                            startActivity(intent);
                                        }
                                    });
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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public int getLayout() {
        return R.layout.activity_my_shoucang;
    }
}
