/*
 * Loads the user's vouchers in one POST and shows them in a non-scrolling list, or shows a no-data
 * image when there are none. Tapping a voucher opens ShopActivity with the voucher's FunEnter id
 * and type 1, then closes this screen.
 */
package com.gallarex.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.adapter.QuanMyAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.MyDaijinBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.good.ShopActivity;
import com.gallarex.widget.ScrollLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

///代金券
public class MyDaijinActivity extends BaseActivity {

    private ImageView back;
    private RecyclerView mRvHotGoods;
    private ImageView im_nodata;//无数据提示

    @Override
    public int getLayout() {
        return R.layout.activity_my_daijin;
    }

    @Override
    public void init() {
        back=findViewById(R.id.back);//返回
        mRvHotGoods = findViewById(R.id.rv_jifenlist);
        im_nodata=findViewById(R.id.im_nodata);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list is fetched only once, from init; nothing reloads it when the user comes back to
        // this screen.
        getData();
    }


    private void getData(){


        Request<String> request = NoHttp.createStringRequest(AppConfig.MY_DAIJINQUAN, RequestMethod.POST);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }


            @Override
            public void onSucceed(int what, Response<String> response) {
                // For an HTTP status other than 200, a server code other than "200", or onFailed,
                // neither the list nor the image has its visibility changed.
                if (response.getHeaders().getResponseCode() == 200) {
                    String resultJson = response.get();
                    Gson gson2 = new Gson();
                    // The same text is parsed twice: first as JavaBean to read the code, then as
                    // MyDaijinBean for the list.
                    JavaBean javaBean=gson2.fromJson(resultJson, JavaBean.class);
                    String code = javaBean.getCode();
                    if (code.equals("200")) {//请求成功
                        Gson gson = new Gson();
                        MyDaijinBean daijinBean=gson.fromJson(resultJson,MyDaijinBean.class);
                        // A null list and an empty list are treated alike: the no-data image is
                        // shown and the list is hidden.
                        if(daijinBean.getData()!=null&&daijinBean.getData().size()!=0){
                            im_nodata.setVisibility(View.GONE);
                            mRvHotGoods.setVisibility(View.VISIBLE);
                            // The layout manager and adapter are created here, on each successful
                            // load, and not in init.
                            ScrollLinearLayoutManager scrollLinearLayoutManager = new ScrollLinearLayoutManager(getContext());
                            scrollLinearLayoutManager.setScrollEnabled(false);
                            mRvHotGoods.setLayoutManager(scrollLinearLayoutManager);
                            QuanMyAdapter adapter= new QuanMyAdapter(getContext(), R.layout.item_build_quan_two, daijinBean.getData());
                            mRvHotGoods.setAdapter(adapter);
                            adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                                @Override
                                public void OnClick(View view, BaseHolder holder, int position) {
                                    Intent intent=new Intent(MyDaijinActivity.this, ShopActivity.class);
                                    // position indexes daijinBean.getData(), the same list handed
                                    // to the adapter.
                                    intent.putExtra("id",daijinBean.getData().get(position).getFunEnter().getId());
                                    intent.putExtra("type",1);
                                    startActivity(intent);
                                    // Finishing right after the start means Back from ShopActivity
                                    // does not come back to this screen.
                                    finish();
                                }
                            });
                        }else{
                            im_nodata.setVisibility(View.VISIBLE);
                            mRvHotGoods.setVisibility(View.GONE);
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
