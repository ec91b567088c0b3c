/*
 * Serves two forms chosen by the intent extra "type": 1 shows a title and a phone field, while 2
 * shows a different title and hides the phone field. The submit button sends the content as a JSON
 * POST to the endpoint for that type. When the server answers code "200" a toast is shown and the
 * screen closes; any other code shows the server's msg.
 */
package com.gallarex.ui.mine;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;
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

public class MyFeedActivity extends BaseActivity {

    private ImageView back;
    private EditText tv_phone;
    private EditText tv_content;
    private TextView tv_exit;
    private TextView tv_title;
    private WebView web;
    /**
     * Set from the intent in init and read again by the submit handler to pick which endpoint to
     * call.
     */
    private int type=1;//1联系我们  2意见反馈

    @Override
    public int getLayout() {
        return R.layout.activity_my_feed;
    }
    @Override
    public void init() {
        back=findViewById(R.id.back);//返回
        tv_content=findViewById(R.id.tv_content);//输入框
        tv_title=findViewById(R.id.tv_title);//标题
        tv_exit=findViewById(R.id.tv_exit);//提交
        tv_phone=findViewById(R.id.tv_phone);//输入框

        // Defaults to 1 when the extra is missing. Any value other than 1 or 2 keeps the title
        // from the layout and a visible phone field, and submit then sends nothing because neither
        // branch runs.
        type=getIntent().getIntExtra("type", 1);
        if(type==1){
            tv_title.setText("联系我们");
        }else if(type==2){
            tv_title.setText("意见反馈");
            tv_phone.setVisibility(View.GONE);
        }


        setOnclick();

    }

    //设置点击事件
    private void setOnclick(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty content does nothing and shows no message. Every tap with content sends a
                // new request, even while an earlier one is still pending.
                if(tv_content.getText().toString().equals("")||tv_content.getText().toString()==null){

                }else{
                    ///接口
                    if(type==1){//联系我们
                        getdataOne();
                    }else if(type==2){//意见反馈
                        getdataTwo();
                    }

                }
            }
        });
    }

    //联系我们
    private void getdataOne(){
        Request<String> request = NoHttp.createStringRequest(AppConfig.LIANXIWM, RequestMethod.POST);
        Map<String,Object> map=new HashMap<>();
            // Sends the keys businessText and businessPhone; the phone text goes as typed, with no
            // check, and can be empty.
            map.put("businessText",tv_content.getText().toString());
             map.put("businessPhone",tv_phone.getText().toString());//手机号

        JSONObject jsonObject = new JSONObject(map);
        request.setDefineRequestBodyForJson(jsonObject);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // A status other than 200, and every onFailed call, gives no feedback and leaves
                // the form open.
                if (response.getHeaders().getResponseCode() == 200) {
                    String re = response.get();
                    Gson gson = new Gson();
                    JavaBean javaBean=gson.fromJson(re, JavaBean.class);
                    // The code is compared as the string "200"; only on success does the screen
                    // close.
                    if(javaBean.getCode().equals("200")){
                        Toast.makeText(MyFeedActivity.this,"提交成功",Toast.LENGTH_LONG).show();
                        finish();
                    }else{
                        Toast.makeText(MyFeedActivity.this,javaBean.getMsg(),Toast.LENGTH_LONG).show();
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

    //意见反馈
    private void getdataTwo(){
        Request<String> request = NoHttp.createStringRequest(AppConfig.YIJIANFANKUI, RequestMethod.POST);
        Map<String,Object> map=new HashMap<>();
        map.put("feedbackText",tv_content.getText().toString());
        // The phone is read from SafePreference under the key "mobile" instead of from tv_phone,
        // which is hidden in this mode.
        map.put("feedbackPhone", SafePreference.getStr(MyFeedActivity.this,"mobile"));

        JSONObject jsonObject = new JSONObject(map);
        request.setDefineRequestBodyForJson(jsonObject);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String re = response.get();
                    Gson gson = new Gson();
                    JavaBean javaBean=gson.fromJson(re,JavaBean.class);
                    // The same success and error handling as getdataOne: on "200" show a toast and
                    // close, otherwise show the server's msg.
                    if(javaBean.getCode().equals("200")){
                        Toast.makeText(MyFeedActivity.this,"提交成功",Toast.LENGTH_LONG).show();
                        finish();
                    }else{
                        Toast.makeText(MyFeedActivity.this,javaBean.getMsg(),Toast.LENGTH_LONG).show();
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
