/*
 * Builds an order confirmation screen for one product specification and hands the order on to
 * OrderInfoActivity. init reads the product bean, specification name, price, spec id and count
 * from the intent, shows the rounded total, and then calls getQuan to fetch the coupons for this
 * shop and amount. In the coupon dialog the user can pick a usable coupon, which sets
 * orderCouponStart, discountShopId and disMinusMoney and lowers allMoney, or pick none, which
 * resets them. The buy button sends these shared fields as extras, together with the entered name
 * and phone, and then finishes.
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
import com.gallarex.adapter.QuanHomeAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.BuildQuanBean;
import com.gallarex.bean.GoodBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.QuanHomeBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.widget.ScrollLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BuildAndCityOrderActivity extends BaseActivity {

    /**
     * The total that is shown and sent on buy: price × count rounded to cents, minus disMinusMoney
     * once a coupon is chosen.
     */
    private double allMoney;
    private ImageView back;
    private Button bt_buy;
    private EditText et_name;
    private EditText et_phone;
    private GoodBean.DataBean hoomGoodsBean;
    private ImageView im_head;
    private LinearLayout ll_quan;
    /**
     * Filled by getQuan with the usable and unavailable coupon lists. The dialog reads both lists
     * on every tab switch.
     */
    private QuanHomeBean quanHomeBean;
    private String specificationName;
    private double specificationPrice;
    private TextView tv_allmoney;
    private TextView tv_content;
    private TextView tv_count;
    private TextView tv_money;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_quan;
    private int type = 0;
    private int typeId = 0;
    private int count = 1;
    private int orderCouponStart = 0;//是否适用优惠券
    private int zulinId = 0;
    private int discountShopId = 0;//优惠券id 未选择优惠券 为999
    /**
     * The chosen coupon's discount, sent as orderDiscountsMoney. The "no coupon" button resets it
     * to 0.
     */
    private double disMinusMoney;
    List<BuildQuanBean.DataBean> list = new ArrayList<>();

    @Override
    public void init() {

        // Keeps the keyboard hidden when the screen opens, even though the screen has name and
        // phone fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        back = findViewById(R.id.back);
        ll_quan = findViewById(R.id.ll_quan);
        bt_buy = findViewById(R.id.bt_buy);
        im_head = findViewById(R.id.im_head);
        tv_quan = findViewById(R.id.tv_quan);
        tv_name = findViewById(R.id.tv_name);
        tv_content = findViewById(R.id.tv_content);
        tv_price = findViewById(R.id.tv_price);
        tv_count = findViewById(R.id.tv_count);
        tv_money = findViewById(R.id.tv_money);
        tv_allmoney = findViewById(R.id.tv_allmoney);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);

        // A missing extra falls back to 1 for typeId, price and count.
        typeId = getIntent().getIntExtra("typeId", 1);
        specificationPrice = getIntent().getDoubleExtra("specificationPrice", 1);
        count = getIntent().getIntExtra("count", 1);

        // hoomGoodsBean must be in the intent. It is read at once for the image, name and enter
        // id, and getQuan and the buy button read it again later.
        hoomGoodsBean = (GoodBean.DataBean) getIntent().getSerializableExtra("hoomGoodsBean");
        specificationName = getIntent().getStringExtra("specificationName");

        Glide.with(BuildAndCityOrderActivity.this).load(hoomGoodsBean.getProductImage()).error(R.drawable.logo).dontAnimate().into(im_head);
        tv_name.setText(hoomGoodsBean.getProductName());
        tv_content.setText(specificationName);
        tv_price.setText("￥" + specificationPrice);
        tv_count.setText("*" + count);
        // For example, 12.5 × 3 = 37.5, shown as "￥37.5". Rounded to two decimals, so no float
        // noise is shown or sent.
        allMoney = Math.round(specificationPrice * count * 100) / 100.0;
        tv_money.setText("￥" + allMoney);
        tv_allmoney.setText("￥" + allMoney);

        // Runs after price and count are read, because it sends their rounded product as
        // disAfterMoney.
        getQuan();

        setOnClick();
    }


    private void setOnClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name field is checked, and phone may be empty. When the name is empty,
                // a toast is shown and nothing is sent.
                if (!et_name.getText().toString().equals("")) {
                    Intent intent = new Intent(BuildAndCityOrderActivity.this, OrderInfoActivity.class);
                    intent.putExtra("allMoney", allMoney);
                    intent.putExtra("shopId", hoomGoodsBean.getId());
                    intent.putExtra("specificationId", typeId);
                    intent.putExtra("funId", hoomGoodsBean.getEnterId());
                    intent.putExtra("cuponId", discountShopId);
                    intent.putExtra("zulinId", zulinId);
                    intent.putExtra("orderCouponStart", orderCouponStart);
                    intent.putExtra("orderDiscountsMoney", disMinusMoney);
                    intent.putExtra("orderRentNum", count);
                    intent.putExtra("orderReceive", type);
                    intent.putExtra("receiveName", et_name.getText().toString());
                    intent.putExtra("phone", et_phone.getText().toString());
                    // A fixed value for OrderInfoActivity. It is separate from the type field,
                    // which is sent as orderReceive.
                    intent.putExtra("type", 5);
                    startActivity(intent);
                    // Finishing removes this screen, so going back from OrderInfoActivity does not
                    // return here.
                    finish();
                } else {
                    Toast.makeText(BuildAndCityOrderActivity.this, "请选择收货地址！", Toast.LENGTH_LONG).show();
                }


            }
        });
        ll_quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // quanHomeBean is set only after getQuan succeeds; until then the tap does nothing.
                if (quanHomeBean == null) {
                    return;
                }
                showDialogType();
            }
        });
    }


    /**
     * Posts {disShopId, disAfterMoney}; for example, price 12.5 and count 3 send 37.5. On success
     * the coupon row shows "暂无可用" for an empty usable list, or the count followed by "张可用", such
     * as "2张可用".
     */
    private void getQuan() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BUILD_QUAN, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("disShopId", hoomGoodsBean.getEnterId());
        map.put("disAfterMoney", Math.round(specificationPrice * count * 100) / 100.0);
        JSONObject jsonObject = new JSONObject(map);
        request.setDefineRequestBodyForJson(jsonObject);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // A non-200 status, a non-"200" code and onFailed all leave quanHomeBean null, so
                // the coupon row ignores taps.
                if (response.getHeaders().getResponseCode() == 200) {
                    String json = response.get();
                    JavaBean javaBean = new Gson().fromJson(json, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        Gson gson = new Gson();
                        quanHomeBean = gson.fromJson(json, QuanHomeBean.class);


                        if (quanHomeBean.getData().getUsable().size() == 0) {
                            tv_quan.setText("暂无可用");
                        } else {
                            tv_quan.setText(quanHomeBean.getData().getUsable().size() + "张可用");
                        }

                    } else {
                        Toast.makeText(BuildAndCityOrderActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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
     * Builds a bottom dialog with two tabs over one RecyclerView: usable coupons, whose adapter
     * gets 0 and a click listener, and unavailable ones, whose adapter gets 1 and no listener.
     * Each tab switch replaces the adapter.
     */
    private void showDialogType() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_order_quan, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv_nodata = dialogView.findViewById(R.id.tv_nodata);
        Button bt_buy = dialogView.findViewById(R.id.bt_buy);
        LinearLayout ll_one = dialogView.findViewById(R.id.ll_one);
        LinearLayout ll_two = dialogView.findViewById(R.id.ll_two);
        TextView tv_one = dialogView.findViewById(R.id.tv_one);
        TextView tv_two = dialogView.findViewById(R.id.tv_two);
        TextView tv_oneboom = dialogView.findViewById(R.id.tv_oneboom);
        TextView tv_twoboom = dialogView.findViewById(R.id.tv_twoboom);
        final RecyclerView mRvHotGoods = dialogView.findViewById(R.id.rv_jifenlist);
        ScrollLinearLayoutManager scrollLinearLayoutManager = new ScrollLinearLayoutManager(getContext());
        scrollLinearLayoutManager.setScrollEnabled(false);
        mRvHotGoods.setLayoutManager(scrollLinearLayoutManager);
        final QuanHomeAdapter quanAdapter = new QuanHomeAdapter(getContext(), 0, R.layout.item_order_quan, quanHomeBean.getData().getUsable());
        mRvHotGoods.setAdapter(quanAdapter);

        tv_one.setText("可用(" + quanHomeBean.getData().getUsable().size() + ")");
        tv_two.setText("不可用(" + quanHomeBean.getData().getUnavailable().size() + ")");

        // Choosing a coupon recomputes the total from the undiscounted amount. For example, 12.5 ×
        // 3 with a 5.0 discount gives round(3250) / 100 = 32.5. tv_money keeps the undiscounted
        // 37.5.
        quanAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {

            @Override
            public void OnClick(View view, BaseHolder holer, int position) {
                orderCouponStart = 1;
                discountShopId = quanHomeBean.getData().getUsable().get(position).getDisId();
                disMinusMoney = quanHomeBean.getData().getUsable().get(position).getDisMinusMoney();
                tv_quan.setText("-￥" + disMinusMoney);
                allMoney = Math.round((specificationPrice * count - disMinusMoney) * 100) / 100.0;
                tv_allmoney.setText("￥" + allMoney);
                wordDialog.dismiss();
            }
        });

        // The dialog opens on the usable tab, with the same empty-list handling as ll_one.
        if (quanHomeBean.getData().getUsable().size() == 0) {
            mRvHotGoods.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
        } else {
            mRvHotGoods.setVisibility(View.VISIBLE);
            tv_nodata.setVisibility(View.GONE);
        }

        // This local bt_buy is the dialog's "no coupon" button. It hides the activity field of the
        // same name, restores the undiscounted total and sets the coupon id to 999.
        bt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderCouponStart = 0;
                discountShopId = 999;
                disMinusMoney = 0;
                allMoney = Math.round(specificationPrice * count * 100) / 100.0;
                tv_allmoney.setText("￥" + allMoney);
                if (quanHomeBean.getData().getUsable().size() == 0) {
                    tv_quan.setText("暂无可用");
                } else {
                    tv_quan.setText(quanHomeBean.getData().getUsable().size() + "张可用");
                }
                wordDialog.dismiss();
            }
        });
        // Returning to the usable tab builds a new adapter, so the selection listener must be
        // attached again; without it, taps on coupons would do nothing.
        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setTextColor(getResources().getColor(R.color.black));
                tv_oneboom.setVisibility(View.VISIBLE);
                tv_two.setTextColor(getResources().getColor(R.color.sign_666_text));
                tv_twoboom.setVisibility(View.GONE);
                if (quanHomeBean.getData().getUsable().size() == 0) {
                    mRvHotGoods.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.VISIBLE);
                } else {
                    mRvHotGoods.setVisibility(View.VISIBLE);
                    tv_nodata.setVisibility(View.GONE);
                }
                final QuanHomeAdapter quanAdapter = new QuanHomeAdapter(getContext(), 0, R.layout.item_order_quan, quanHomeBean.getData().getUsable());
                mRvHotGoods.setAdapter(quanAdapter);
                quanAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void OnClick(View view, BaseHolder holer, int position) {
                        orderCouponStart = 1;
                        discountShopId = quanHomeBean.getData().getUsable().get(position).getDisId();
                        disMinusMoney = quanHomeBean.getData().getUsable().get(position).getDisMinusMoney();
                        tv_quan.setText("-￥" + disMinusMoney);
                        allMoney = Math.round((specificationPrice * count - disMinusMoney) * 100) / 100.0;
                        tv_allmoney.setText("￥" + allMoney);
                        wordDialog.dismiss();
                    }
                });
            }
        });

        // The unavailable tab's adapter gets no item listener, so those coupons cannot be chosen.
        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setTextColor(getResources().getColor(R.color.sign_666_text));
                tv_oneboom.setVisibility(View.GONE);
                tv_two.setTextColor(getResources().getColor(R.color.black));
                tv_twoboom.setVisibility(View.VISIBLE);
                if (quanHomeBean.getData().getUnavailable().size() == 0) {
                    mRvHotGoods.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.VISIBLE);
                } else {
                    mRvHotGoods.setVisibility(View.VISIBLE);
                    tv_nodata.setVisibility(View.GONE);
                }
                final QuanHomeAdapter quanAdapter = new QuanHomeAdapter(getContext(), 1, R.layout.item_order_quan, quanHomeBean.getData().getUnavailable());
                mRvHotGoods.setAdapter(quanAdapter);
            }
        });


        // Gravity and width are applied after show(), when the dialog window exists, so the dialog
        // sits at the bottom at full screen width. Any exception in this block is caught and
        // ignored.
        try {
            wordDialog.show();
            //设置宽度
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = wordDialog.getWindow().getAttributes();
            p.gravity = Gravity.BOTTOM;//设置位置
            p.width = d.getWidth();//设置距离左右的宽度
            wordDialog.getWindow().setAttributes(p);
            wordDialog.setCancelable(true);
            wordDialog.getWindow().setContentView(dialogView);
            //点击外围区域是否关闭该dialog
            wordDialog.setCanceledOnTouchOutside(true);

        } catch (Exception e) {
        }
    }


    @Override
    public int getLayout() {
        return R.layout.activity_build_and_city_order;
    }


}
