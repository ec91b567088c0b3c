/*
 * Shows quality-inspection figures, two pictures and a horizontal list of categories fetched by
 * one POST, and lets the user submit an inspection request. init binds views, prefills the phone
 * field from the stored "mobile" preference, wires the clicks and then calls getData. The submit
 * button opens a dialog only when an address was typed, and the dialog's confirm button calls
 * postData only when a name was typed. The rat field is shared: showDialog resets it to 5, the
 * rating bar updates it, and postData sends it as "star". A successful submission closes the
 * activity.
 */
package com.gallarex.ui.home;

import android.app.Dialog;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.adapter.FruitAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.ZhijianBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.utils.SafePreference;
import com.xingliuhua.xlhratingbar.XLHRatingBar;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
质检提交
*/
public class ZhijianActivity extends BaseActivity {

    private ImageView back, im_img, im_boom;
    private EditText et_address;
    private TextView et_name, sun, tv_chongzhi, tv_zan, tv_shoucang;
    private RecyclerView recyclerView;
    /**
     * Star rating sent by postData; it stays 0.0 until showDialog first runs, which happens only
     * after the address check passes.
     */
    float rat = 0.0f;

    @Override
    public int getLayout() {
        return R.layout.activity_zhijian;
    }

    @Override
    public void init() {
        // Keeps the soft keyboard hidden when the screen opens, even though the address field is
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        back = findViewById(R.id.back);
        et_name = findViewById(R.id.et_name);
        et_address = findViewById(R.id.et_address);
        sun = findViewById(R.id.sun);
        tv_chongzhi = findViewById(R.id.tv_chongzhi);
        tv_zan = findViewById(R.id.tv_zan);
        tv_shoucang = findViewById(R.id.tv_shoucang);
        im_img = findViewById(R.id.im_img);
        im_boom = findViewById(R.id.im_boom);
        // The phone number comes from stored preferences and sits in a TextView, so postData
        // submits whatever was stored under "mobile".
        et_name.setText(SafePreference.getStr(ZhijianActivity.this, "mobile"));
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Categories scroll sideways; the adapter is attached later, in getData's success path.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        setOnclick();
        getData();
    }

    private void setOnclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any typed text passes, even only spaces; an empty field shows a toast and no
                // dialog.
                if (et_address.getText().toString() != null && !et_address.getText().toString().equals("")) {
                    showDialog();
                } else {
                    Toast.makeText(ZhijianActivity.this, "请填写地址信息", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 获取质检信息
     */
    private void getData() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.ZHIJIAN_INFO, RequestMethod.POST);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Success needs two checks: HTTP status 200, then a "code" string of "200" in the
                // body. The body is parsed first as JavaBean for code and msg, and only then again
                // as ZhijianBean for the data. For example, a 200 response whose body code is
                // "500" shows the body's msg instead.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    Gson gson = new Gson();
                    JavaBean bean = gson.fromJson(result, JavaBean.class);
                    if (bean.getCode().equals("200")) {
                        ZhijianBean zhijianBean = gson.fromJson(result, ZhijianBean.class);
                        if (zhijianBean != null) {
                            // The praise value gets a percent sign appended, so 98 becomes "98%".
                            tv_chongzhi.setText(zhijianBean.getData().getPraise() + "%");
                            // Appending "" turns the value into a String; if the getter returns an
                            // int, TextView.setText(int) would otherwise treat it as a string
                            // resource id.
                            tv_zan.setText(zhijianBean.getData().getServiceNumber()+"");
                            tv_shoucang.setText(zhijianBean.getData().getHiddenDangerNumber()+"");
                            //上方图片
                            Glide.with(ZhijianActivity.this).load(zhijianBean.getData().getTopPicture()).error(R.drawable.bg_zhijian).dontAnimate().into(im_img);
                            //下方图片
                            Glide.with(ZhijianActivity.this).load(zhijianBean.getData().getBottomPicture()).error(R.drawable.xiu1).dontAnimate().into(im_boom);
                            //分类
                            if (zhijianBean.getData().getQualityTestings().size() != 0) {
                                // An empty category list leaves the RecyclerView without an
                                // adapter, so no categories show.
                                FruitAdapter adapter = new FruitAdapter(ZhijianActivity.this, R.layout.item_zhijian, zhijianBean.getData().getQualityTestings());
                                recyclerView.setAdapter(adapter);
                            }
                        }
                    } else {
                        Toast.makeText(ZhijianActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ZhijianActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A transport failure and a non-200 HTTP status show the same message.
                Toast.makeText(ZhijianActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * 提交质检
     */

    private void postData(String name, String info) {
        // The JSON body mixes sources: telephone and detailedAddress are read from the activity's
        // fields at send time, name and details come from the dialog, and star is the current rat.
        Request<String> request = NoHttp.createStringRequest(AppConfig.ZHIJIAN, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("telephone", et_name.getText().toString());
        map.put("detailedAddress", et_address.getText().toString());
        map.put("name", name);
        map.put("star", rat);
        map.put("details", info);
        // JSONObject(map) serialises the map, so star goes out as a JSON number rather than a
        // string.
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    Gson gson = new Gson();
                    JavaBean bean = gson.fromJson(result, JavaBean.class);
                    // Only a body code of "200" closes the screen; any other code shows the
                    // server's msg and leaves the activity open with the address still filled.
                    if (bean.getCode().equals("200")) {
                        Toast.makeText(ZhijianActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(ZhijianActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ZhijianActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(ZhijianActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    private void showDialog() {
        // The layout is inflated with no parent and becomes the window's content only after show()
        // in the try block below.
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_zhijian, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This local et_name shadows the activity's phone field: inside the dialog it is the name
        // input, while postData still reads the phone from the field.
        final EditText et_name = view.findViewById(R.id.et_name);
        final EditText et_info = view.findViewById(R.id.et_info);
        XLHRatingBar xlHRatingBar = view.findViewById(R.id.room_ratingbar);
        xlHRatingBar.setRating(5.0f);
        // keep the submitted rating in line with the rating shown by default
        rat = 5.0f;
        TextView im_gx = view.findViewById(R.id.im_gx);
        //给RatingBar评分设置监听
        xlHRatingBar.setOnRatingChangeListener(new XLHRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(float rating, int mCurrentRating) {
                // Each change overwrites rat, so the last value picked before confirming is the
                // one sent.
                rat = rating;
            }
        });
        im_gx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name is required; details may be empty. The dialog is dismissed before
                // the request goes out, so a failed request leaves the user on the form without
                // the dialog.
                if (et_name.getText().toString() != null && !et_name.getText().toString().equals("")) {
                    wordDialog.dismiss();
                    postData(et_name.getText().toString(), et_info.getText().toString());
                } else {
                    Toast.makeText(ZhijianActivity.this, "请填写姓名", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Any exception while showing or sizing the dialog is caught and ignored, so the dialog
        // may simply not appear.
        try {
            wordDialog.show();
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = wordDialog.getWindow().getAttributes();
            p.gravity = Gravity.CENTER;
            // The dialog takes 90% of the display width, truncated to whole pixels: a 1080 px
            // display gives 972.
            p.width = (int) (d.getWidth() * 0.9);
            wordDialog.getWindow().setAttributes(p);
            // With cancelable off and outside touches ignored, the back key and taps outside leave
            // the dialog open; only a confirm with a name closes it.
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(view);
            wordDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {

        }
    }
}
