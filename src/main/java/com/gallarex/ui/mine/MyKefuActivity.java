/*
 * Fetches the customer-service phone number with one POST, shows it in tv_phone, and opens the
 * dialer with that number when the text is tapped. The phone field is shared by the fetch
 * callback, which sets it, and the click handler, which reads it.
 */
package com.gallarex.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.AboutBean;
import com.gallarex.sing.AppConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class MyKefuActivity extends BaseActivity {

    private ImageView back;
    private TextView tv_phone;
    /**
     * Stays null until a successful fetch sets it.
     */
    private String phone;

    @Override
    public int getLayout() {
        return R.layout.activity_my_kefu;
    }

    @Override
    public void init() {
        back=findViewById(R.id.back);//返回
        tv_phone=findViewById(R.id.tv_phone);//手机
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in, so it needs no call
                // phone permission granted at run time.
                intent.setAction(Intent.ACTION_DIAL);
                 // Before a successful fetch, phone is null and the concatenation gives the string
                 // "tel:null".
                 intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
        getData();
    }

    private void getData(){
        // The catch only prints the stack trace, so phone stays unset and the text keeps its
        // layout value.
        try{
            Request<String> request = NoHttp.createStringRequest(AppConfig.KEFU_US, RequestMethod.POST);

            request(0, request, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    // A status other than 200, and every onFailed call, leaves the text and phone
                    // unchanged.
                    if (response.getHeaders().getResponseCode() == 200) {
                        String re = response.get();
                        Gson gson = new Gson();
                        // A substring test on the raw text: only the exact text code":200 goes on
                        // to parsing.
                        if(re.contains("code\":200")){
                            AboutBean aboutBean=gson.fromJson(re,AboutBean.class);
                            // If data is null, the number is not set and tapping still dials using
                            // the null phone.
                            if(aboutBean.getData()!=null){
                             phone=aboutBean.getData().getTelephone();
                             tv_phone.setText(phone);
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

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
