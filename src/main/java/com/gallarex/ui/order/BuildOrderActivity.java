/*
 * Records payments against a construction order. The screen shows the bank account to pay into and
 * lets the user enter a first-phase and second-phase amount, each with a photo voucher, plus up to
 * five installment amounts; all of them are posted in one JSON request. init reads the intent
 * extras, starts the bank-details, order-state and service-phone requests, and wires the
 * listeners; each request answers on its own, so the views fill in as the responses arrive.
 * Voucher images come from the camera or gallery, return through onActivityResult, are uploaded by
 * postImage, and the returned URL lands in url_one or url_two according to imageType. A
 * payment-password check through zzPayNumber advances EditNum, which decides which installment
 * field is editable and, with isPwd and isTwoUrl, whether the submit button may post.
 */
package com.gallarex.ui.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.AboutBean;
import com.gallarex.bean.BankBean;
import com.gallarex.bean.ImageBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.OrderBuildBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.mine.XieyiActivity;
import com.gallarex.utils.FileUtil;
import com.gallarex.utils.NoDoubleClickListener;
import com.gallarex.utils.httputil.Client;
import com.maning.pswedittextlibrary.MNPasswordEditText;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BuildOrderActivity extends BaseActivity {

    private ImageView back;
    /**
     * Target file for a camera shot. The voucher image click sets it just before the picker opens,
     * and it is saved across recreation so onActivityResult can still read it.
     */
    private File tempFile;
    private Uri imageUri;
    /**
     * Local path of the last captured or picked image, resolved from its Uri and handed to
     * postImage and to the preview.
     */
    private String cropImagePath;
    /**
     * Request codes that onActivityResult switches on to tell a camera shot from a gallery pick or
     * a crop result.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_PICK = 101;
    private final int REQUEST_CROP_PHOTO = 102;
    private TextView tv_allmoney;
    private TextView tv_bankWhere;
    private TextView tv_bankNumber;
    private TextView tv_bankAccount;
    private Button bt_buy;
    private TextView tv_sure;
    private EditText et_firstPhase;
    private EditText et_secondPhase;
    private TextView tv_yonghuxieyi;
    private TextView tuikuanxieyi;
    private MNPasswordEditText mPswEditText;
    private String password;
    private LinearLayout ll_phone;
    private EditText et_one;
    private EditText et_two;
    private EditText et_three;
    private EditText et_four;
    private EditText et_five;
    /**
     * Voucher slot for the next image: 1 is the first phase (im_one, url_one) and 2 is the second
     * phase (im_two, url_two). It is read again when the upload answers, so a click on the other
     * image before that answer sends the URL to the newer slot.
     */
    private int imageType = 1;
    private ImageView im_one;
    private ImageView im_two;
    /**
     * Server URLs of the two vouchers, filled by a successful upload or by getOrder from a saved
     * order, and sent as held by PostOrder. url_one must be non-null before submit will post.
     */
    private String url_one;
    private String url_two;
    /**
     * Order key from the intent; 0 means none was passed, and init then skips getOrder.
     */
    private int orderConstructionFromId;
    /**
     * Number for the dial intent; it stays "0" until getPhone succeeds, so an early tap opens the
     * dialer with that.
     */
    private String phone = "0";


    private TextView tv_allprice;
    private TextView tv_overmoney;
    /**
     * Taken from the intent with a default of true; getOrder sets it back to true when the server
     * declines the lookup.
     */
    private boolean isfirst = true;
    /**
     * Stays null until getOrder succeeds; the second-phase watcher reads it.
     */
    private OrderBuildBean orderBuildBean;
    /**
     * Server id of the saved payment record, echoed back by PostOrder; it stays 0 when nothing was
     * loaded.
     */
    private int id = 0;
    private boolean isStatus = true;
    /**
     * Number (1 to 5) of the installment field open for input. getOrder moves it past the last
     * recorded installment, and the first successful password check adds one.
     */
    private int EditNum = 1;
    /**
     * Set after the password has been verified once; it lets submit proceed and stops EditNum from
     * advancing on later checks.
     */
    private Boolean isPwd = false;
    /**
     * Set when a second-voucher upload succeeds; it also lets submit proceed without a password.
     */
    private Boolean isTwoUrl = false;
    /**
     * Order total from the intent, default 0; it fills both total labels when no saved order is
     * shown.
     */
    private double allMoney;


    /**
     * Layout the base activity inflates; init then binds views from it.
     */
    @Override
    public int getLayout() {
        return R.layout.activity_build_order;
    }


    @Override
    public void init() {
        // Keeps the keyboard hidden on entry so the payment details are visible first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        back = findViewById(R.id.back);
        tv_allmoney = findViewById(R.id.tv_allmoney);
        tv_bankWhere = findViewById(R.id.tv_bankWhere);//开户行
        tv_bankNumber = findViewById(R.id.tv_bankNumber);//账号
        tv_bankAccount = findViewById(R.id.tv_bankAccount);//账户
        bt_buy = findViewById(R.id.bt_buy);//上传支付凭证
        tv_sure = findViewById(R.id.tv_sure);//支付确定
        et_firstPhase = findViewById(R.id.et_firstPhase);//填写首期链款金额
        et_secondPhase = findViewById(R.id.et_secondPhase);//填写支付尾款金额
        tv_yonghuxieyi = findViewById(R.id.tv_yonghuxieyi);//用户协议
        tuikuanxieyi = findViewById(R.id.yinsixieyi);//隐私协议
        mPswEditText = findViewById(R.id.pswEditText);//密码
        ll_phone = findViewById(R.id.ll_phone);//客服电话
        et_one = findViewById(R.id.et_one);
        et_two = findViewById(R.id.et_two);
        et_three = findViewById(R.id.et_three);
        et_four = findViewById(R.id.et_four);
        et_five = findViewById(R.id.et_five);
        im_one = findViewById(R.id.im_one);
        im_two = findViewById(R.id.im_two);
        tv_allprice = findViewById(R.id.tv_allprice);
        tv_overmoney = findViewById(R.id.tv_overmoney);
        isfirst = getIntent().getBooleanExtra("isfirst", true);
        allMoney = getIntent().getDoubleExtra("allMoney", 0);
        orderConstructionFromId = getIntent().getIntExtra("orderConstructionFromId", 0);
        tv_allmoney.setText("￥" + allMoney);
        // Bank details are fetched in every case. The saved order is fetched only when an order id
        // was passed and this is not the first payment; otherwise both totals start from allMoney.
        getData();
        if (orderConstructionFromId != 0 && !isfirst) {
            getOrder();
        } else {
            tv_allprice.setText("￥" + allMoney);
            tv_overmoney.setText("￥" + allMoney);
        }
        // Listeners are wired before any network answer arrives, so they can run while
        // orderBuildBean is still null or phone is still "0".
        getPhone();
        setOnClick();


    }

    /**
     * Wires every control. The password box, the confirm text and the submit button together drive
     * the installment flow described at EditNum.
     */
    private void setOnClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPswEditText.setOnTextChangeListener(new MNPasswordEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String s, boolean b) {
                // b is true once the password box is full, so a complete entry is checked at once.
                // tv_sure repeats the same check, which advances EditNum only the first time it
                // passes.
                if (b) {
                    password = s;

                    zzPayNumber();
                }
            }
        });

        // Recomputes the remaining amount as the second-phase amount is typed, using the saved
        // order's first phase and installments. Example: a first phase of 1000, typed 500 and
        // installments of 200 and 300 give ￥1000.0. If no order was loaded or the text is not a
        // number (such as "."), the exception is caught and the label keeps its previous value.
        et_secondPhase.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the field leaves the remaining-amount label as it was; it is not
                // recomputed.
                if (s.toString() != null && !s.toString().equals("")) {
                    try {
                        tv_overmoney.setText("￥" + (orderBuildBean.getData().getFirstPhase() + Double.parseDouble(s.toString()) - orderBuildBean.getData().getFirstTime() - orderBuildBean.getData().getSecondTime() - orderBuildBean.getData().getThirdTime() - orderBuildBean.getData().getFourthTime() - orderBuildBean.getData().getFifthTime()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        });


        tv_sure.setOnClickListener(new View.OnClickListener() {//支付确认
            @Override
            public void onClick(View v) {
                // Reruns the check with the last complete entry. password is set only once the box
                // reports it is full, so it is null until then.
                if (password != null && !password.equals("")) {
                    zzPayNumber();//核实密码
                } else {
                    Toast.makeText(BuildOrderActivity.this, "请输入支付密码", Toast.LENGTH_LONG).show();
                }

            }
        });

        bt_buy.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Submit needs a first-phase amount and a first voucher URL, from an upload or
                // from the saved order.
                if (et_firstPhase.getText().toString() != null && !et_firstPhase.getText().toString().equals("")) {
                    if (url_one == null) {
                        Toast.makeText(BuildOrderActivity.this, "请上传支付凭证", Toast.LENGTH_LONG).show();
                    } else {
                        // && binds tighter than ||, so this posts at once when the first
                        // installment field is empty, or when EditNum is 1 and that field holds
                        // "0". Otherwise a verified password or an uploaded second voucher is
                        // needed. Example: et_one holding "200" with isPwd and isTwoUrl both false
                        // shows the password prompt.
                        if (EditNum == 1 && et_one.getText().toString().equals("0") || et_one.getText().toString().equals("")) {
                            PostOrder();
                        } else {
                            if (isPwd) {
                                PostOrder();
                            } else {
                                if (isTwoUrl) {
                                    PostOrder();
                                } else {
                                    Toast.makeText(BuildOrderActivity.this, "请填写支付密码", Toast.LENGTH_LONG).show();
                                }

                            }


                        }


                    }


                } else {
                    Toast.makeText(BuildOrderActivity.this, "请填写第一次支付金额", Toast.LENGTH_LONG).show();
                }


            }
        });
        im_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click gets a new timestamped file, so one shot does not overwrite another.
                // imageType is set before the dialog so that the result and the upload go to this
                // slot.
                tempFile = new File(getExternalCacheDir(), System.currentTimeMillis() + "outone.png");
                imageType = 1;
                uploadHeadImage();
            }
        });
        im_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempFile = new File(getExternalCacheDir(), System.currentTimeMillis() + "outtwo.png");
                imageType = 2;
                uploadHeadImage();
            }
        });

        // Opens the dialer with whatever phone holds at the time of the tap.
        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                Uri uri = Uri.parse("tel:" + phone);
                phoneIntent.setData(uri);
                startActivity(phoneIntent);
            }
        });

        // Both agreement links open XieyiActivity and differ only in the type extra they pass (5
        // here, 7 below).
        tv_yonghuxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuildOrderActivity.this, XieyiActivity.class);
                intent.putExtra("type", 5);
                startActivity(intent);
            }
        });
        tuikuanxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuildOrderActivity.this, XieyiActivity.class);
                intent.putExtra("type", 7);
                startActivity(intent);
            }
        });

    }


    /**
     * Loads the bank account to pay into. The body is parsed twice: first as JavaBean to read the
     * string code, then, when that code is "200", as BankBean to read the fields.
     */
    private void getData() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOOD_HANG, RequestMethod.POST);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // The HTTP status and the server code are checked separately. A server code other
                // than "200" shows the server's message; a bad HTTP status or a failed request
                // shows a generic network error.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        BankBean bankBean = new Gson().fromJson(result, BankBean.class);
                        if (bankBean != null) {
                            tv_bankNumber.setText("账号：" + bankBean.getData().getBankNumber());
                            tv_bankAccount.setText("账户：" + bankBean.getData().getBankAccount());
                            tv_bankWhere.setText("开户行：" + bankBean.getData().getBankWhere());
                        }

                    } else {
                        Toast.makeText(BuildOrderActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(BuildOrderActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(BuildOrderActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }


    /**
     * Fetches the saved payment record for orderConstructionFromId and replays it into the form.
     * Each non-zero amount and each stored voucher is filled in and locked.
     */
    private void getOrder() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOOD_ORDER_STATE, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("orderConstructionFromId", orderConstructionFromId);
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        orderBuildBean = new Gson().fromJson(result, OrderBuildBean.class);
                        if (orderBuildBean.getData() != null) {
                            id = orderBuildBean.getData().getId();
                            // Zero counts as not yet entered, so that field stays editable.
                            if (orderBuildBean.getData().getFirstPhase() != 0) {
                                et_firstPhase.setText(orderBuildBean.getData().getFirstPhase() + "");
                                et_firstPhase.setEnabled(false);
                            }
                            if (orderBuildBean.getData().getSecondPhase() != 0) {
                                et_secondPhase.setText(orderBuildBean.getData().getSecondPhase() + "");
                                et_secondPhase.setEnabled(false);
                            }

                            // A stored voucher also fills url_one, so submit's voucher check
                            // passes without a new upload. The image is then disabled so it cannot
                            // be replaced.
                            if (orderBuildBean.getData().getFirstPhaseVoucher() != null) {
                                url_one = orderBuildBean.getData().getFirstPhaseVoucher();

                                Glide.with(BuildOrderActivity.this)
                                        .load(orderBuildBean.getData().getFirstPhaseVoucher())
                                        .placeholder(R.drawable.yibaophoto)
                                        .dontAnimate()
                                        .into(im_one);
                                im_one.setEnabled(false);
                            }
                            if (orderBuildBean.getData().getSecondPhaseVoucher() != null) {
                                url_two = orderBuildBean.getData().getSecondPhaseVoucher();


                                Glide.with(BuildOrderActivity.this)
                                        .load(orderBuildBean.getData().getSecondPhaseVoucher())
                                        .placeholder(R.drawable.yibaophoto)
                                        .dontAnimate()
                                        .into(im_two);
                                im_two.setEnabled(false);

                            }

                            // These checks run in order and each later hit overrides the earlier
                            // one, leaving EditNum one past the last recorded installment with
                            // that field enabled. Example: installments 200 and 300 with the rest
                            // 0 lock fields one and two, enable three and set EditNum to 3. A
                            // recorded fifth installment is only displayed; EditNum and the
                            // enabled states stay as the fourth check left them.
                            if (orderBuildBean.getData().getFirstTime() != 0) {
                                et_one.setText(orderBuildBean.getData().getFirstTime() + "");
                                et_one.setEnabled(false);
                                et_two.setEnabled(true);
                                EditNum = 2;
                            }
                            if (orderBuildBean.getData().getSecondTime() != 0) {
                                et_two.setText(orderBuildBean.getData().getSecondTime() + "");

                                et_one.setEnabled(false);
                                et_two.setEnabled(false);
                                et_three.setEnabled(true);
                                EditNum = 3;
                            }
                            if (orderBuildBean.getData().getThirdTime() != 0) {
                                et_three.setText(orderBuildBean.getData().getThirdTime() + "");
                                et_one.setEnabled(false);
                                et_two.setEnabled(false);
                                et_three.setEnabled(false);
                                et_four.setEnabled(true);
                                EditNum = 4;
                            }
                            if (orderBuildBean.getData().getFourthTime() != 0) {
                                et_four.setText(orderBuildBean.getData().getFourthTime() + "");

                                et_one.setEnabled(false);
                                et_two.setEnabled(false);
                                et_three.setEnabled(false);
                                et_four.setEnabled(false);
                                et_five.setEnabled(true);
                                EditNum = 5;
                            }
                            if (orderBuildBean.getData().getFifthTime() != 0) {
                                et_five.setText(orderBuildBean.getData().getFifthTime() + "");
                            }

                            // The total is first plus second phase, and the remaining amount
                            // subtracts all five installments. Example: 1000 + 500 with
                            // installments of 200 and 300 shows ￥1500.0 and ￥1000.0.
                            tv_allprice.setText("￥" + (orderBuildBean.getData().getFirstPhase() + orderBuildBean.getData().getSecondPhase()));
                            tv_overmoney.setText("￥" + (orderBuildBean.getData().getFirstPhase() + orderBuildBean.getData().getSecondPhase() - orderBuildBean.getData().getFirstTime() - orderBuildBean.getData().getSecondTime() - orderBuildBean.getData().getThirdTime() - orderBuildBean.getData().getFourthTime() - orderBuildBean.getData().getFifthTime()));

                            // inputStatus "0" maps to isStatus false, and any other value maps to
                            // true.
                            if (orderBuildBean.getData().getInputStatus().equals("0")) {
                                isStatus = false;
                            } else {
                                isStatus = true;
                            }

                        }


                    } else {
                        // When the server declines the lookup, the screen falls back to the
                        // first-payment view and shows allMoney in both totals.
                        isfirst = true;

                        tv_allprice.setText("￥" + allMoney);
                        tv_overmoney.setText("￥" + allMoney);
                        Toast.makeText(BuildOrderActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(BuildOrderActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(BuildOrderActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Sends the whole form in one JSON body: ids as numbers, every amount as the raw field text
     * (an empty string when blank), voucher URLs as held, and inputStatus 0. On server code "200"
     * it shows the server's message and closes the screen; otherwise the screen stays open for
     * another try.
     */
    private void PostOrder() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOOD_ORDER_POST, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("orderConstructionFromId", orderConstructionFromId);
        map.put("id", id);
        map.put("firstPhase", et_firstPhase.getText().toString());
        map.put("firstPhaseVoucher", url_one);
        map.put("secondPhase", et_secondPhase.getText().toString());
        map.put("secondPhaseVoucher", url_two);

        map.put("firstTime", et_one.getText().toString());
        map.put("secondTime", et_two.getText().toString());
        map.put("thirdTime", et_three.getText().toString());
        map.put("fourthTime", et_four.getText().toString());
        map.put("fifthTime", et_five.getText().toString());
        map.put("inputStatus", 0);
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        Toast.makeText(BuildOrderActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(BuildOrderActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(BuildOrderActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(BuildOrderActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Verifies the entered payment password with the server. On success it enables the installment
     * field matching EditNum after its one increment; a rejected password shows the server's
     * message and changes no state. Example: a fresh order goes from EditNum 1 to 2 and enables
     * et_two.
     */
    private void zzPayNumber() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOOD_ORDER_PASSWODR, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("password", password);
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        Toast.makeText(BuildOrderActivity.this, "密码正确", Toast.LENGTH_LONG).show();
                        // Only the first successful password check advances EditNum and unlocks
                        // the next installment field; a repeated check (the full box, then the
                        // confirm button) keeps it where it is.
                        if (!isPwd) {
                            EditNum++;
                        }
                        isPwd = true;
                        // Example: an order loaded with EditNum 3 reaches 4 here and opens
                        // et_four. If EditNum was already 5 it becomes 6, matches no branch, and
                        // nothing more is enabled.
                        if (EditNum == 2) {
                            et_two.setEnabled(true);
                        } else if (EditNum == 3) {
                            et_three.setEnabled(true);
                        } else if (EditNum == 4) {
                            et_four.setEnabled(true);
                        } else if (EditNum == 5) {
                            et_five.setEnabled(true);
                        }


                    } else {
                        Toast.makeText(BuildOrderActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(BuildOrderActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(BuildOrderActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }


    /**
     * Shows a bottom sheet with camera, gallery and cancel rows. The tapped row's position picks
     * the action, and any other row only closes the sheet.
     */
    private void uploadHeadImage() {
        String[] items = {"拍照", "从相册中选取", "取消"};

        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < items.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", items[i]);
            list.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.simple_text_list_item,new String[]{"name"},new int[]{R.id.simple_text_name});
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setAdapter(adapter)
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        switch (position) {
                            case 0:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    imageUri = FileProvider.getUriForFile(BuildOrderActivity.this,
                                            getApplicationContext().getPackageName() + ".provider", tempFile);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    startActivityForResult(intent, REQUEST_CAPTURE);
                                } else {
                                    try {
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                                        startActivityForResult(intent, REQUEST_CAPTURE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 1:
                                // The gallery pick is wrapped in a chooser, and the picked image's
                                // Uri returns in the result data.
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create();
        dialog.show();
    }


    /**
     * Uploads one image as a multipart part on the IO thread and handles the answer on the main
     * thread. The loading dialog shown here is dismissed in both onNext and onError. On code 200
     * the URL goes to the slot chosen by imageType, and only a second-slot success sets isTwoUrl.
     */
    public void postImage(String path) {
        showLoadingDialog();
        Map<String, RequestBody> params = new HashMap<>();
        File file = null;
        // A null path sends the request with no file part at all.
        if (path != null) {
            file = new File(path);
            params.put("file\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }


        Client.getServiceClientTwo().updateImgThree(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("===onCompleted==");

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        System.out.println("===onError==" + e);
                        Toast.makeText(BuildOrderActivity.this, "网络异常，请检查网络!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(String result) {
                        System.out.println("===onError==" + result);
                        ImageBean imageBean = new Gson().fromJson(result, ImageBean.class);
                        dismissLoadingDialog();
                        // A non-200 code shows the server's message and leaves the previous URL in
                        // place, so submit still sees the old voucher or none.
                        if (imageBean.getCode() == 200) {
                            if (imageType == 1) {
                                url_one = imageBean.getUrl();
                            } else if (imageType == 2) {
                                isTwoUrl = true;
                                url_two = imageBean.getUrl();
                            }

                        } else {
                            Toast.makeText(BuildOrderActivity.this, imageBean.getMsg(), Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may be in front while this screen is destroyed and recreated, so the photo's
        // path and its voucher slot are kept across the recreation.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
            imageType = savedInstanceState.getInt("imageType", 1);
        }
    }

    /**
     * Saves the camera target and its slot only when a shot has been set up; onCreate restores
     * both.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getPath());
            outState.putInt("imageType", imageType);
        }
    }

    /**
     * Each result resolves the image to a local path and previews it in the slot chosen by
     * imageType. Capture and pick results are also uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (resultCode == RESULT_OK) {
                    // The camera wrote straight into tempFile because of EXTRA_OUTPUT, so the path
                    // is rebuilt from that file rather than from the result intent.
                    Uri imageUri = Uri.fromFile(tempFile);
                    if (imageUri == null) {
                        return;
                    }
                    cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), imageUri);

                    if (imageType == 1) {
                        Glide.with(BuildOrderActivity.this)
                                .load(cropImagePath)
                                .placeholder(R.drawable.yibaophoto)
                                .dontAnimate()
                                .into(im_one);

                    } else if (imageType == 2) {
                        Glide.with(BuildOrderActivity.this)
                                .load(cropImagePath)
                                .placeholder(R.drawable.yibaophoto)
                                .fitCenter()
                                .dontAnimate()
                                .into(im_two);
                    }
                    postImage(cropImagePath);

                }
                break;
            case REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    // A gallery result carries the picked Uri in its data. Without one the method
                    // returns with no preview and no upload.
                    Uri dataUri = data.getData();
                    if (dataUri == null) {
                        return;
                    }
                    cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), dataUri);

                    postImage(cropImagePath);
                    if (imageType == 1) {
                        Glide.with(BuildOrderActivity.this)
                                .load(cropImagePath)
                                .placeholder(R.drawable.yibaophoto)
                                .dontAnimate()
                                .into(im_one);

                    } else if (imageType == 2) {
                        Glide.with(BuildOrderActivity.this)
                                .load(cropImagePath)
                                .placeholder(R.drawable.yibaophoto)
                                .fitCenter()
                                .dontAnimate()
                                .into(im_two);
                    }

                }
                break;
            // A crop result is previewed in im_one for slot 1 and in im_two for any other slot
            // value.
            case REQUEST_CROP_PHOTO:
                if (resultCode == RESULT_OK) {
                    Uri resultUri = data.getData();
                    if (resultUri == null) {
                        return;
                    }
                    cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), resultUri);
                    if (imageType == 1) {
                        Glide.with(BuildOrderActivity.this)
                                .load(cropImagePath)
                                .placeholder(R.drawable.yibaophoto)
                                .dontAnimate()
                                .into(im_one);
                    } else {
                        Glide.with(BuildOrderActivity.this)
                                .load(cropImagePath)
                                .placeholder(R.drawable.yibaophoto)
                                .dontAnimate()
                                .into(im_two);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the customer-service number. Failures show no message and leave phone at "0"; errors
     * while building or queuing the request are caught and logged.
     */
    private void getPhone() {//获取客服电话
        try {
            Request<String> request = NoHttp.createStringRequest(AppConfig.KEFU_US, RequestMethod.POST);
            request(0, request, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    if (response.getHeaders().getResponseCode() == 200) {//请求成功

                        String result = response.get();
                        Gson gson = new Gson();
                        // Success is detected by searching the raw body for a numeric code of 200
                        // before parsing. A body whose code is written as a string does not match
                        // and leaves phone unchanged.
                        if (result.contains("code\":200")) {//请求成功
                            AboutBean aboutBean = gson.fromJson(result, AboutBean.class);
                            if (aboutBean.getData() != null) {
                                phone = aboutBean.getData().getTelephone();
                            }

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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



}
