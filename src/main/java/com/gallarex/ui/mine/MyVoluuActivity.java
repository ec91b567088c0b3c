/*
 * Shows the user's saved registration details as read-only text, fetched by one GET to
 * AppConfig.MY_VOLUU when the screen opens. The response is parsed twice. The first parse into
 * JavaBean reads only the status code and message. If the code is "200", a second parse into
 * MyVoluuBean fills the labels, with the sex codes mapped to Chinese characters. Any other code
 * shows the server message as a toast.
 */
package com.gallarex.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.MyVoluuBean;
import com.gallarex.sing.AppConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

public class MyVoluuActivity extends BaseActivity {
    private ImageView back;
    /**
     * The et_ fields are declared as TextView and only receive text here, so nothing typed into
     * them is read back.
     */
    private TextView tv_shi,tv_qu,tv_school,tv_nianji,et_banji,et_name,et_mobile,tv_sex,tv_parsex;
    @Override
    public void init() {
    back = findViewById(R.id.back);
    tv_shi = findViewById(R.id.tv_shi);
    tv_qu = findViewById(R.id.tv_qu);
    tv_school = findViewById(R.id.tv_school);
    tv_nianji = findViewById(R.id.tv_nianji);
    et_banji = findViewById(R.id.et_banji);
    et_name = findViewById(R.id.et_name);
    et_mobile = findViewById(R.id.et_mobile);
    tv_sex = findViewById(R.id.tv_sex);
    tv_parsex = findViewById(R.id.tv_parsex);
    // The request is queued before the back listener is set. The text views it writes to are all
    // bound by this point.
    getdata();
    back.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    });
    }
    private void getdata() {
        request(0, NoHttp.createStringRequest(AppConfig.MY_VOLUU, RequestMethod.GET), new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }
            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String data = response.get();
                    Gson gson = new Gson();
                    // This generic parse reads only code and msg, so the same body can be parsed
                    // again into the specific bean below.
                    JavaBean bean=gson.fromJson(data,JavaBean.class);
                    // The code is compared as the string "200", so it depends on JavaBean exposing
                    // it as a String.
                    if (bean.getCode().equals("200")) {
                        MyVoluuBean voluuBean = gson.fromJson(data, MyVoluuBean.class);
                        if (voluuBean!=null) {
                            tv_shi.setText(voluuBean.getData().getCity());
                            tv_qu.setText(voluuBean.getData().getArea());
                            tv_school.setText(voluuBean.getData().getExamSchoolName());
                            tv_nianji.setText(voluuBean.getData().getSchoolGrade());
                            et_banji.setText(voluuBean.getData().getSchoolClass());
                            et_name.setText(voluuBean.getData().getName());
                            et_mobile.setText(voluuBean.getData().getPhone());
                            // Only "0" maps to 男 (male). Every other value, such as "1", shows 女
                            // (female).
                            if (voluuBean.getData().getSex().equals("0"))
                                tv_sex.setText("男");
                            else
                                tv_sex.setText("女");
                            // Same rule for the parent field: "0" shows 父 and any other value
                            // shows 母.
                            if (voluuBean.getData().getParentSex().equals("0"))
                                tv_parsex.setText("父");
                            else
                                tv_parsex.setText("母");
                        }
                    } else {
                        // The toast shows the server's msg text for any code other than "200".
                        // HTTP failures reach onFailed, which does nothing.
                        Toast.makeText(MyVoluuActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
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
        return R.layout.activity_my_voluu;
    }
}
