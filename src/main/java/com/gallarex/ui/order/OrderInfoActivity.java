/*
 * Checkout screen that reads an order summary from its launching Intent, lets the user choose a
 * payment method and submits the order to the server. The integer type extra picks what bt_pay
 * calls. Types 1 and 2 create a single-item or cart order and go straight to WeChat Pay. Types 3
 * and 5 create a rental or same-city order, then request payment for the id the server returns;
 * types 4 and 6 request payment for an id already in the Intent. With bank transfer (payType 3),
 * the user first uploads a receipt image whose returned URL, kept in url_head, is sent with the
 * order, and the screen closes on success.
 */
package com.gallarex.ui.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.gallarex.bean.BankBean;
import com.gallarex.bean.ImageBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.OrderShopFrom;
import com.gallarex.bean.PayOrderWxBean;
import com.gallarex.bean.ZulinOrderBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.mine.XieyiActivity;
import com.gallarex.utils.FileUtil;
import com.gallarex.utils.NoDoubleClickListener;
import com.gallarex.utils.httputil.Client;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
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

public class OrderInfoActivity extends BaseActivity {

    private ImageView back;
    /**
     * Flow selector read from the Intent extra of the same name. 1 is a single-item order, 2 a
     * cart, 3 and 4 a rental and its renewal, and 5 and 6 a same-city order and its payment. Any
     * other value makes bt_pay only show the not-yet-available toast.
     */
    private int type = 1;
    private double allMoney;
    private int shopId;
    private int specificationId;
    private Button bt_pay;
    private int funId;
    private LinearLayout ll_ali;
    private LinearLayout ll_wx;
    /**
     * Chosen payment method, written by the three row handlers in setOnclick and read by bt_pay. 1
     * is the ll_ali row, which only shows a not-yet-available toast. 2 is WeChat Pay and the
     * starting value. 3 is bank transfer with an uploaded receipt.
     */
    private int payType = 2;
    private CheckBox ck_no_zfb;
    private CheckBox ck_no_wx;
    private CheckBox ck_no_xianxia;
    private LinearLayout ll_pingzheng;
    private ImageView im_pingzheng;
    private TextView tv_allmoney;
    private TextView tv_bankWhere;
    private TextView tv_bankAccount;
    private TextView tv_bankNumber;
    private TextView tv_tuzhuxieyi;
    private TextView tv_quxiao;
    private TextView tv_tuikuan;
    private LinearLayout ll_yinhangka;
    private int customerAddressId;
    private int orderCouponStart;
    private double orderDiscountsMoney;
    private int orderRentNum;
    private int orderReceive;
    private String receiveName;
    private String phone;
    private int cuponId;
    private Uri imageUri;
    /**
     * Camera output file, created anew on each tap of im_pingzheng. It is kept across activity
     * recreation by onSaveInstanceState and onCreate, because onActivityResult reads it for
     * REQUEST_CAPTURE.
     */
    private File tempFile;
    private String cropImagePath;
    private final int REQUEST_CROP_PHOTO = 102;
    /**
     * Server URL of the uploaded receipt, null until postImage gets a code 200 reply. bt_pay will
     * not submit a bank-transfer order while it is null, and the order methods send it as
     * statusImg.
     */
    private String url_head;
    /**
     * Filled only when type is 2; every other type leaves it null, and only the type 2 branch of
     * bt_pay leads to the methods that read it.
     */
    private List<OrderShopFrom> cartData;
    /**
     * Read from the zulinId extra with a default of 1, and sent as userCountId only by
     * getPayOrderWXZulin.
     */
    private int userCountId=0;//租赁判断此套餐是不是买过

    private int  rentOrderId;//租赁次数id
    private String shopName;//商铺名字
    private  int cityOrderId;//同城快购订单id

    @Override
    public void init() {
        back = findViewById(R.id.back);
        bt_pay = findViewById(R.id.bt_pay);
        ll_ali = findViewById(R.id.ll_ali);
        ll_wx = findViewById(R.id.ll_wx);
        ll_yinhangka = findViewById(R.id.ll_yinhangka);
        ck_no_zfb = findViewById(R.id.ck_no_zfb);
        ck_no_wx = findViewById(R.id.ck_no_wx);
        ck_no_xianxia = findViewById(R.id.ck_no_xianxia);
        ll_pingzheng = findViewById(R.id.ll_pingzheng);
        im_pingzheng = findViewById(R.id.im_pingzheng);
        tv_allmoney = findViewById(R.id.tv_allmoney);
        tv_bankWhere = findViewById(R.id.tv_bankWhere);
        tv_bankAccount = findViewById(R.id.tv_bankAccount);
        tv_bankNumber = findViewById(R.id.tv_bankNumber);
        tv_tuzhuxieyi = findViewById(R.id.tv_tuzhuxieyi);
        tv_quxiao = findViewById(R.id.tv_quxiao);
        tv_tuikuan = findViewById(R.id.tv_tuikuan);

        // Missing extras fall back to the defaults written here: ids to 1 or 0, and
        // orderDiscountsMoney to 1.0 rather than 0.
        type = getIntent().getIntExtra("type", 1);
        allMoney = getIntent().getDoubleExtra("allMoney", 0);
        shopId = getIntent().getIntExtra("shopId", 1);
        specificationId = getIntent().getIntExtra("specificationId", 1);
        funId = getIntent().getIntExtra("funId", 1);
        userCountId = getIntent().getIntExtra("zulinId", 1);
        cuponId = getIntent().getIntExtra("cuponId", 0);
        customerAddressId = getIntent().getIntExtra("customerAddressId", 0);
        orderCouponStart = getIntent().getIntExtra("orderCouponStart", 0);
        orderDiscountsMoney = getIntent().getDoubleExtra("orderDiscountsMoney", 1);
        orderRentNum = getIntent().getIntExtra("orderRentNum", 1);
        orderReceive = getIntent().getIntExtra("orderReceive", 0);
        receiveName = getIntent().getStringExtra("receiveName");
        phone = getIntent().getStringExtra("phone");
        // Types 3 to 6 hide the bank-card row, so its click handler cannot run and payType never
        // becomes 3 for them. Each branch reads only the extras its own payment calls use.
        if (type == 3) {
            //租赁
            ll_yinhangka.setVisibility(View.GONE);
        } else if (type == 2) {
            //购物车
            cartData = (List<OrderShopFrom>) getIntent().getSerializableExtra("cartData");
        }else if (type == 4) {
            //续租
            rentOrderId=getIntent().getIntExtra("rentOrderId",0);
            ll_yinhangka.setVisibility(View.GONE);
        }else  if(type==5){
            ll_yinhangka.setVisibility(View.GONE);
        }else  if (type==6){
            ll_yinhangka.setVisibility(View.GONE);
            cityOrderId=getIntent().getIntExtra("cityOrderId",0);
        }

        // Concatenating a double uses Java's default formatting, so 12.5 shows as ￥12.5 and 10 as
        // ￥10.0.
        tv_allmoney.setText("￥" + allMoney);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Dispatches on type first and payType second. For types 1 and 2, payType 3 also needs
        // url_head, which is set only after a receipt upload succeeds. For types 3 to 6, payType 1
        // shows a toast, 2 starts WeChat Pay, and no other value does anything.
        bt_pay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (type) {
                    case 1:
                        if (payType == 1) {
                            Toast.makeText(OrderInfoActivity.this, "暂未开通", Toast.LENGTH_LONG).show();
                        } else if (payType == 2) {
                            getPayOrderWX();
                        } else {
                            if (url_head != null) {
                                getPayOrderYINHANG();
                            } else {
                                Toast.makeText(OrderInfoActivity.this, "请上传凭证", Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    case 2:
                        if (payType == 1) {
                            Toast.makeText(OrderInfoActivity.this, "暂未开通", Toast.LENGTH_LONG).show();
                        } else if (payType == 2) {
                            getPayOrderCart();
                        } else {
                            if (url_head != null) {
                                getPayOrderCartYinhang();
                            } else {
                                Toast.makeText(OrderInfoActivity.this, "请上传凭证", Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    case 3:
                        if (payType == 1) {
                            Toast.makeText(OrderInfoActivity.this, "暂未开通", Toast.LENGTH_LONG).show();
                        } else if (payType == 2) {
                            getPayOrderWXZulin();
                        }
                        break;
                    case 4:
                        if (payType == 1) {
                            Toast.makeText(OrderInfoActivity.this, "暂未开通", Toast.LENGTH_LONG).show();
                        } else if (payType == 2) {
                            // A renewal skips order creation and pays the existing rentOrderId
                            // from the Intent, reusing the second step of the type 3 flow.
                            getPayOrderWXZulinTwo(rentOrderId);
                        }
                        break;
                    case 5:
                        if (payType == 1) {
                            Toast.makeText(OrderInfoActivity.this, "暂未开通", Toast.LENGTH_LONG).show();
                        } else if (payType == 2) {
                            getPayOrderWXCity();
                        }
                        break;
                    case 6:
                        if (payType == 1) {
                            Toast.makeText(OrderInfoActivity.this, "暂未开通", Toast.LENGTH_LONG).show();
                        } else if (payType == 2) {
                            // Type 6 likewise pays an existing same-city order directly, reusing
                            // the second step of the type 5 flow.
                            getPayOrderWXCityTwo(cityOrderId);
                        }
                        break;

                    default:
                        Toast.makeText(OrderInfoActivity.this, "暂未开通", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
        // getData runs for every type, including those that hide the bank details it fills in.
        getData();
        setOnclick();
    }


    /**
     * Each payment row sets payType and checks only its own box, so exactly one of the three boxes
     * stays checked after any tap. Only the bank row shows the receipt area ll_pingzheng.
     */
    private void setOnclick() {
        ll_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                ck_no_zfb.setChecked(true);
                ck_no_wx.setChecked(false);
                ck_no_xianxia.setChecked(false);
                ll_pingzheng.setVisibility(View.GONE);
            }
        });
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                ck_no_zfb.setChecked(false);
                ck_no_wx.setChecked(true);
                ck_no_xianxia.setChecked(false);
                ll_pingzheng.setVisibility(View.GONE);
            }
        });
        ll_yinhangka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 3;
                ck_no_zfb.setChecked(false);
                ck_no_wx.setChecked(false);
                ck_no_xianxia.setChecked(true);
                ll_pingzheng.setVisibility(View.VISIBLE);
            }
        });
        im_pingzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap names a new file from a millisecond count plus a fixed suffix, so a new
                // camera photo does not overwrite an earlier one in the external cache directory.
                tempFile = new File(getExternalCacheDir(), System.currentTimeMillis() + "zhengshu.png");
                uploadHeadImage();
            }
        });
        tv_tuzhuxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderInfoActivity.this, XieyiActivity.class);
                intent.putExtra("type", 5);
                startActivity(intent);
            }
        });
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderInfoActivity.this, XieyiActivity.class);
                intent.putExtra("type", 7);
                startActivity(intent);
            }
        });
        tv_tuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderInfoActivity.this, XieyiActivity.class);
                intent.putExtra("type", 7);
                startActivity(intent);
            }
        });
    }


    @Override
    public int getLayout() {
        return R.layout.activity_order_info;
    }


    /**
     * Loads the bank account shown for the transfer option. Every NoHttp handler in this class
     * checks twice: the HTTP status must be 200, then the body parsed as JavaBean must carry the
     * string code "200". Only then is the same body parsed again into the specific bean. Other
     * codes toast the server's msg, and transport failures toast a generic network message.
     */
    private void getData() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOOD_HANG, RequestMethod.POST);
        // Every request here uses what 0 and every callback ignores it, so replies are told apart
        // only by which listener receives them.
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
                        BankBean bankBean = new Gson().fromJson(json, BankBean.class);
                        if (bankBean != null) {
                            tv_bankNumber.setText("账号：" + bankBean.getData().getBankNumber());
                            tv_bankAccount.setText("账户：" + bankBean.getData().getBankAccount());
                            tv_bankWhere.setText("开户行：" + bankBean.getData().getBankWhere());
                        }

                    } else {
                        Toast.makeText(OrderInfoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else
                    Toast.makeText(OrderInfoActivity.this, "网络异常", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(OrderInfoActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Creates a single-item order from the Intent fields and, on success, starts WeChat Pay with
     * the prepay fields in the reply. Unlike getPayOrderYINHANG, it always sends
     * customerAddressId. statusImg carries url_head as it stands, which is null unless a receipt
     * was uploaded earlier.
     */
    private void getPayOrderWX() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOODORDER, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("shopId", shopId);
        map.put("funId", funId);
        map.put("specificationId", specificationId);
        map.put("customerAddressId", customerAddressId);
        map.put("cuponId", cuponId);
        map.put("orderCouponStart", orderCouponStart);
        map.put("orderDiscountsMoney", orderDiscountsMoney);
        map.put("orderRentNum", orderRentNum);
        map.put("orderPayMoney", allMoney);
        map.put("orderReceive", orderReceive);
        map.put("receiveName", receiveName);
        map.put("phone", phone);
        map.put("statusImg", url_head);
        // JSONObject copies the map, so the body is one flat object whose keys are exactly the map
        // keys.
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
                        Toast.makeText(OrderInfoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                        PayOrderWxBean payOrderWxBean = new Gson().fromJson(json, PayOrderWxBean.class);
                        wxPay(payOrderWxBean);
                    } else {
                        Toast.makeText(OrderInfoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else
                    Toast.makeText(OrderInfoActivity.this, "网络异常", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(OrderInfoActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Cart checkout through WeChat Pay. Each OrderShopFrom is sent as its toString() text, so
     * orderShopFroms becomes a JSON array of strings, not of nested objects. It relies on
     * cartData, which only type 2 sets.
     */
    private void getPayOrderCart() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOODORDER_CART, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < cartData.size(); i++) {
            list.add(cartData.get(i).toString());
        }
        map.put("orderShopFroms", list);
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
                        Toast.makeText(OrderInfoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                        PayOrderWxBean payOrderWxBean = new Gson().fromJson(json, PayOrderWxBean.class);
                        wxPay(payOrderWxBean);
                    } else {
                        Toast.makeText(OrderInfoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else
                    Toast.makeText(OrderInfoActivity.this, "网络异常", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(OrderInfoActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * First step of the type 3 rental flow. It creates the rent order, reads the new order id from
     * ZulinOrderBean.getData(), and chains straight into getPayOrderWXZulinTwo. If this step
     * fails, the payment request is never made.
     */
    private void getPayOrderWXZulin() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOODORDER_ZULIN, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("orderShopId", specificationId);
        map.put("orderCouponId", cuponId);
        map.put("orderRentNum", orderRentNum);
        map.put("orderPayMoney", allMoney);
        map.put("orderName", receiveName);//联系人
        map.put("orderPhone", phone);
        map.put("orderPayType", 0);//0线上
        map.put("userCountId", userCountId);//没租赁过传0，租赁过传租赁次数的id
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
                    // One Gson instance parses the body twice: first as the envelope, to check the
                    // code, then as ZulinOrderBean, for the id.
                    Gson gson = new Gson();
                    JavaBean javaBean = gson.fromJson(json, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        ZulinOrderBean zulinOrderBean = gson.fromJson(json, ZulinOrderBean.class);
                        Toast.makeText(OrderInfoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                        getPayOrderWXZulinTwo(zulinOrderBean.getData());
                    } else {
                        Toast.makeText(OrderInfoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else
                    Toast.makeText(OrderInfoActivity.this, "网络异常", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(OrderInfoActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Requests WeChat Pay parameters for a rent order id, using allMoney as the amount, and hands
     * them to wxPay. It is reached from getPayOrderWXZulin with a fresh id, or from bt_pay for
     * type 4 with the Intent's id. The parameter hides the field of the same name.
     */
    private void getPayOrderWXZulinTwo(int rentOrderId) {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOODORDER_ZULIN_ORDER, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("rentOrderId", rentOrderId);
        map.put("orderPayMoney", allMoney);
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
                        Toast.makeText(OrderInfoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                        PayOrderWxBean payOrderWxBean = new Gson().fromJson(json, PayOrderWxBean.class);
                        wxPay(payOrderWxBean);
                    } else {
                        Toast.makeText(OrderInfoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else
                    Toast.makeText(OrderInfoActivity.this, "网络异常", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(OrderInfoActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * First step of the same-city flow for type 5. It creates the order with the city endpoint's
     * own key names, such as shopConstructionId for shopId and funEnterId for funId. It then pays
     * the returned id through getPayOrderWXCityTwo, reading that id with ZulinOrderBean as the
     * rental flow does.
     */
    private void getPayOrderWXCity() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOODORDER_CITY, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("shopConstructionId", shopId);
        map.put("funEnterId", funId);
        map.put("shopSpecificationId", specificationId);
        map.put("name", receiveName);
        map.put("phoneNum", phone);
        map.put("orderCouponStart", orderCouponStart);
        map.put("cuponId", cuponId);
        map.put("orderDiscountsMoney", orderDiscountsMoney);
        map.put("orderRentNum", orderRentNum);
        map.put("orderPayMoney", allMoney);
        map.put("orderPayType", 0);//0线上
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
                    Gson gson = new Gson();
                    JavaBean javaBean = gson.fromJson(json, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        ZulinOrderBean zulinOrderBean = gson.fromJson(json, ZulinOrderBean.class);
                        Toast.makeText(OrderInfoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                        getPayOrderWXCityTwo(zulinOrderBean.getData());
                    } else {
                        Toast.makeText(OrderInfoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else
                    Toast.makeText(OrderInfoActivity.this, "网络异常", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(OrderInfoActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Second step of the same-city flow. Only the order id is sent, with no amount, and the
     * reply's prepay fields go to wxPay. Type 6 enters here directly with cityOrderId from the
     * Intent.
     */
    private void getPayOrderWXCityTwo(int cityOrderId) {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOODORDER_CITY_ORDER, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("id", cityOrderId);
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
                        Toast.makeText(OrderInfoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                        PayOrderWxBean payOrderWxBean = new Gson().fromJson(json, PayOrderWxBean.class);
                        wxPay(payOrderWxBean);
                    } else {
                        Toast.makeText(OrderInfoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else
                    Toast.makeText(OrderInfoActivity.this, "网络异常", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(OrderInfoActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Bank-transfer submission of a single-item order, with the receipt URL as statusImg.
     * customerAddressId is added only when orderReceive is 0; for example, orderReceive 1 sends no
     * address key at all. No WeChat step follows: a code 200 reply closes the screen with
     * finish().
     */
    private void getPayOrderYINHANG() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOOD_PINGZHENG, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("shopId", shopId);
        map.put("funId", funId);
        map.put("specificationId", specificationId);
        map.put("cuponId", cuponId);
        map.put("orderCouponStart", orderCouponStart);
        map.put("orderDiscountsMoney", orderDiscountsMoney);
        map.put("orderRentNum", orderRentNum);
        map.put("orderPayMoney", allMoney);
        map.put("orderReceive", orderReceive);
        if (orderReceive == 0) {
            map.put("customerAddressId", customerAddressId);
        }
        map.put("receiveName", receiveName);
        map.put("phone", phone);
        map.put("statusImg", url_head);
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
                        Toast.makeText(OrderInfoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(OrderInfoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else
                    Toast.makeText(OrderInfoActivity.this, "网络异常", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(OrderInfoActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Bank-transfer cart submission. It writes url_head into every cart item through setStatusImg,
     * then serialises each item with toString() as getPayOrderCart does. The items in cartData are
     * changed in place, so they keep the URL for any later submission from this screen.
     */
    private void getPayOrderCartYinhang() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOOD_PINGZHENG_CART, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < cartData.size(); i++) {
            cartData.get(i).setStatusImg(url_head);
            list.add(cartData.get(i).toString());
        }
        map.put("orderShopFroms", list);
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
                        Toast.makeText(OrderInfoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(OrderInfoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else
                    Toast.makeText(OrderInfoActivity.this, "网络异常", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(OrderInfoActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }


    /**
     * Copies the server-issued fields of PayOrderWxBean into a PayReq and hands it to the WeChat
     * SDK, calling registerApp each time before sendReq. The sign covers these fields, so they are
     * passed through unchanged.
     */
    private void wxPay(PayOrderWxBean bean) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxapi.registerApp("YOUR_WX_APP_ID");

        PayReq request = new PayReq(); //调起微信APP的对象
        //给一些参数赋值
        request.appId = "YOUR_WX_APP_ID"; // APPID
        request.nonceStr = bean.getData().getNoncestr(); //下方签名中使用的随机数
        request.packageValue = bean.getData().getPackageX(); // 订单详情
        request.partnerId = bean.getData().getPartnerid(); //微信支付分配的商户号
        request.prepayId = bean.getData().getPrepayid(); //预支付id
        request.timeStamp = bean.getData().getTimestamp(); //时间戳
        request.sign = bean.getData().getSign(); //签名
        wxapi.sendReq(request);
    }


    private void uploadHeadImage() {
        String[] items = {"拍照", "从相册中选取", "取消"};//为了方便在下面判断选择了那一个
        List<Map<String, String>> items_list = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            Map<String, String> item = new HashMap<>();
            item.put("name", items[i]);
            items_list.add(item);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, items_list,
                R.layout.simple_text_list_item, new String[]{"name"},
                new int[]{R.id.simple_text_name});
        // The click index follows the label order: 0 opens the camera, 1 the gallery, and 2
        // (cancel) reaches default after the dialog is dismissed.
        DialogPlus.newDialog(this).setAdapter(adapter)
                .setGravity(Gravity.BOTTOM).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int which) {
                if (dialog.isShowing()) dialog.dismiss();
                switch (which) {
                    case 0: {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0大于，则imageUri 特殊处理
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            imageUri = FileProvider.getUriForFile(OrderInfoActivity.this, getApplicationContext().getPackageName() + ".provider", tempFile);
                            //添加这一句表示对目标应用临时授权该Uri所代表的文件
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivityForResult(intent, REQUEST_CAPTURE);
                        } else {
                            //那么7.0以下 用原来 就得fromfile就可以了
                            try {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                //设置照片的输出路径
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                                // The photo is written to tempFile itself. onActivityResult
                                // rebuilds its URI from tempFile instead of reading the returned
                                // Intent.
                                startActivityForResult(intent, REQUEST_CAPTURE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        break;
                    }
                    case 1:
                        // A gallery pick returns its content URI in the result Intent, which is
                        // handled under REQUEST_PICK.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);
                        break;
                    default:
                        break;
                }
            }
        }).create().show();
    }


    /**
     * Uploads a receipt image as multipart and, on a code 200 reply, stores its URL in url_head
     * for the bank-transfer submitters. A loading dialog covers the upload and is dismissed in
     * both onNext and onError. A null path sends an empty part map. A failed upload leaves any
     * earlier url_head in place, even though the preview already shows the new image.
     */
    public void postImage(String imagePath) {
        showLoadingDialog();
        Map<String, RequestBody> params = new HashMap<String, RequestBody>();
        if (imagePath != null) {
            File file = new File(imagePath);
            // The filename is embedded in the key so that, once the key is quoted as the part
            // name, the part header carries both the name file and the image's own file name.
            params.put("file\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        // Results arrive on the main thread, so the Toasts and the url_head write run on the same
        // thread from which bt_pay reads url_head.
        Client.getServiceClientTwo().updateImgThree(params)
                .subscribeOn(Schedulers.io())// 在某个线程进行请求加载,由于http，所以在io线程
                .observeOn(AndroidSchedulers.mainThread())// 把请求结果放在主线程。
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("===onCompleted==");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("===onError==" + e);
                        Toast.makeText(OrderInfoActivity.this, "网络异常，请检查网络!", Toast.LENGTH_LONG).show();
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(String result) {
                        dismissLoadingDialog();
                        System.out.println("===onError==" + result);
                        ImageBean imageBean = new Gson().fromJson(result, ImageBean.class);
                        // Here the code is compared as an int, while the NoHttp handlers compare
                        // the JavaBean code with the string "200".
                        if (imageBean.getCode() == 200) {
                            url_head = imageBean.getUrl();
                        } else {
                            Toast.makeText(OrderInfoActivity.this, imageBean.getMsg(), Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }

    /**
     * Request codes that tie the camera and gallery launches in uploadHeadImage to their branches
     * in onActivityResult.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_PICK = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may be in front while this screen is destroyed and recreated, so the photo's
        // path is kept across the recreation.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
    }

    /**
     * Saves only the tempFile path; url_head, payType and the other fields are not saved here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getPath());
        }
    }

    /**
     * Each branch resolves a file path with FileUtil.getRealFilePathFromUri, previews it in
     * im_pingzheng with Glide and uploads it with postImage. A non-OK result, such as backing out
     * of the camera, does nothing and leaves url_head as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAPTURE: //调用相机后返回
                if (resultCode == RESULT_OK) {
                    // Camera results are taken from tempFile, not from data, because EXTRA_OUTPUT
                    // told the camera to write there.
                    Uri uri = Uri.fromFile(tempFile);
                    if (uri == null) {
                        return;
                    }
                    cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                    Glide.with(this)
                            .load(cropImagePath)
                            .placeholder(R.drawable.yibaophoto)
                            .dontAnimate()
                            .into(im_pingzheng);
                    postImage(cropImagePath);
                }
                break;
            case REQUEST_PICK://调用相册后返回
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);//获取图片的绝对路径
                    // Uploading before previewing makes no difference: postImage finishes
                    // asynchronously, and the preview is a separate local load of the same path.
                    postImage(cropImagePath);

                    Glide.with(this)
                            .load(cropImagePath)
                            .placeholder(R.drawable.yibaophoto)
                            .dontAnimate()
                            .into(im_pingzheng);
                }
                break;
            case REQUEST_CROP_PHOTO:  //调用剪裁后返回
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                    Glide.with(this)
                            .load(cropImagePath)
                            .placeholder(R.drawable.yibaophoto)
                            .dontAnimate()
                            .into(im_pingzheng);
                    postImage(cropImagePath);
                }
                break;
            default:
                break;
        }
    }


}
