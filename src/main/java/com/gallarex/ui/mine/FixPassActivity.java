/*
 * Screen for changing the account password. The commit button checks that the new password field
 * is not empty, then postPassword posts it as JSON to EDIT_PASSWORD. A response with HTTP 200 and
 * body code "200" shows the server message and closes the screen. A body with any other code shows
 * the message and keeps the screen open, and a failed request shows a fixed failure toast.
 */
package com.gallarex.ui.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class FixPassActivity extends BaseActivity {
    private ImageView back;
    private Button bt_commit;
    private String token = "";
    private EditText et_newpwd;

    @Override
    public void init() {
        back = findViewById(R.id.back);
        et_newpwd = findViewById(R.id.et_newpwd);
        bt_commit = findViewById(R.id.bt_commit);
        token = SafePreference.getToken(getContext());
        setOnclick();
    }

    private void setOnclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty field is rejected, with a short toast; whitespace or
                // text of any length is sent exactly as typed.
                if (et_newpwd.getText().toString().equals("")){
                    Toast.makeText(FixPassActivity.this,"请填写密码！",Toast.LENGTH_SHORT).show();
                }else {
                    postPassword();
                }


            }
        });
    }

    /**
     * Sends a single-key JSON body, {"password": text}, through BaseActivity's request with what
     * set to 0.
     */
    private void postPassword() {
        token = SafePreference.getToken(this);
        Request<String> request = NoHttp.createStringRequest(AppConfig.EDIT_PASSWORD, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("password", et_newpwd.getText().toString());
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // A non-200 HTTP status is ignored with no message; only onFailed produces the
                // fixed failure toast.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    // code is compared as the string "200", so a numeric or differently formatted
                    // code counts as failure and only shows the message.
                    if (javaBean.getCode().equals("200")) {
                        Toast.makeText(FixPassActivity.this,javaBean.getMsg(),Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(FixPassActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Shown for transport-level failures, where no server message is available.
                Toast.makeText(FixPassActivity.this, "修改失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_fix_pass;
    }
}
