/*
 * Settings screen with four rows. Three rows open EditInfoActivity, FixPassActivity and
 * FixPayPassActivity. The ll_banquan row opens a confirmation dialog, and confirming sends a GET
 * to AppConfig.ZHUXIAO. On success, AppManager closes all activities, RegisterActivity is started,
 * the stored token is overwritten with an empty value, and this screen finishes. The hardware back
 * key is routed through a two-press timer in exit().
 */
package com.gallarex.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallarex.R;
import com.gallarex.base.AppManager;
import com.gallarex.base.BaseActivity;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.login.RegisterActivity;
import com.gallarex.utils.SafePreference;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

public class SettingActivity extends BaseActivity {
    private ImageView back;
    private LinearLayout ll_infor,ll_zhanghu,ll_banquan,ll_qcode;
    private TextView tv_exit;

    @Override
    public void init() {
    back = findViewById(R.id.back);
    ll_infor = findViewById(R.id.ll_infor);
    ll_zhanghu = findViewById(R.id.ll_zhanghu);
    ll_banquan = findViewById(R.id.ll_banquan);
    ll_qcode = findViewById(R.id.ll_qcode);
    tv_exit = findViewById(R.id.tv_exit);
    setOnclick();
    }

    private void setOnclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_infor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EditInfoActivity.class);
            }
        });
        ll_zhanghu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this,FixPassActivity.class));
            }
        });
        ll_banquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        ll_qcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this,FixPayPassActivity.class));
            }
        });
    }
    /**
     * 双击退出功能
     */
    private long exitTime = 0;
    /**
     * Holds the time of the last back press in milliseconds. It starts at 0, so the first press
     * always counts as a first press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to exit() instead of the default handling, and false is returned. All
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // Counts as a first press when more than 2000 ms have passed since the last recorded
        // press. The first press finishes the screen and records the time. A press within 2000 ms,
        // for example 1500 ms later, takes the else branch, which also calls System.exit(0).
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            finish();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
            AppManager.getAppManager().finishAllActivity();
        }
    }

    private void showDialog() {
        // The layout is inflated with no parent, because it becomes the dialog window's content
        // further down.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_zhuxiao, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        // Android requires window features to be requested before content is set, so this call has
        // to precede setContentView.
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView exit = view.findViewById(R.id.im_exit);
        TextView im_gx=view.findViewById(R.id.im_gx);
        // The confirm button dismisses the dialog first, then sends the request. The result only
        // shows through the success callback.
        im_gx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
                postZhuxiao();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
            }
        });
        try {
            // The dialog is shown before its window attributes are read and changed. The width is
            // set to 90% of the display width, for example 1080 px becomes 972 px.
            wordDialog.show();
            Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
            WindowManager.LayoutParams p = wordDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            p.gravity = Gravity.CENTER;
            p.width = (int) (d.getWidth() * 0.9);
            wordDialog.getWindow().setAttributes(p); // 设置生效

            // With cancel and outside-touch dismissal both off, only the two buttons in the layout
            // can close the dialog.
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(view);
            wordDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {

        }
    }


    private void postZhuxiao(){
        // The GET has no parameters. onFailed is empty, so a failed request leaves the user on
        // this screen with no message.
        request(0, NoHttp.createStringRequest(AppConfig.ZHUXIAO, RequestMethod.GET), new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode()==200) {
                    String data = response.get();
                    // Success requires the raw body to contain the exact text code":200, the same
                    // substring test used by the collection screen.
                    if (data.contains("code\":200")) {
                        // AppManager closes the existing activities before RegisterActivity is
                        // started, so the new screen is not closed with them. This screen then
                        // finishes itself last.
                        AppManager.getAppManager().finishAllActivity();
                        startActivity(new Intent(SettingActivity.this, RegisterActivity.class));
                        SafePreference.saveToken(SettingActivity.this, "");
                        finish();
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
    @Override
    public int getLayout() {
        return R.layout.activity_my_salf;
    }
}
