/*
 * Checks a phone number with a server-sent code and then signs the user in again. init reads the
 * number saved under the "mobile" preference key, shows it, and at once asks the server to send a
 * code for it. The resend label repeats that request and is locked by a sixty-second countdown,
 * whose callbacks come back to this activity. When the code widget reports full input, register
 * posts the number and code. A success reply stores the returned token, keeps the number and opens
 * the main screen.
 */
package com.gallarex.ui.login;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.AllBean;
import com.gallarex.bean.LoginBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.MainActivity;
import com.gallarex.utils.DownTimerUtil;
import com.gallarex.utils.SafePreference;
import com.maning.pswedittextlibrary.MNPasswordEditText;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Passed to DownTimerUtil as its listener, so the countdown reports back through onTick and
 * onFinish below.
 */
public class FixPhoneActivity extends BaseActivity implements DownTimerUtil.OnTimerListener {
    private MNPasswordEditText mPswEditText;
    /**
     * init fills oldtel, and both requests send it as loginName. code holds the last full entry
     * from the code widget, and register reads it.
     */
    private String token = "", oldtel = "", code = "";
    private ImageView back;
    private TextView et_mobile, tv_send_pwdtwo;
    /**
     * Sixty-second countdown. onFinish() sets this to null, so the resend label builds a new one
     * if it is missing.
     */
    private DownTimerUtil timerUtil = new DownTimerUtil(this, 60000);

    @Override
    public int getLayout() {
        return R.layout.activity_fix_phone;
    }

    @Override
    public void init() {
        // Asks for the soft keyboard to show when the window opens, so the code can be typed
        // straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        back = findViewById(R.id.back);
        token = SafePreference.getToken(getContext());
        et_mobile = findViewById(R.id.et_mobile);
        tv_send_pwdtwo = findViewById(R.id.tv_send_pwdtwo);
        // Reads the number that ForgetActivity saves under this same key just before it starts
        // this screen.
        oldtel = SafePreference.getStr(this, "mobile");
        et_mobile.setText(oldtel);
        mPswEditText = findViewById(R.id.pswEditText);
        // sendCode's callbacks call start on timerUtil without a null check, so a timer must exist
        // before the first request goes out.
        if (timerUtil == null) {
            timerUtil = new DownTimerUtil(this, 60000);
        }
        // A code is requested as soon as the screen opens, without waiting for a tap on the resend
        // label.
        sendCode();
        setOnclick();
    }

    private void setOnclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_send_pwdtwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onFinish clears the timer after each countdown, so every later resend builds a
                // fresh sixty-second one here before sending.
                if (timerUtil == null) {
                    timerUtil = new DownTimerUtil(FixPhoneActivity.this, 60000);
                }
                sendCode();
            }
        });

        mPswEditText.setOnTextChangeListener(new MNPasswordEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String text, boolean isPswFinished) {
                // register runs only when the widget reports the entry as finished, so partial
                // input never reaches the server; each new completion sends again.
                if (isPswFinished) {
                    code = text;
                    register();
                }
            }
        });


    }

    /**
     * Posts the stored number and the entered code as a JSON body to AppConfig.EDIT_MOBILE. On
     * success the number is saved under "mobile" again, together with the token from the reply.
     */
    private void register() {
        Request request = NoHttp.createStringRequest(AppConfig.EDIT_MOBILE, RequestMethod.POST);
        Map<String, String> map = new HashMap<>();
        map.put("loginName", oldtel);
        map.put("code", code);
        JSONObject json = new JSONObject(map);
        request.setDefineRequestBodyForJson(json);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // An HTTP status other than 200 is ignored here with no message, and the code
                // widget is left as it is.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    Gson gson = new Gson();
                    AllBean bean = gson.fromJson(result, AllBean.class);
                    // Success is a substring test on the raw body: {"code":200,"msg":"ok"} passes,
                    // but a body with a space after the colon or with another code does not, and
                    // then only the server message is shown.
                    if (result.contains("code\":200")) {
                        LoginBean loginBean = gson.fromJson(result, LoginBean.class);
                        // The same body is parsed twice: AllBean supplies the message in both
                        // branches, and LoginBean supplies the token saved here.
                        SafePreference.saveToken(FixPhoneActivity.this, loginBean.getToken());
                        SafePreference.save(FixPhoneActivity.this, "mobile",oldtel);
                        Toast.makeText(FixPhoneActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                        startActivity(MainActivity.class);
                        // finish takes this screen off the back stack once the main screen has
                        // been started.
                        finish();
                    } else {
                        Toast.makeText(FixPhoneActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(FixPhoneActivity.this, "修改失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    private void sendCode() {
        Request request = NoHttp.createStringRequest(AppConfig.SET_CODE, RequestMethod.POST);
        Map<String, String> map = new HashMap<>();
        map.put("loginName", oldtel);
        JSONObject json = new JSONObject(map);
        request.setDefineRequestBodyForJson(json);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // As in register, a status other than 200 drops the reply silently and starts no
                // countdown, so the resend label stays tappable.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    if (result.contains("code\":200")) {
                        timerUtil.start();
                    } else {
                        Toast.makeText(FixPhoneActivity.this, "发送失败", Toast.LENGTH_LONG).show();
                        timerUtil.start();
                    }
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed request shows a fixed toast and starts no countdown, so the label stays
                // free for another try.
                Toast.makeText(FixPhoneActivity.this, "发送失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }


    /**
     * Timer callback: restores the resend label, then drops the timer so the label's next tap
     * builds a new one.
     */
    @Override
    public void onFinish() {
        tv_send_pwdtwo.setText("发送验证码");
        tv_send_pwdtwo.setClickable(true);
        if (timerUtil != null) {
            timerUtil.cancel();
        }
        timerUtil = null;
    }

    /**
     * Builds six independent decimal digits as text, so leading zeros stay: the draws 0,4,2,9,1,7
     * give "042917".
     */
    public String getSixRandom() {
        Random random = new Random();
        String result = "";
        for (int i = 0; i < 6; i++) {
            result += random.nextInt(10);
        }
        return result;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Locking the label on every tick keeps it from being tapped while the countdown runs;
        // onFinish unlocks it.
        tv_send_pwdtwo.setClickable(false);
        // Whole seconds come from integer division: 59500 ms left shows 59, and 999 ms would show
        // 0.
        tv_send_pwdtwo.setText((millisUntilFinished / 1000) + "s后从新发送验证码");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any running countdown when the screen is destroyed and clears the field, as
        // onFinish does.
        if (timerUtil != null) {
            timerUtil.cancel();
            timerUtil = null;
        }
    }
}
