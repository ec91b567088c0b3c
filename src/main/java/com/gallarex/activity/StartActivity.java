package com.gallarex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.JoinInfoBean;
import com.gallarex.bean.StartBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.MainActivity;
import com.gallarex.ui.login.RegisterActivity;
import com.gallarex.utils.SafePreference;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

public class StartActivity extends BaseActivity {

    private FrameLayout tv_tiaoguo;
    private Boolean IsFirst = false;
    private List<String> urlList;
    private JoinInfoBean joinInfoBean;
    private int join_status = 5;
    private Handler handlertask;
    private ImageView im_start;
    private String token;
    private int count = 4;
    private boolean ismark = false;
    private TextView tv_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IsFirst = SafePreference.isFirst(getContext());
        token = SafePreference.getToken(getContext());

        tv_tiaoguo = findViewById(R.id.tv_tiaoguo);
        tv_time = findViewById(R.id.tv_time);

        tv_tiaoguo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing pending message 100 stops the countdown, so it cannot start a second
                // screen after the user has already skipped.
                handler.removeMessages(100);
                //判断跳转到哪个页面
                if (token != null && !token.equals("")) {
                    startActivity(MainActivity.class);
                    finish();
                } else {
                    startActivity(RegisterActivity.class);
                    finish();
                }

            }
        });

        // Logged-in users load the splash image from OPEN, and everyone else from OPEN_TWO.
        if(token!=null&&!token.equals("")) {
            getdata();
        } else {
            getdataTwo();
        }
        // The first tick comes after one second. With count 4 the label shows 4s, 3s, 2s, 1s, and
        // the fifth tick, at about five seconds, navigates away.
        handler.sendEmptyMessageDelayed(100, 1000);

    }

    @Override
    public void init() {
        im_start = findViewById(R.id.im_start) ;
    }

    @Override
    protected void onDestroy() {
        // A countdown still pending would open the next screen after the user left.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 倒计时，结束后自动跳转
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                // count is read before it is decremented, so the label never shows 0s; reaching
                // zero triggers the same routing as the skip button.
                if (count > 0) {
                    tv_time.setText(count+"s");
                    count--;
                    handler.sendEmptyMessageDelayed(100, 1000);
                } else {
                    //判断跳转到哪个页面
                    if(token!=null&&!token.equals("")) {
                        startActivity(MainActivity.class);
                        finish();
                    } else {
                        startActivity(RegisterActivity.class);
                        finish();
                    }
                }
            }
        }
    };

    private void getdata() {
        Request<String> stringRequest = NoHttp.createStringRequest(AppConfig.OPEN, RequestMethod.POST);
        request(0, stringRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();
                // Only HTTP 200 is handled. Any other status leaves im_start as it was, with no
                // fallback image.
                if (responseCode == 200) {
                    String body = response.get();
                    JavaBean baseBean = new Gson().fromJson(body, JavaBean.class);
                    // The body is parsed twice: once as JavaBean to check the string code "200",
                    // then as StartBean for the image URL.
                    if (baseBean.getCode().equals("200")) {
                        StartBean startBean = new Gson().fromJson(body, StartBean.class);
                        if (startBean != null) {
                            Glide.with(StartActivity.this).load(startBean.getData().getUrl()).error(R.drawable.beijingtu)
                                    .dontAnimate()
                                    .into(im_start);
                        }
                    } else {
                        try {
                            // Loading an empty string makes Glide fail and show the error
                            // drawable, so beijingtu acts as the default splash image.
                            Glide.with(StartActivity.this).load("").error(R.drawable.beijingtu).dontAnimate().into(im_start);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed network request shows the same default image as a non-200 business
                // code.
                Glide.with(StartActivity.this).load("").error(R.drawable.beijingtu).dontAnimate().into(im_start);
            }

            @Override
            public void onFinish(int what) {

            }

        });
    }

    private void getdataTwo() {
        Request<String> stringRequest = NoHttp.createStringRequest(AppConfig.OPEN_TWO, RequestMethod.POST);
        request(0, stringRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();
                if (responseCode == 200) {
                    String body = response.get();
                    JavaBean baseBean = new Gson().fromJson(body, JavaBean.class);
                    if (baseBean.getCode().equals("200")) {
                        StartBean startBean = new Gson().fromJson(body, StartBean.class);
                        if (startBean != null) {
                            Glide.with(StartActivity.this).load(startBean.getData().getUrl()).error(R.drawable.beijingtu)
                                    .dontAnimate()
                                    .into(im_start);
                        }
                    } else {
                        try {
                            Glide.with(StartActivity.this).load("").error(R.drawable.beijingtu).dontAnimate().into(im_start);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Glide.with(StartActivity.this).load("").error(R.drawable.beijingtu).dontAnimate().into(im_start);
            }

            @Override
            public void onFinish(int what) {

            }

        });
    }


    @Override
    public int getLayout() {
        return R.layout.activity_start;
    }
}
