/*
 * Runs the rental checkout screen. init() reads the item, spec name and price, quantity and
 * deposit from the launching Intent, shows the line total and the grand total (price × count +
 * deposit, rounded to cents), then fires two POST requests for the usable and unusable voucher
 * lists. A bottom dialog shows those lists; picking a usable voucher writes cuponId, zulinId,
 * orderCouponStart and disMinusMoney and recomputes allMoney. The buy button reads those same
 * fields and forwards them to OrderInfoActivity. Fields must be filled before the voucher requests
 * run, because the requests send allMoney as the price.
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
import com.gallarex.bean.BuildQuanBean;
import com.gallarex.bean.GoodZulinBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.QuanZhucaiBean;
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

/*
 *租赁下单界面
 */
public class BuildZuLinOrderActivity extends BaseActivity {

    private ImageView back;
    private EditText et_name;
    private EditText et_phone;
    private Button bt_buy;
    private ImageView im_head;
    private TextView tv_name;
    private TextView tv_content;
    private TextView tv_price;
    private TextView tv_count;
    private TextView tv_money;
    private TextView tv_allmoney;
    private TextView tv_ya_money;
    /**
     * Deposit added on top of the rental line total in every total calculation.
     */
    private double shopPledge;
    /**
     * Set from the Intent (default 1) and forwarded as specificationId.
     */
    private int typeId = 0;
    private int count = 1;
    private GoodZulinBean hoomGoodsBean;
    private double specificationPrice;
    /**
     * Grand total shown in tv_allmoney and forwarded as allMoney. It is overwritten whenever a
     * voucher is picked or cleared.
     */
    private double allMoney;
    private String specificationName;

    private int orderCouponStart = 0;  //是否使用代金券  1使用
    private int cuponId = 0;      // 代金券Id
    private int zulinId = 0;      //租赁id
    private double disMinusMoney;   //代金券金额

    private LinearLayout ll_quan;
    private TextView tv_quan;

    List<BuildQuanBean.DataBean> list = new ArrayList<>();
    /**
     * Usable vouchers from the type 0 request. It stays null until that response arrives with code
     * "200", and the voucher row ignores taps until then.
     */
    private QuanZhucaiBean quanZhucaiBean;
    /**
     * Unusable vouchers from the type 1 request. It is only displayed and is never selectable.
     */
    private QuanZhucaiBean quanZhucaiBeanNo;
    /**
     * Not reassigned in this class, so orderReceive is always forwarded as 0.
     */
    private int type = 0;

    @Override
    public int getLayout() {
        return R.layout.activity_order_zu_lin;
    }

    @Override
    public void init() {
        // Keeps the soft keyboard closed when the screen opens, even though it has two text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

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
        tv_ya_money = findViewById(R.id.tv_ya_money);
        // Defaults apply when an extra is absent: typeId 1, deposit 0, price 1, count 1.
        typeId = getIntent().getIntExtra("typeId", 1);
        shopPledge = getIntent().getDoubleExtra("shopPledge", 0);
        specificationPrice = getIntent().getDoubleExtra("specificationPrice", 1);
        count = getIntent().getIntExtra("count", 1);
        // The Intent must carry hoomGoodsBean, since its data is used here for the image and name
        // and later for the rent id and fun id.
        hoomGoodsBean = (GoodZulinBean) getIntent().getSerializableExtra("hoomGoodsBean");
        specificationName = getIntent().getStringExtra("specificationName");

        Glide.with(this).load(hoomGoodsBean.getData().getRentImgUrl()).error(R.drawable.logo).dontAnimate().into(im_head);
        tv_name.setText(hoomGoodsBean.getData().getRentName());
        tv_content.setText(specificationName);
        tv_price.setText("￥" + specificationPrice);
        tv_count.setText("*" + count);
        // Rounds to cents to hide floating-point residue. For example, 19.99 × 3 =
        // 59.970000000000006; ×100 gives 5997.0000…, Math.round gives 5997, and ÷100.0 gives
        // 59.97.
        allMoney = Math.round(specificationPrice * count * 100) / 100.0;
        tv_money.setText("￥" + allMoney);

        tv_ya_money.setText(("￥" + shopPledge));
        // Adds the deposit and rounds again. Continuing the example, 59.97 + 100 gives 159.97,
        // which becomes both the displayed total and the price sent by the voucher requests below.
        allMoney = Math.round((allMoney + shopPledge) * 100) / 100.0;
        tv_allmoney.setText("￥" + allMoney);
        // Both requests use what 0 and run independently; either may finish first, and the voucher
        // dialog needs both results.
        getQuan();
        getQuanNo();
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
                // Only the name field must be non-empty; an empty phone is forwarded as "". The
                // toast text asks the user to choose a delivery address.
                if (!et_name.getText().toString().equals("")) {
                    Intent intent = new Intent(BuildZuLinOrderActivity.this, OrderInfoActivity.class);
                    // Forwards the current total, so a chosen voucher's discount is already
                    // applied.
                    intent.putExtra("allMoney", allMoney);
                    intent.putExtra("shopId", hoomGoodsBean.getData().getRentId());
                    intent.putExtra("specificationId", typeId);
                    intent.putExtra("funId", hoomGoodsBean.getData().getFunEnter().getId());
                    intent.putExtra("cuponId", cuponId);
                    intent.putExtra("zulinId", zulinId);
                    intent.putExtra("orderCouponStart", orderCouponStart);
                    intent.putExtra("orderDiscountsMoney", disMinusMoney);
                    intent.putExtra("orderRentNum", count);
                    intent.putExtra("orderReceive", type);
                    intent.putExtra("receiveName", et_name.getText().toString());
                    intent.putExtra("phone", et_phone.getText().toString());
                    // Fixed marker 3 passed to OrderInfoActivity alongside the order fields.
                    intent.putExtra("type", 3);
                    startActivity(intent);
                    // Closes this screen so going back from the order info does not return to it.
                    finish();
                } else {
                    Toast.makeText(BuildZuLinOrderActivity.this, "请选择收货地址！", Toast.LENGTH_LONG).show();

                }
            }
        });

        //点击优惠券
        ll_quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both voucher lists must have arrived; until then the tap does nothing.
                if (quanZhucaiBean == null || quanZhucaiBeanNo == null) {
                    return;
                }
                showDialogType();
            }
        });
    }

    private void getQuan() {
        // Posts a JSON body to the voucher endpoint. It acts only on HTTP 200 and a body code of
        // "200"; any other body code shows the server message, and onFailed does nothing, leaving
        // the field null.
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BUILDZUCAI_QUAN, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("shopId", hoomGoodsBean.getData().getRentId());
        map.put("type", 0);
        // allMoney here already includes the deposit, because init() computes it before calling
        // this method.
        map.put("price", allMoney);
        map.put("orderType", 2);
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    // The body is parsed twice: first into JavaBean to read code and msg, then in
                    // full into QuanZhucaiBean.
                    JavaBean bean = new Gson().fromJson(result, JavaBean.class);
                    if (bean.getCode().equals("200")) {
                        quanZhucaiBean = new Gson().fromJson(result, QuanZhucaiBean.class);

                        // Labels the voucher row with either "none available" or the count of
                        // usable vouchers.
                        if (quanZhucaiBean.getData().size() == 0) {
                            tv_quan.setText("暂无可用");
                        } else {
                            tv_quan.setText(quanZhucaiBean.getData().size() + "张可用");

                        }
                    } else {
                        Toast.makeText(BuildZuLinOrderActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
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
     * Same request as getQuan() except with type 1, fetching the unusable vouchers. It stores the
     * result without changing any label.
     */
    private void getQuanNo() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BUILDZUCAI_QUAN, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("shopId", hoomGoodsBean.getData().getRentId());
        map.put("type", 1);
        map.put("price", allMoney);
        map.put("orderType", 2);
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean bean = new Gson().fromJson(result, JavaBean.class);
                    if (bean.getCode().equals("200")) {
                        quanZhucaiBeanNo = new Gson().fromJson(result, QuanZhucaiBean.class);


                    } else {
                        Toast.makeText(BuildZuLinOrderActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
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
     * Builds a full-width dialog anchored to the bottom with two tabs. The first tab lists usable
     * vouchers (adapter mode 0) and lets a tap apply one. The second lists unusable vouchers (mode
     * 1) with no click listener. The bottom button clears the voucher. Each path that changes the
     * voucher updates tv_quan and tv_allmoney and dismisses the dialog.
     */
    private void showDialogType() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_quan, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv_nodata = view.findViewById(R.id.tv_nodata);
        Button button = view.findViewById(R.id.bt_buy);
        LinearLayout layoutOne = view.findViewById(R.id.ll_one);
        LinearLayout layoutTwo = view.findViewById(R.id.ll_two);
        TextView tv_one = view.findViewById(R.id.tv_one);
        TextView tv_two = view.findViewById(R.id.tv_two);
        TextView tv_oneboom = view.findViewById(R.id.tv_oneboom);
        TextView tv_twoboom = view.findViewById(R.id.tv_twoboom);
        RecyclerView mRvHotGoods = view.findViewById(R.id.rv_jifenlist);
        //设置RecyclerView的布局
        final ScrollLinearLayoutManager layoutManager = new ScrollLinearLayoutManager(getContext());
        // Turns off the list's own scrolling, so the list does not scroll by itself inside the
        // dialog.
        layoutManager.setScrollEnabled(false);
        mRvHotGoods.setLayoutManager(layoutManager);
        // Reads both voucher lists; the voucher row opens the dialog only once getQuan() and
        // getQuanNo() have stored their responses.
        QuanZucaiAdapter quanAdapter = new QuanZucaiAdapter(getContext(), 0, R.layout.item_order_quan, quanZhucaiBean.getData());
        mRvHotGoods.setAdapter(quanAdapter);
        // The tab titles show counts of usable and unusable vouchers.
        tv_one.setText("可用(" + quanZhucaiBean.getData().size() + ")");
        tv_two.setText("不可用(" + quanZhucaiBeanNo.getData().size() + ")");
        quanAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void OnClick(View v, BaseHolder baseHolder, int position) {
                orderCouponStart = 1;
                // position indexes quanZhucaiBean.getData(), the same list given to this adapter,
                // so the tapped row and the stored ids match.
                cuponId = quanZhucaiBean.getData().get(position).getDiscountShop().getDisId();
                zulinId = quanZhucaiBean.getData().get(position).getId();
                disMinusMoney = quanZhucaiBean.getData().get(position).getDiscountShop().getDisMinusMoney();
                tv_quan.setText("-￥" + disMinusMoney);
                // Recomputes from price × count + deposit rather than from the current allMoney,
                // so switching vouchers never stacks discounts. With the earlier numbers and a 20
                // voucher, 59.97 + 100 − 20 gives 139.97.
                allMoney = Math.round((specificationPrice * count + shopPledge - disMinusMoney) * 100) / 100.0;
                tv_allmoney.setText("￥" + allMoney);

                wordDialog.dismiss();
            }
        });
        // The dialog opens on the usable tab; when the list is empty, the no-data text replaces
        // the list.
        if (quanZhucaiBean.getData().size() == 0) {
            mRvHotGoods.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
        } else {
            mRvHotGoods.setVisibility(View.VISIBLE);
            tv_nodata.setVisibility(View.GONE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing marks the voucher unused and zeroes the discount forwarded as
                // orderDiscountsMoney.
                orderCouponStart = 0;
                disMinusMoney = 0;

                // Restores the undiscounted total, for example 159.97 again.
                allMoney = Math.round((specificationPrice * count + shopPledge) * 100) / 100.0;
                tv_allmoney.setText("￥" + allMoney);
                // Restores the same label getQuan() set.
                if (quanZhucaiBean.getData().size() == 0) {
                    tv_quan.setText("暂无可用");
                } else {
                    tv_quan.setText(quanZhucaiBean.getData().size() + "张可用");
                }
                wordDialog.dismiss();
            }
        });
        // Switches to the usable tab by highlighting its title and underline and dimming the other
        // tab.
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
                // A new adapter is built on each tab switch, so the selection listener must be
                // attached again; without it, taps on usable vouchers would do nothing.
                QuanZucaiAdapter quanAdapter = new QuanZucaiAdapter(getContext(), 0, R.layout.item_order_quan, quanZhucaiBean.getData());
                mRvHotGoods.setAdapter(quanAdapter);
                quanAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void OnClick(View v, BaseHolder baseHolder, int position) {
                        orderCouponStart = 1;
                        cuponId = quanZhucaiBean.getData().get(position).getDiscountShop().getDisId();
                        zulinId = quanZhucaiBean.getData().get(position).getId();
                        disMinusMoney = quanZhucaiBean.getData().get(position).getDiscountShop().getDisMinusMoney();
                        tv_quan.setText("-￥" + disMinusMoney);
                        allMoney = Math.round((specificationPrice * count + shopPledge - disMinusMoney) * 100) / 100.0;
                        tv_allmoney.setText("￥" + allMoney);
                        wordDialog.dismiss();
                    }
                });
            }
        });
        layoutTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setTextColor(getResources().getColor(R.color.sign_666_text));
                tv_oneboom.setVisibility(View.GONE);
                tv_two.setTextColor(getResources().getColor(R.color.black));
                tv_twoboom.setVisibility(View.VISIBLE);
                // Shows the no-data text when the unusable list is empty.
                if (quanZhucaiBeanNo.getData().size() == 0) {
                    mRvHotGoods.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.VISIBLE);
                } else {
                    mRvHotGoods.setVisibility(View.VISIBLE);
                    tv_nodata.setVisibility(View.GONE);
                }
                // Mode 1 and no item listener, so unusable vouchers can be viewed but not applied.
                QuanZucaiAdapter quanAdapter = new QuanZucaiAdapter(getContext(), 1, R.layout.item_order_quan, quanZhucaiBeanNo.getData());
                mRvHotGoods.setAdapter(quanAdapter);

            }
        });
        try {
            // The dialog is shown first; its window attributes are then set to bottom gravity and
            // full screen width, and the content view is attached.
            wordDialog.show();
            Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
            WindowManager.LayoutParams wl = wordDialog.getWindow()
                    .getAttributes(); // 获取对话框当前的参值
            wl.gravity = Gravity.BOTTOM; //设置重力
            wl.width = display.getWidth(); // 宽度为屏幕宽度
            wordDialog.getWindow().setAttributes(wl);
            wordDialog.setCancelable(true); // 设置手机屏幕可点击关闭对话框
            wordDialog.getWindow().setContentView(view);
            wordDialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
        }
    }
}
