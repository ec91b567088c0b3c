/*
 * Registers a user by phone number and SMS code. init binds the views and setOnclick wires them.
 * The send link checks the number and calls sendCode, and a successful reply starts a 60-second
 * DownTimerUtil countdown that calls back into onTick and onFinish on this activity. The register
 * button checks the number and the agreement box, then calls register. Each click fills the tel
 * and code fields from the inputs, and the request methods read those fields when they build their
 * requests. The timer is set to null when it ends or the activity is destroyed, and the next send
 * click builds a new one.
 */
package com.gallarex.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.AllBean;
import com.gallarex.bean.RegisterBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.MainActivity;
import com.gallarex.ui.mine.XieyiActivity;
import com.gallarex.utils.DownTimerUtil;
import com.gallarex.utils.NoDoubleClickListener;
import com.gallarex.utils.SafePreference;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class RegisterActivity extends BaseActivity implements DownTimerUtil.OnTimerListener {

    private Button sel_register;
    private TextView tv_login, yinsixieyi,tv_yonghuxieyi;

    private TextView tv_send_pwd;
    private String tel = "";
    private String code = "";
    private EditText et_mobile, et_yzm;

    private String random;
    private CheckBox ck_cb;
    private String umengToken = "";
    /**
     * Counts down 60 * 1000 = 60000 ms with this activity as its listener. It becomes null after
     * each countdown ends, so the send click has to rebuild it.
     */
    private DownTimerUtil timerUtil = new DownTimerUtil(this, 60 * 1000);
    private ImageView back;

    /**
     * String.matches must match the whole input, so this passes only 11-character strings that
     * start with 1 followed by a digit from 3 to 9. For example, 13812345678 passes and
     * 12812345678 fails on its second character.
     */
    private String regularExpression = "[1][3,4,5,6,7,8,9][0-9]{9}$";




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void init() {

        tv_send_pwd = findViewById(R.id.tv_send_pwd);
        et_mobile = findViewById(R.id.et_mobile);
        et_yzm = findViewById(R.id.et_yzm);
        sel_register = findViewById(R.id.sel_register);
        tv_login = findViewById(R.id.tv_login);
        tv_yonghuxieyi = findViewById(R.id.tv_yonghuxieyi);
        yinsixieyi = findViewById(R.id.yinsixieyi);

        ck_cb = findViewById(R.id.ck_cb);

        // Runs after the lookups above because it attaches listeners to those fields, which are
        // null until then.
        setOnclick();
    }

    private void setOnclick() {


        tv_send_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the number in the field that sendCode reads when it builds the request.
                tel = et_mobile.getText().toString();
                if (tel == null || tel.equals("")) {
                    Toast.makeText(RegisterActivity.this, "手机号错误！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // For example, 1381234567 has only 10 characters, so it is rejected before the
                // pattern is tried.
                if(!(tel.length() == 11 && tel.matches(regularExpression))){
                    Toast.makeText(RegisterActivity.this, "手机号格式错误！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // onFinish and onDestroy set the timer to null, so a send after a finished
                // countdown needs a new 60-second timer here before sendCode can start it.
                if (timerUtil == null) {
                    timerUtil = new DownTimerUtil(RegisterActivity.this, 60 * 1000);

                }

                sendCode();


            }
        });

        sel_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are refreshed on every click, so register sends what the inputs hold
                // at that moment.
                tel = et_mobile.getText().toString();
                code = et_yzm.getText().toString();
                // The number and the agreement box are checked here; the server checks the code.
                if(!(tel.length() == 11 && tel.matches(regularExpression))){
                    Toast.makeText(RegisterActivity.this, "手机号格式错误！", Toast.LENGTH_SHORT).show();
                    return;
                }


                // A valid number with the box unchecked stops here, and no request is sent.
                if (!ck_cb.isChecked()) {
                    Toast.makeText(RegisterActivity.this, "请仔细阅读并勾选协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                register();

            }
        });
        tv_login.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(LoginActivity.class);
            }

        });


        tv_yonghuxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, XieyiActivity.class);
                // The two agreement links differ only in this int extra named type: 5 here and 6
                // for the link below. Both open XieyiActivity.
                intent.putExtra("type", 5);
                startActivity(intent);
            }
        });

        yinsixieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, XieyiActivity.class);
                intent.putExtra("type", 6);
                startActivity(intent);
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendCode() {

        // Sends the stored number as a GET parameter to AppConfig.SET_CODE.
        Request<String> mRequest = NoHttp.createStringRequest(AppConfig.SET_CODE, RequestMethod.GET);
        mRequest.add("mobile", tel);
        request(0, mRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    // Success is a substring test on the raw body rather than a parse. An HTTP 200
                    // whose text contains status":200 starts the countdown, which makes the send
                    // link unclickable through onTick. An HTTP code other than 200 shows no
                    // message.
                    if (response.get().contains("status\":200")) {
                        timerUtil.start();
                    } else {
                        Toast.makeText(RegisterActivity.this, "发送失败", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(RegisterActivity.this, "发送失败", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFinish(int what) {

            }
        });

    }

    /**
     * Posts the number and code, and on status 200 stores the number and returned token before
     * going to MainActivity; any other status shows the server's message.
     */
    private void register() {
        Request<String> mRequest = NoHttp.createStringRequest(AppConfig.REGISTER, RequestMethod.POST);
        mRequest.add("mobile", tel);
        mRequest.add("code", code);
        request(0, mRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    Gson gson = new Gson();
                    // The body is parsed twice: first as AllBean to read the status, then, only
                    // when that status is 200, as RegisterBean to reach the token in its data.
                    AllBean bean = gson.fromJson(result, AllBean.class);
                    if (bean.getStatus() == 200) {
                        RegisterBean registerBean = gson.fromJson(result, RegisterBean.class);
                        Toast.makeText(RegisterActivity.this, registerBean.getMsg(), Toast.LENGTH_LONG).show();
                        // The stored mobile is read again from the input when the response
                        // arrives, not taken from tel.
                        SafePreference.save(RegisterActivity.this, "mobile", et_mobile.getText().toString());
                        SafePreference.saveToken(RegisterActivity.this, registerBean.getData().getToken());
                        startActivity(MainActivity.class);
                        // finish closes this activity after MainActivity starts, so Back does not
                        // return to registration.
                        finish();
                    } else {
                        Toast.makeText(RegisterActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {
                // Re-enables the register button once the request completes.
                sel_register.setEnabled(true);
            }
        });

    }

    @Override
    public void onFinish() {
        // Restores the send link's label and clickability, then cancels and drops the timer so the
        // next send click builds a fresh one.
        tv_send_pwd.setText("发送验证码");
        tv_send_pwd.setClickable(true);
        if (timerUtil != null) {
            timerUtil.cancel();
        }
        timerUtil = null;

    }

    @Override
    public void onTick(long millisUntilFinished) {
        tv_send_pwd.setClickable(false);
        // Integer division truncates the remaining milliseconds to whole seconds, so 59500 shows
        // as 59s.
        tv_send_pwd.setText(millisUntilFinished / 1000 + "s");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the countdown from calling onTick or onFinish on the views of a
        // destroyed activity.
        if (timerUtil != null) {
            timerUtil.cancel();
        }
        timerUtil = null;

    }
}
