/*
 * Shows the current user's QR code image and id. init wires the back button and calls getInfo,
 * which posts to MY_INFO_CODE with no parameters. On an HTTP 200 reply, getInfo parses the body
 * first as JavaBean to check for code "200", then as QrCodeBean to load the image URL into im_code
 * and show the id. Any other code shows the server's msg; onFailed does nothing.
 */
package com.gallarex.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.QrCodeBean;
import com.gallarex.sing.AppConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class MyQrcodeActivity extends BaseActivity {
    private ImageView back;
    private ImageView im_code;
    private TextView tv_code;

    @Override
    public int getLayout() {
        return R.layout.activity_my_qrcode;
    }

    @Override
    public void init() {
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        im_code = findViewById(R.id.im_code);
        tv_code = findViewById(R.id.tv_code);
        getInfo();
    }

    private void getInfo() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.MY_INFO_CODE, RequestMethod.POST);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    Gson gson = new Gson();

                    // The body is read twice: the generic bean checks the code, and only then is
                    // the typed bean parsed for its data.
                    JavaBean bean = gson.fromJson(result, JavaBean.class);
                    if (bean.getCode().equals("200")) {
                        QrCodeBean qrCodeBean = gson.fromJson(result, QrCodeBean.class);
                        // If the image fails to load, Glide shows R.drawable.logo instead.
                        Glide.with(MyQrcodeActivity.this).load(qrCodeBean.getData().getQrCode()).error(R.drawable.logo)
                                .dontAnimate()
                                .into(im_code);
                        // Prefixing "" turns the id into a CharSequence, so setText gets text
                        // whatever type getId returns; a bare int would be taken as a resource id.
                        tv_code.setText("" + qrCodeBean.getData().getId());

                    } else {
                        Toast.makeText(MyQrcodeActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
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
