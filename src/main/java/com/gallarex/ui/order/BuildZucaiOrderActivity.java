/*
 * Builds the confirmation screen for ordering one goods item in a chosen specification and
 * quantity, then hands the finished order to OrderInfoActivity. init reads the item, unit price,
 * count and specification from the launching Intent, shows the subtotal, and starts three
 * independent POST requests: usable coupons, unusable coupons and the user's addresses. The user
 * switches between delivery and self-pickup, can open a bottom-sheet dialog to apply or clear one
 * coupon, and can pick another address through MyAddressActivity, whose result comes back in
 * onActivityResult. The buy button checks the chosen mode's required input and forwards all of
 * this shared state as Intent extras.
 */
package com.gallarex.ui.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.adapter.QuanZucaiAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.MyAddressBean;
import com.gallarex.bean.QuanZhucaiBean;
import com.gallarex.bean.ZuCaiBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.mine.MyAddressActivity;
import com.gallarex.widget.ScrollLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BuildZucaiOrderActivity extends BaseActivity {
    private ImageView back;
    private LinearLayout ll_one;
    private LinearLayout ll_two;
    private TextView tv_one;
    private TextView tv_two;
    private TextView tv_oneboom;
    private TextView tv_twoboom;
    private LinearLayout ll_selectAddress;
    private LinearLayout ll_ziti;
    private LinearLayout ll_name;
    private LinearLayout ll_phone;
    private LinearLayout ll_quan;
    private Button bt_buy;
    private ImageView im_head;
    private TextView tv_quan;
    private TextView tv_customerAddress;
    private TextView tv_name;
    private TextView tv_content;
    private TextView tv_price;
    private TextView tv_count;
    private TextView tv_money;
    private TextView tv_allmoney;
    private EditText et_name;
    private EditText et_phone;
    //0配送 1自提
    private int type = 0;
    /**
     * Specification id from the launching Intent, 1 when the extra is absent. It is forwarded to
     * the order screen as specificationId.
     */
    private int typeId = 0;
    private int count = 1;
    /**
     * Unit price of the chosen specification. Together with count, it is the only input to every
     * total on this screen, and neither changes after init.
     */
    private double specificationPrice;
    private String specificationName;
    /**
     * Always recomputed from specificationPrice * count, minus disMinusMoney only while a coupon
     * is applied, so picking coupons one after another never stacks discounts. Rounded to two
     * decimals, so no float noise is shown or sent.
     */
    private double allMoney;
    private double disMinusMoney; //优惠金额
    /**
     * 1 while a coupon is applied, 0 otherwise. The cancel button in the coupon dialog resets this
     * flag, the total and disMinusMoney; cuponId keeps its last value and this flag marks it as
     * unused.
     */
    private int orderCouponStart = 0;
    /**
     * Item read from the Intent's serializable extra. init and both coupon requests dereference it
     * without a null check, so the launching screen must always supply it.
     */
    private ZuCaiBean zuCaiBean;
    private int cuponId = 0;
    /**
     * Usable coupon list. It stays null until getQuan succeeds; the coupon row does nothing until
     * both lists have arrived.
     */
    private QuanZhucaiBean quanZhucaiBean;
    /**
     * Unusable coupon list, filled by getQuanNo. It is only counted and listed in the dialog's
     * second tab and is never applied to the total.
     */
    private QuanZhucaiBean quanZhucaiBeanNo;
    /**
     * 999 means no address has been chosen yet; it equals REQUEST_ADDRESS only by value. The buy
     * button refuses a delivery order while this holds 999, and getAddress or an address-picker
     * result replaces it.
     */
    private int customerAddressId = 999;
    /**
     * Request code that onActivityResult matches to recognise the address picker's result.
     */
    private static final int REQUEST_ADDRESS = 999;

    @Override
    public int getLayout() {
        return R.layout.activity_build_zucai_order;
    }

    @Override
    public void init() {
        // Keeps the keyboard hidden when the screen opens, although the name and phone fields are
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        back = findViewById(R.id.back);
        ll_one = findViewById(R.id.ll_one);
        ll_two = findViewById(R.id.ll_two);
        tv_one = findViewById(R.id.tv_one);
        tv_oneboom = findViewById(R.id.tv_oneboom);
        tv_two = findViewById(R.id.tv_two);
        tv_twoboom = findViewById(R.id.tv_twoboom);
        ll_selectAddress = findViewById(R.id.ll_selectAddress);
        ll_ziti = findViewById(R.id.ll_ziti);
        ll_name = findViewById(R.id.ll_name);
        ll_phone = findViewById(R.id.ll_phone);
        ll_quan = findViewById(R.id.ll_quan);
        bt_buy = findViewById(R.id.bt_buy);
        im_head = findViewById(R.id.im_head);
        tv_quan = findViewById(R.id.tv_quan);
        tv_customerAddress = findViewById(R.id.tv_customerAddress);
        tv_name = findViewById(R.id.tv_name);
        tv_content = findViewById(R.id.tv_content);
        tv_price = findViewById(R.id.tv_price);
        tv_count = findViewById(R.id.tv_count);
        tv_money = findViewById(R.id.tv_money);
        tv_allmoney = findViewById(R.id.tv_allmoney);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);

        // Missing extras fall back to 1, so a launch without price or count still shows a total
        // instead of zero.
        typeId = getIntent().getIntExtra("typeId", 1);
        specificationPrice = getIntent().getDoubleExtra("specificationPrice", 1);
        count = getIntent().getIntExtra("count", 1);
        // The item arrives under the key "hoomGoodsBean". A screen that launches this one must use
        // that exact key.
        zuCaiBean = (ZuCaiBean) getIntent().getSerializableExtra("hoomGoodsBean");
        specificationName = getIntent().getStringExtra("specificationName");
        Glide.with(this).load(zuCaiBean.getData().getShopGoodsImg())
                .error(R.drawable.logo).dontAnimate().into(im_head);
        tv_name.setText(zuCaiBean.getData().getShopGoodsName());
        tv_content.setText(specificationName);
        tv_price.setText("￥" + specificationPrice);
        tv_count.setText("*" + count);
        // This line shows the undiscounted subtotal, which no later code changes. For example,
        // 12.5 × 3 = 37.5; with 0.1 × 3 = 0.30000000000000004, Math.round(30.000000000000004) =
        // 30, which displays as 0.3.
        tv_money.setText("￥" + Math.round(specificationPrice * count * 100) / 100.0);
        allMoney = Math.round(specificationPrice * count * 100) / 100.0;
        tv_allmoney.setText("￥" + allMoney);
        // The three requests run independently and may answer in any order. Each writes only its
        // own fields, and the coupon row stays inactive until both coupon lists have arrived.
        getQuan();
        getQuanNo();
        getAddress();
        setOnClick();
    }

    private void setOnClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Delivery tab: sets type 0, highlights this tab, and shows the address row while it hides
        // the pickup, name and phone rows.
        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                tv_one.setTextColor(getResources().getColor(R.color.black));
                tv_oneboom.setVisibility(View.VISIBLE);
                tv_two.setTextColor(getResources().getColor(R.color.sign_666_text));
                tv_twoboom.setVisibility(View.GONE);

                ll_selectAddress.setVisibility(View.VISIBLE);
                ll_ziti.setVisibility(View.GONE);
                ll_name.setVisibility(View.GONE);
                ll_phone.setVisibility(View.GONE);
            }
        });
        // Pickup tab: sets type 1 and swaps the rows, so the pickup info and the name and phone
        // inputs appear while the address row is hidden.
        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                tv_one.setTextColor(getResources().getColor(R.color.sign_666_text));
                tv_oneboom.setVisibility(View.GONE);
                tv_two.setTextColor(getResources().getColor(R.color.black));
                tv_twoboom.setVisibility(View.VISIBLE);

                ll_selectAddress.setVisibility(View.GONE);
                ll_ziti.setVisibility(View.VISIBLE);
                ll_name.setVisibility(View.VISIBLE);
                ll_phone.setVisibility(View.VISIBLE);
            }
        });
        bt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A delivery order needs an address id other than the 999 sentinel. The pickup
                // branch below needs only a non-empty name, and the phone is never checked. Both
                // branches put the same extras.
                if (type == 0 && customerAddressId != 999) {
                    Intent intent = new Intent(BuildZucaiOrderActivity.this, OrderInfoActivity.class);
                    intent.putExtra("allMoney", allMoney);
                    // shopId carries the item's own id, while funId below carries its shop id. The
                    // two come from different getters on the same data object.
                    intent.putExtra("shopId", zuCaiBean.getData().getId());
                    intent.putExtra("specificationId", typeId);
                    // The constant extra "type" is 1 in both branches. The delivery or pickup
                    // choice goes separately under orderReceive.
                    intent.putExtra("type", 1);
                    intent.putExtra("funId", zuCaiBean.getData().getShopId());
                    intent.putExtra("customerAddressId", customerAddressId);
                    // cuponId may still hold a coupon that was cleared. In that case
                    // orderCouponStart is 0, which marks it as unused.
                    intent.putExtra("cuponId", cuponId);
                    intent.putExtra("orderCouponStart", orderCouponStart);
                    intent.putExtra("orderDiscountsMoney", disMinusMoney);
                    intent.putExtra("orderRentNum", count);
                    intent.putExtra("orderReceive", type);
                    intent.putExtra("receiveName", et_name.getText().toString());
                    intent.putExtra("phone", et_phone.getText().toString());
                    // This screen finishes after it starts the order screen, so pressing back
                    // there does not return here.
                    startActivity(intent);
                    finish();
                } else if (type == 1 && !et_name.getText().toString().equals("")) {
                    Intent intent = new Intent(BuildZucaiOrderActivity.this, OrderInfoActivity.class);
                    intent.putExtra("allMoney", allMoney);
                    intent.putExtra("shopId", zuCaiBean.getData().getId());
                    intent.putExtra("specificationId", typeId);
                    intent.putExtra("funId", zuCaiBean.getData().getShopId());
                    intent.putExtra("type", 1);
                    intent.putExtra("customerAddressId", customerAddressId);
                    intent.putExtra("cuponId", cuponId);
                    intent.putExtra("orderCouponStart", orderCouponStart);
                    intent.putExtra("orderDiscountsMoney", disMinusMoney);
                    intent.putExtra("orderRentNum", count);
                    intent.putExtra("orderReceive", type);
                    intent.putExtra("receiveName", et_name.getText().toString());
                    intent.putExtra("phone", et_phone.getText().toString());
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(BuildZucaiOrderActivity.this, "请选择收货地址！", Toast.LENGTH_LONG).show();
                }
            }
        });
        ll_selectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens with type 1 and a request code, and its chosen address comes
                // back through onActivityResult.
                Intent intent = new Intent(BuildZucaiOrderActivity.this, MyAddressActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, REQUEST_ADDRESS);
            }
        });
        ll_quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDialogType reads both lists directly, so a tap before both requests succeed
                // is ignored, not crashed on.
                if (quanZhucaiBean == null || quanZhucaiBeanNo == null) {
                    return;
                }
                showDialogType();
            }
        });
    }

    private void getQuan() {
        // Both coupon requests call the same endpoint with the same body and differ only in the
        // "type" field.
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BUILDZUCAI_QUAN, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("shopId", zuCaiBean.getData().getShopId());
        map.put("type", 0);//0：可用 1：不可用
        // The price sent is the pre-coupon subtotal, rounded the same way as in init.
        map.put("price", Math.round(specificationPrice * count * 100) / 100.0);
        map.put("orderType", 0);
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Success needs both HTTP 200 and a body code of the string "200". Other HTTP
                // codes and failed requests are dropped silently, which leaves the coupon list
                // null and the coupon row inactive.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    // The body is parsed twice: first as the generic wrapper to read code and msg,
                    // then as the coupon list once the code is "200".
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        quanZhucaiBean = new Gson().fromJson(result, QuanZhucaiBean.class);
                        // The coupon row shows either a "none available" label or the usable
                        // count, for example "3张可用" for three coupons.
                        if (quanZhucaiBean.getData().size() == 0) {
                            tv_quan.setText("暂无可用");
                        } else {
                            tv_quan.setText(quanZhucaiBean.getData().size() + "张可用");
                        }
                    } else {
                        Toast.makeText(BuildZucaiOrderActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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

    private void getQuanNo() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BUILDZUCAI_QUAN, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("shopId", zuCaiBean.getData().getShopId());
        // Same request as getQuan except for type 1. Success only stores the list and, unlike
        // getQuan, changes no label.
        map.put("type", 1);//0：可用 1：不可用
        map.put("price", Math.round(specificationPrice * count * 100) / 100.0);
        map.put("orderType", 0);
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
                        quanZhucaiBeanNo = new Gson().fromJson(result, QuanZhucaiBean.class);
                    } else {
                        Toast.makeText(BuildZucaiOrderActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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
     * Bottom sheet with two tabs, usable and unusable coupons. It reads both coupon lists, so the
     * coupon row opens it only after both requests have succeeded.
     */
    private void showDialogType() {
        LayoutInflater inflater = LayoutInflater.from(BuildZucaiOrderActivity.this);
        // 得到加载view
        View view = inflater.inflate(R.layout.dialog_order_quan, null);
        // 自定义样式dialog
        final Dialog wordDialog = new Dialog(BuildZucaiOrderActivity.this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv_nodata = view.findViewById(R.id.tv_nodata);
        Button button = view.findViewById(R.id.bt_buy);
        LinearLayout layoutOne = view.findViewById(R.id.ll_one);
        LinearLayout layoutTwo = view.findViewById(R.id.ll_two);
        // These locals shadow the activity fields of the same names and refer to the dialog's own
        // tab views.
        TextView tv_one = view.findViewById(R.id.tv_one);
        TextView tv_two = view.findViewById(R.id.tv_two);
        TextView tv_oneboom = view.findViewById(R.id.tv_oneboom);
        TextView tv_twoboom = view.findViewById(R.id.tv_twoboom);

        RecyclerView mRvHotGoods = view.findViewById(R.id.rv_jifenlist);
        // Scrolling is turned off in the list's own layout manager.
        ScrollLinearLayoutManager mLayoutManager = new ScrollLinearLayoutManager(getContext());
        mLayoutManager.setScrollEnabled(false);
        mRvHotGoods.setLayoutManager(mLayoutManager);
        // The second argument 0 puts the adapter in usable mode, and the unusable tab below passes
        // 1.
        QuanZucaiAdapter adapter = new QuanZucaiAdapter(getContext(), 0, R.layout.item_order_quan, quanZhucaiBean.getData());
        mRvHotGoods.setAdapter(adapter);

        tv_one.setText("可用(" + quanZhucaiBean.getData().size() + ")");
        tv_two.setText("不可用(" + quanZhucaiBeanNo.getData().size() + ")");
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void OnClick(View itemView, BaseHolder holder, int position) {
                // Picking a coupon marks it as applied, stores its id and discount, and recomputes
                // from the base price. For example, with 12.5 × 3 and a discount of 5, the total
                // is round((37.5 − 5) × 100) / 100.0 = 32.5.
                orderCouponStart = 1;
                cuponId = quanZhucaiBean.getData().get(position).getId();
                disMinusMoney = quanZhucaiBean.getData().get(position).getDiscountShop().getDisMinusMoney();
                tv_quan.setText("-￥" + disMinusMoney);
                allMoney = Math.round((specificationPrice * count - disMinusMoney) * 100) / 100.0;
                tv_allmoney.setText("￥" + allMoney);
                wordDialog.dismiss();
            }
        });
        // An empty usable list shows the no-data text in place of the list.
        if (quanZhucaiBean.getData().size() == 0) {
            mRvHotGoods.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
        } else {
            mRvHotGoods.setVisibility(View.VISIBLE);
            tv_nodata.setVisibility(View.GONE);
        }
        // The dialog's button clears the coupon: it zeroes the discount, restores the undiscounted
        // total, and restores the coupon row's count label.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderCouponStart = 0;
                disMinusMoney = 0;
                allMoney = Math.round(specificationPrice * count * 100) / 100.0;
                tv_allmoney.setText("￥" + allMoney);
                if (quanZhucaiBean.getData().size() == 0) {
                    tv_quan.setText("暂无可用");
                } else {
                    tv_quan.setText(quanZhucaiBean.getData().size() + "张可用");
                }
                wordDialog.dismiss();
            }
        });
        // Returning to the usable tab builds a fresh adapter. A new adapter has no listener, so
        // the same apply-coupon logic is attached again here.
        layoutOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setTextColor(getResources().getColor(R.color.black));
                tv_oneboom.setVisibility(View.VISIBLE);
                tv_two.setTextColor(getResources().getColor(R.color.sign_666_text));
                tv_twoboom.setVisibility(View.GONE);
                if (quanZhucaiBean.getData().size() == 0) {
                    mRvHotGoods.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.VISIBLE);
                } else {
                    mRvHotGoods.setVisibility(View.VISIBLE);
                    tv_nodata.setVisibility(View.GONE);
                }
                QuanZucaiAdapter adapter = new QuanZucaiAdapter(getContext(), 0, R.layout.item_order_quan, quanZhucaiBean.getData());
                mRvHotGoods.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void OnClick(View itemView, BaseHolder holder, int position) {
                        orderCouponStart = 1;
                        cuponId = quanZhucaiBean.getData().get(position).getId();
                        disMinusMoney = quanZhucaiBean.getData().get(position).getDiscountShop().getDisMinusMoney();
                        tv_quan.setText("-￥" + disMinusMoney);
                        allMoney = Math.round((specificationPrice * count - disMinusMoney) * 100) / 100.0;
                        tv_allmoney.setText("￥" + allMoney);
                        wordDialog.dismiss();
                    }
                });
            }
        });
        // The unusable tab gets an adapter in mode 1 with no item listener set, so tapping those
        // entries does not change the order.
        layoutTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setTextColor(getResources().getColor(R.color.sign_666_text));
                tv_oneboom.setVisibility(View.GONE);
                tv_two.setTextColor(getResources().getColor(R.color.black));
                tv_twoboom.setVisibility(View.VISIBLE);
                if (quanZhucaiBeanNo.getData().size() == 0) {
                    mRvHotGoods.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.VISIBLE);
                } else {
                    mRvHotGoods.setVisibility(View.VISIBLE);
                    tv_nodata.setVisibility(View.GONE);
                }
                QuanZucaiAdapter adapter = new QuanZucaiAdapter(getContext(), 1, R.layout.item_order_quan, quanZhucaiBeanNo.getData());
                mRvHotGoods.setAdapter(adapter);
            }
        });

        try {
            // The dialog is shown first, and then its window is pinned to the bottom at full
            // display width. The inflated view is set as content after that. Any exception in this
            // block is ignored, and the dialog may then be missing or unstyled.
            wordDialog.show();
            Display display = getWindowManager().getDefaultDisplay();
            Window window = wordDialog.getWindow();
            WindowManager.LayoutParams p = window.getAttributes();
            p.gravity = Gravity.BOTTOM;// 显示在底部
            p.width = display.getWidth();
            wordDialog.getWindow().setAttributes(p);
            wordDialog.setCancelable(true);
            wordDialog.getWindow().setContentView(view);
            wordDialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted. If the picker returns no Intent, the call on null throws
        // inside the try and is printed, and the current address is kept.
        if (requestCode == REQUEST_ADDRESS) {
            try {
                // A result without the id extra sets customerAddressId to 0, which passes the buy
                // button's 999 check.
                customerAddressId = data.getIntExtra("customerAddressId", 0);
                tv_customerAddress.setText(data.getStringExtra("customerAddress"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //获取当用户的地址信息
    private void getAddress() {
        // The request sends no body. The response lists the user's saved addresses.
        Request<String> request = NoHttp.createStringRequest(AppConfig.MY_VOLUU, RequestMethod.POST);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();
                if (responseCode == 200) {
                    String result = response.get();
                    //初始化返回的结果
                    Gson gson = new Gson();
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        MyAddressBean myAddressBean = gson.fromJson(result, MyAddressBean.class);
                        //判断地址中是否存在默认地址
                        if (myAddressBean.getData() == null || myAddressBean.getData().size() == 0) {
                            //表示当前没有地址
                        } else {
                            // Each address whose state is "1" overwrites the id and label, so with
                            // several such entries the last one in the list is shown. With none,
                            // the 999 sentinel and the empty label stay.
                            for (int i = 0; i < myAddressBean.getData().size(); i++) {
                                //表示存在有效的地址
                                if (myAddressBean.getData().get(i).getState().equals("1")) {
                                    //当前地址是有效地址
                                    customerAddressId = myAddressBean.getData().get(i).getCustomerAddressId();
                                    tv_customerAddress.setText(myAddressBean.getData().get(i).getProvince() + myAddressBean.getData().get(i).getCity()
                                            + myAddressBean.getData().get(i).getArea() + myAddressBean.getData().get(i).getDetailedAddress());
                                }
                            }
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
    }

}
