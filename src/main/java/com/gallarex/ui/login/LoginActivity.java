/*
 * Signs a user in with phone number and password, and can ask the server to send a code to a
 * number; labels lead to registration, password recovery and two agreement pages. The login button
 * posts both fields as JSON. A reply whose code field is "200" stores the token and number, then
 * replaces this screen with the main one. The send-code label checks the number first, then
 * requests a code; a success reply runs a sixty-second countdown that reports through onTick and
 * onFinish. The click handler, the request callback and the timer callbacks share the timer field,
 * which is rebuilt on demand after each countdown.
 */
package com.gallarex.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.LoginBean;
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

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements DownTimerUtil.OnTimerListener {
    private TextView login, tv_yonghuxieyi, yinsixieyi;
    private EditText et_mobile, et_pwd;
    private TextView tv_send_pwd, tv_zhuce, tv_forget;
    /**
     * tel is set only by the send-code click and is what sendCode sends. regularExpression is the
     * same pattern ForgetActivity uses.
     */
    private String umengToken = "", tel = "", code = "", password = "", passwordTwo = "", random, regularExpression = "[1][3,4,5,6,7,8,9][0-9]{9}$";
    private ImageView back;
    /**
     * Created up front for the first countdown. onFinish and onDestroy set it to null, and the
     * send-code click makes a new one when needed.
     */
    private DownTimerUtil timerUtil = new DownTimerUtil(this, 60000);
    private boolean ismark = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void init() {
        login = findViewById(R.id.login);
        tv_yonghuxieyi = findViewById(R.id.tv_yonghuxieyi);
        yinsixieyi = findViewById(R.id.yinsixieyi);

        et_mobile = findViewById(R.id.et_mobile);
        // The view with id et_yzm is held as et_pwd, and login sends its text as the password.
        et_pwd = findViewById(R.id.et_yzm);
        tv_send_pwd = findViewById(R.id.tv_send_pwd);
        tv_zhuce = findViewById(R.id.tv_register);
        tv_forget = findViewById(R.id.tv_forget);
        back = findViewById(R.id.back);
        setOnclick();
    }

    private void setOnclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_zhuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(RegisterActivity.class);
            }
        });

        // Only the login button goes through NoDoubleClickListener; the other labels use plain
        // click listeners.
        login.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                login();
            }
        });

        tv_yonghuxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(LoginActivity.this, XieyiActivity.class);
                // Both agreement labels open XieyiActivity and differ only in the int extra
                // "type": 1 here and 2 for the next label.
                mIntent.putExtra("type", 1);
                startActivity(mIntent);
            }
        });

        yinsixieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(LoginActivity.this, XieyiActivity.class);
                mIntent.putExtra("type", 2);
                startActivity(mIntent);
            }
        });

        tv_send_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tel is captured here before sendCode runs, because sendCode reads the field
                // rather than taking an argument.
                tel = et_mobile.getText().toString();
                // matches applies the whole pattern to the text. So 13812345678 passes, while
                // 1381234567 (ten digits) or 12812345678 fails, and then only a toast is shown.
                if (tel.length() == 11 && tel.matches(regularExpression)) {
                    // After a finished countdown onFinish has cleared the timer, so it is rebuilt
                    // here; sendCode's success path calls start on it without a null check.
                    if (timerUtil == null) {
                        timerUtil = new DownTimerUtil(LoginActivity.this, 60000);
                    }
                    sendCode();
                } else {
                    Toast.makeText(LoginActivity.this, "手机号格式错误！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ForgetActivity.class);
            }
        });

    }


    /**
     * Reads both fields at send time and posts them as a JSON body. Nothing is checked locally, so
     * empty fields go out as empty strings.
     */
    private void login() {
        Request request = NoHttp.createStringRequest(AppConfig.LOGIN, RequestMethod.POST);
        Map<String, String> map = new HashMap<>();
        map.put("loginName", et_mobile.getText().toString());
        map.put("password", et_pwd.getText().toString());
        JSONObject json = new JSONObject(map);
        request.setDefineRequestBodyForJson(json);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    Gson gson = new Gson();
                    // The reply is parsed twice: JavaBean gives the code and message on every
                    // path, and LoginBean gives the token and message when the code is "200".
                    JavaBean bean = gson.fromJson(result, JavaBean.class);
                    // The code is compared as text to "200", unlike the substring test that
                    // sendCode applies to the raw body.
                    if (bean.getCode().equals("200")) {
                        LoginBean loginBean = gson.fromJson(result, LoginBean.class);
                        Toast.makeText(LoginActivity.this, loginBean.getMsg(), Toast.LENGTH_LONG).show();
                        SafePreference.saveToken(LoginActivity.this, loginBean.getToken());
                        // The number goes under "mobile", the key that ForgetActivity and
                        // FixPhoneActivity also use.
                        SafePreference.save(LoginActivity.this, "mobile",et_mobile.getText().toString());
                        startActivity(MainActivity.class);
                        // finish takes the login screen off the back stack once the main screen
                        // has been started.
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A status other than 200 and a failed request both end in the same error
                    // toast.
                    Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }


    /**
     * Requests a code by GET with the number as the "mobile" parameter, unlike login's JSON POST.
     * Only a body that contains status":200 starts the countdown. Any other body shows a failure
     * toast, and a status other than 200 shows nothing.
     */
    private void sendCode() {
        Request request = NoHttp.createStringRequest(AppConfig.SET_CODE, RequestMethod.GET);
        request.add("mobile", tel);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    if (result.contains("status\":200")) {
                        // timerUtil is not null here because the click handler built it, if
                        // needed, just before it called this method.
                        timerUtil.start();
                    } else {
                        Toast.makeText(LoginActivity.this, "发送失败", Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(LoginActivity.this, "发送失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    Handler handler_send = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sendCode();
        }
    };

    private void captch() {
        random = getSixRandom();
        Request request = NoHttp.createStringRequest(AppConfig.SET_CODE, RequestMethod.GET);
        request.add("mobile", tel);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    if (result.contains("status\":200")) {
                        handler_send.sendEmptyMessageDelayed(1001, 1000);
                    } else {
                        Toast.makeText(LoginActivity.this, "发送失败", Toast.LENGTH_LONG).show();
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
     * Runs when the countdown ends. It puts the send label text back, makes the label tappable
     * again and clears the timer, so the next valid tap builds a new one.
     */
    @Override
    public void onFinish() {
        tv_send_pwd.setText("发送验证码");
        tv_send_pwd.setClickable(true);
        if (timerUtil != null) {
            timerUtil.cancel();
        }
        timerUtil = null;
    }

    /**
     * Works the same way as in FixPhoneActivity: each nextInt(10) adds one digit from 0 to 9, so
     * the result is always six characters long.
     */
    public String getSixRandom() {
        Random random = new Random();
        String result = "";
        for (int i = 0; i < 6; i++) {
            result += random.nextInt(10);
        }
        return result;
    }

    /**
     * Shows the whole seconds left, for example 42000 ms as "42s", and keeps the label untappable
     * while the countdown runs.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        tv_send_pwd.setClickable(false);
        tv_send_pwd.setText((millisUntilFinished / 1000) + "s");
    }

    /**
     * Cancels a running countdown when the screen is destroyed and clears the field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerUtil != null) {
            timerUtil.cancel();
            timerUtil = null;
        }
    }

    private void showDia() {
        View view_word = LayoutInflater.from(this).inflate(R.layout.dialog_mark, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView im_gx = view_word.findViewById(R.id.im_gx);
        TextView im_exit = view_word.findViewById(R.id.im_exit);
        TextView im_yinss = view_word.findViewById(R.id.im_yinss);
        im_yinss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
                Intent mIntent = new Intent(LoginActivity.this, XieyiActivity.class);
                mIntent.putExtra("type", 2);
                startActivity(mIntent);
            }
        });

        im_gx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
            }
        });

        im_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        try {
            wordDialog.show();
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = wordDialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = (int) (display.getWidth() * 0.9);
            wordDialog.getWindow().setAttributes(params);
            wordDialog.setCancelable(true);
            wordDialog.getWindow().setContentView(view_word);
            wordDialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
        }
    }

}
