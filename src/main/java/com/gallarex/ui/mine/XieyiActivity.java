/*
 * Shows one agreement text, chosen by the integer "type" intent extra, which defaults to 1. init
 * sets the title and then, for types 1, 2, 5, 6 and 7, starts one POST request; types 3 and 4 only
 * set a title. Each reply is first parsed as JavaBean to read its code. Only a code of "200" leads
 * to a second parse into the full bean; any other code shows its msg in a toast. Types 1 and 2
 * render through Html.fromHtml, while types 5 to 7 send the type to the server and render through
 * HtmlText with a base64 image loader.
 */
package com.gallarex.ui.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.XieyiBean;
import com.gallarex.bean.XieyiTwoBean;
import com.gallarex.sing.AppConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.wcy.htmltext.HtmlImageLoader;
import me.wcy.htmltext.HtmlText;
import me.wcy.htmltext.OnTagClickListener;

import org.json.JSONObject;

public class XieyiActivity extends BaseActivity {

    private ImageView back;
    private TextView tv_content;
    private TextView tv_title;
    private WebView web;
    /**
     * Assigned from the intent in init before any request starts. getdataFive sends this same
     * value, so it must be set first.
     */
    private int type = 1;

    @Override
    public void init() {
        back = findViewById(R.id.back);
        tv_content = findViewById(R.id.tv_content);
        tv_title = findViewById(R.id.tv_title);

        // A value outside 1 to 7 sets no title and sends no request, so only the back button is
        // wired.
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            tv_title.setText("用户协议");
            getdataOne();
        } else if (type == 2) {
            tv_title.setText("隐私协议");
            getdataTwo();
        } else if (type == 3) {
            tv_title.setText("入驻协议");
        } else if (type == 4) {
            tv_title.setText("充值协议");
        } else if(type == 5){
            tv_title.setText("用户协议");
            getdataFive();
        }else if(type == 6){
            tv_title.setText("隐私协议");
            getdataFive();
        }else if(type == 7){
            tv_title.setText("退款协议");
            getdataFive();
        }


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

    /**
     * Fetches the text for type 1 and puts it into tv_content as HTML spans.
     */
    private void getdataOne() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.XIEYI_TEXT_ONE, RequestMethod.POST);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Only HTTP 200 is handled. Any other status, and onFailed, leave tv_content as
                // the layout set it.
                if (response.getHeaders().getResponseCode() == 200) {

                    String json = response.get();
                    JavaBean javaBean = new Gson().fromJson(json, JavaBean.class);
                    // The first parse reads only code and msg. The same JSON is then parsed a
                    // second time into XieyiBean.
                    if (javaBean.getCode().equals("200")) {
                        XieyiBean xieyiBean = new Gson().fromJson(json, XieyiBean.class);

                        // The server may put the text in content or in protocolText. content wins,
                        // and protocolText is copied into it only when content is null.
                        if (xieyiBean.getData().getContent() == null && xieyiBean.getData().getProtocolText() != null){
                            xieyiBean.getData().setContent(xieyiBean.getData().getProtocolText());
                        }

                        // Html.fromHtml turns the tags into spans. Unlike fromText, no image
                        // loader is supplied here.
                        Spanned spanned = Html.fromHtml(xieyiBean.getData().getContent());
                        tv_content.setText(spanned);

                    } else {
                        Toast.makeText(XieyiActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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
     * Fetches the text for type 2. It reads privacyText from the same XieyiBean shape and has no
     * fallback to another field.
     */
    private void getdataTwo() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.XIEYI_TEXT_TWO, RequestMethod.POST);
        request(0, request, new OnResponseListener<String>() {

            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {

                    String json = response.get();
                    JavaBean javaBean = new Gson().fromJson(json, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        Gson gson = new Gson();
                        XieyiBean xieyiBean = gson.fromJson(json, XieyiBean.class);
                        Spanned spanned = Html.fromHtml(xieyiBean.getData().getPrivacyText());
                                tv_content.setText(spanned);

                    } else {
                        Toast.makeText(XieyiActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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
     * Used by types 5, 6 and 7. The JSON body is {"number": type}; for example, type 7 sends
     * {"number":7}, so the server picks the text.
     */
    private void getdataFive() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.XIEYI, RequestMethod.POST);

        Map<String, Object> map = new HashMap<>();
        map.put("number", type);
        JSONObject jsonObject = new JSONObject(map);
        request.setDefineRequestBodyForJson(jsonObject);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String json = response.get();
                    JavaBean javaBean = new Gson().fromJson(json, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        XieyiTwoBean xieyiTwoBean = new Gson().fromJson(json, XieyiTwoBean.class);
                        // A null data object leaves the view unchanged and shows no message.
                        if (xieyiTwoBean.getData() != null) {
                            fromText(xieyiTwoBean.getData().getContent(),tv_content);
                        }

                    } else {
                        Toast.makeText(XieyiActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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
     * Renders HTML into textView with HtmlText, which calls the loader below for each image it
     * finds and the listener for taps.
     */
    public void fromText(String text, TextView textView) {
        HtmlText.from(text)
                .setImageLoader(new HtmlImageLoader() {
                    @Override
                    public void loadImage(String url, Callback callback) {
                        // Images are inline base64 data; strip an optional "data:...," prefix
                        String key = url;
                        if (url.contains(",")){
                            String[] parts = url.split(",");
                            // With exactly one comma, "data:image/png;base64,XYZ" splits into
                            // "data:image/png;base64" and "XYZ", and only "XYZ" is decoded. A URL
                            // with two or more commas is decoded whole.
                            if (parts.length == 2){
                                key = parts[1];
                            }
                        }
                        // Base64.decode throws IllegalArgumentException on text that is not
                        // base64. decodeByteArray returns null when the bytes are not an image,
                        // and that null is passed to the callback.
                        byte[] decode = Base64.decode(key, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        callback.onLoadComplete(bitmap);
                    }

                    @Override
                    public Drawable getDefaultDrawable() {
                        // The same logo serves as the placeholder while loading and as the error
                        // image.
                        return ContextCompat.getDrawable(XieyiActivity.this, R.drawable.logo);
                    }

                    @Override
                    public Drawable getErrorDrawable() {
                        return ContextCompat.getDrawable(XieyiActivity.this, R.drawable.logo);
                    }

                    @Override
                    public int getMaxWidth() {
                        // The view's current width in pixels. It is 0 if the view has not been
                        // laid out yet.
                        return textView.getWidth();
                    }

                    @Override
                    public boolean fitWidth() {
                        return false;
                    }
                })
                .setOnTagClickListener(new OnTagClickListener() {
                    @Override
                    public void onImageClick(Context context, List<String> imageUrlList, int position) {

                    }

                    @Override
                    public void onLinkClick(Context context, String url) {

                    }
                })
                .into(textView);
    }


    @Override
    public int getLayout() {
        return R.layout.activity_xieyi;
    }

}
