/*
 * Turns a list of cart items from the starting intent into a checkout screen where the buyer picks
 * delivery or self-pickup, chooses a coupon for each item, and then hands a priced order list to
 * OrderInfoActivity. init reads the items, clears their coupon fields, binds them to OrderAdapter,
 * asks the server for saved addresses and wires the listeners. A row's coupon tap runs getQuan,
 * then getQuanNo, then showDialogType, each step started from the previous request's success
 * callback. The items list, selectPosition, type and customerAddressId are shared state that these
 * handlers read and write, and the cart adapter is refreshed after each coupon change.
 */
package com.gallarex.ui.order;

import android.app.Dialog;
import android.content.Intent;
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

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.adapter.OrderAdapter;
import com.gallarex.adapter.QuanZucaiAdapter;
import com.gallarex.adapter.RightCityBaseAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.MyAddressBean;
import com.gallarex.bean.MyCartBean;
import com.gallarex.bean.OrderShopFrom;
import com.gallarex.bean.QuanZhucaiBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.mine.MyAddressActivity;
import com.gallarex.widget.ScrollLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BuildCartOrderActivity extends BaseActivity {
    private ImageView back;//返回按钮
    private LinearLayout ll_one;//配送
    private LinearLayout ll_two;//自取
    private LinearLayout ll_ziti;//自取
    private LinearLayout ll_selectAddress;//选择收货地址
    private LinearLayout ll_name;//自取人名字
    private LinearLayout ll_phone;//自取人手机号
    private TextView tv_one;//配送
    private TextView tv_oneboom;//配送选中标记
    private TextView tv_two;//自取
    private TextView tv_twoboom;//自取选中标记
    private TextView tv_customerAddress;//收货地址
    private EditText et_name;//自取人名字
    private EditText et_phone;//自取人手机号
    private Button bt_buy;//提交购物订单
    private RecyclerView mRvHotGoods;//购物车商品列表
    /**
     * Holds the cart rows from the "data" extra. Each row carries its own coupon id, discount and
     * coupon flag; the coupon dialog edits these and the buy button reads them.
     */
    private List<MyCartBean.DataBean> mHotInofListPost = new ArrayList<>();//购物车数据
    private OrderAdapter mCartAdapter;//购物车適配器
    /**
     * Drives which sections are shown. It is also sent on every order line as orderReceive, as the
     * string "0" or "1".
     */
    private int type = 0;//地址类型(0.配送，1.自取)
    private double allMoney=0;//订单总金额
    /**
     * Holds the usable coupons (request type 0), and the next field holds the unusable ones (type
     * 1). Both must be set before showDialogType runs, which the request chain ensures.
     */
    private QuanZhucaiBean quanZhucaiBean;
    private QuanZhucaiBean quanZhucaiBeanNo;
    /**
     * Holds the last coupon pick. The values are copied onto the selected row, and the order is
     * built from the row values, not from these fields.
     */
    private double disMinusMoney;//减金额
    private int orderCouponStart=0;//1.优惠券使用，0.不使用
    private int cuponId=0;//优惠券主键
    /**
     * Index of the cart row whose coupon button was tapped. It is set before getQuan and read by
     * both requests and by the dialog handlers.
     */
    private int selectPosition=0;//当前选择优惠券的商品位置
    private static final int REQUEST_ADDRESS = 999;
    /**
     * Starts at 999, which the buy button treats as "no address chosen yet". It shares the number
     * with REQUEST_ADDRESS, but the two are used independently.
     */
    private int customerAddressId = 999;

    @Override
    public int getLayout() {
        return R.layout.activity_build_cart_order;
    }

    @Override
    public void init() {
        // Unchecked cast. If the "data" extra is missing this is null, and initHotGoods fails on
        // size().
        mHotInofListPost = (List<MyCartBean.DataBean>) getIntent().getSerializableExtra("data");
        // Keeps the keyboard hidden when the screen opens, even though the pickup name and phone
        // fields are editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        back = findViewById(R.id.back);
        ll_one = findViewById(R.id.ll_one);
        ll_two = findViewById(R.id.ll_two);
        tv_one = findViewById(R.id.tv_one);
        tv_oneboom = findViewById(R.id.tv_oneboom);
        tv_two = findViewById(R.id.tv_two);
        tv_twoboom = findViewById(R.id.tv_twoboom);
        mRvHotGoods = findViewById(R.id.rv_hot_goods);
        bt_buy = findViewById(R.id.bt_buy);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        ll_selectAddress = findViewById(R.id.ll_selectAddress);
        ll_ziti = findViewById(R.id.ll_ziti);
        ll_name = findViewById(R.id.ll_name);
        ll_phone = findViewById(R.id.ll_phone);
        tv_customerAddress = findViewById(R.id.tv_customerAddress);
        // initHotGoods must run before setOnClick, because setOnClick registers a listener on
        // mCartAdapter, which only initHotGoods creates. getAddress is asynchronous and fills in
        // the address later.
        initHotGoods();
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
        // Delivery tab: shows the address picker and hides the pickup name and phone rows.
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
        // Self-pickup tab: the mirror of the delivery tab. It hides the address picker and shows
        // the pickup location, name and phone rows.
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

        // Both branches build the same list of OrderShopFrom lines. They differ only in what they
        // check first and in the type value written into each line.
        bt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    // The value is still 999 only when neither getAddress nor the address picker
                    // has supplied an address id.
                    if(customerAddressId==999) {
                        Toast.makeText(BuildCartOrderActivity.this, "请选择收货地址！", Toast.LENGTH_LONG).show();
                    }else{
                        //配送
                        Intent intent=new Intent(BuildCartOrderActivity.this,OrderInfoActivity.class);
                        // The total is rebuilt from zero on each successful tap, so it always
                        // equals the sum of the current rows.
                        allMoney=0;
                        List<OrderShopFrom> list=new ArrayList<>();
                        for(int i=0;i<mHotInofListPost.size();i++){
                            OrderShopFrom orderShopFrom=new OrderShopFrom();
                            orderShopFrom.setShopId(mHotInofListPost.get(i).getShopGoodsId());
                            orderShopFrom.setCustomerAddressId(customerAddressId);
                            orderShopFrom.setSpecificationId(mHotInofListPost.get(i).getSpecificationId());
                            // The row's coupon flag is passed on as a string, so "1" after a
                            // coupon is applied and "0" after the dialog button clears it.
                            orderShopFrom.setOrderCouponStart(mHotInofListPost.get(i).getOrderCouponStart()+"");
                            orderShopFrom.setOrderDiscountsMoney(mHotInofListPost.get(i).getOrderDiscountsMoney());
                            orderShopFrom.setOrderRentNum(mHotInofListPost.get(i).getCount());
                            // Each line is charged its price minus its own coupon discount, rounded
                            // to two decimals. For example, price 30.0 with a 5.0 coupon gives
                            // 25.0, and that amount is also what goes into allMoney. A cart line's
                            // price is already unit price times count, so the count is not
                            // multiplied in again; it is sent separately as the rent number.
                            orderShopFrom.setOrderPayMoney(Math.round((mHotInofListPost.get(i).getPrice()-mHotInofListPost.get(i).getOrderDiscountsMoney())*100)/100.0);
                            orderShopFrom.setOrderReceive(type+"");
                            // In delivery mode the name and phone rows are hidden, yet whatever
                            // text they hold, possibly empty, is still sent.
                            orderShopFrom.setReceiveName(et_name.getText().toString());
                            orderShopFrom.setPhone(et_phone.getText().toString());
                            orderShopFrom.setCuponId(mHotInofListPost.get(i).getCuponId());
                            // Integer.parseInt throws NumberFormatException when the row's shop id
                            // is null or not a whole number, which would stop the tap before any
                            // activity starts.
                            orderShopFrom.setFunId(Integer.parseInt(mHotInofListPost.get(i).getShopId()));
                            orderShopFrom.setStatusImg("");
                            orderShopFrom.setShopCatId(mHotInofListPost.get(i).getShoppingCatId()+"");
                            list.add(orderShopFrom);
                            // The running total is rounded to two decimals after each addition.
                            // For example, a running total of 25.0 plus a line of 10.5 gives 35.5.
                            allMoney=Math.round((allMoney+orderShopFrom.getOrderPayMoney())*100)/100.0;
                        }
                        intent.putExtra("allMoney",allMoney);
                        // The list is passed as Serializable, so OrderShopFrom instances must be
                        // serializable for putExtra to carry them.
                        intent.putExtra("cartData", (Serializable) list);
                        intent.putExtra("type",2);//购物车
                        startActivity(intent);
                        // finish() closes this screen, so going back from OrderInfoActivity skips
                        // it.
                        finish();
                    }
                } else if (type == 1) {
                    // Only the pickup name must be non-empty to continue; the phone field is not
                    // checked here.
                    if(!et_name.getText().toString().equals("")) {
                        Intent intent = new Intent(BuildCartOrderActivity.this, OrderInfoActivity.class);
                        allMoney = 0;
                        List<OrderShopFrom> list=new ArrayList<>();
                        for(int i=0;i<mHotInofListPost.size();i++){
                            OrderShopFrom orderShopFrom=new OrderShopFrom();
                            orderShopFrom.setShopId(mHotInofListPost.get(i).getShopGoodsId());
                            // The address id is sent unchanged in pickup mode, which may still be
                            // the 999 marker if no address was ever set.
                            orderShopFrom.setCustomerAddressId(customerAddressId);
                            orderShopFrom.setSpecificationId(mHotInofListPost.get(i).getSpecificationId());
                            orderShopFrom.setOrderCouponStart(mHotInofListPost.get(i).getOrderCouponStart()+"");
                            orderShopFrom.setOrderDiscountsMoney(mHotInofListPost.get(i).getOrderDiscountsMoney());
                            orderShopFrom.setOrderRentNum(mHotInofListPost.get(i).getCount());
                            orderShopFrom.setOrderPayMoney(Math.round((mHotInofListPost.get(i).getPrice()-mHotInofListPost.get(i).getOrderDiscountsMoney())*100)/100.0);
                            orderShopFrom.setOrderReceive(type+"");
                            orderShopFrom.setReceiveName(et_name.getText().toString());
                            orderShopFrom.setPhone(et_phone.getText().toString());
                            orderShopFrom.setCuponId(mHotInofListPost.get(i).getCuponId());
                            orderShopFrom.setFunId(Integer.parseInt(mHotInofListPost.get(i).getShopId()));
                            orderShopFrom.setStatusImg("");
                            orderShopFrom.setShopCatId(mHotInofListPost.get(i).getShoppingCatId()+"");
                            list.add(orderShopFrom);
                            allMoney=Math.round((allMoney+orderShopFrom.getOrderPayMoney())*100)/100.0;
                        }
                        intent.putExtra("allMoney",allMoney);
                        intent.putExtra("cartData", (Serializable) list);
                        intent.putExtra("type",2);//购物车
                        startActivity(intent);
                        finish();
                    }else {
                        Toast.makeText(BuildCartOrderActivity.this, "请选择收货地址！", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // The adapter reports the tapped row's index, which becomes the target of the coupon
        // dialog.
        mCartAdapter.setOnClickMyTextView(new RightCityBaseAdapter.onClickMyTextView() {
            @Override
            public void myTextViewClick(int position) {
                //选择优惠券
                selectPosition=position;
                // The unusable list is asked for once the usable one has arrived (getQuan), and
                // its callback opens the dialog, which reads both.
                getQuan();
            }
        });
        ll_selectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuildCartOrderActivity.this, MyAddressActivity.class);
                intent.putExtra("type", 1);
                // Type 1 is passed to MyAddressActivity, and the chosen address returns through
                // onActivityResult under REQUEST_ADDRESS.
                startActivityForResult(intent, REQUEST_ADDRESS);
            }
        });
    }

    private void initHotGoods() {
        ScrollLinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(getContext());
        // Scrolling is switched off on this layout manager through its setScrollEnabled(false).
        linearLayoutManager.setScrollEnabled(false);
        mRvHotGoods.setLayoutManager(linearLayoutManager);
        // Clears every row's coupon id, discount and flag, so each line starts at its full price
        // (price minus 0) until a coupon is picked here.
        for(int i=0;i<mHotInofListPost.size();i++){
            mHotInofListPost.get(i).setOrderDiscountsMoney(0);
            mHotInofListPost.get(i).setCuponId(0);
            mHotInofListPost.get(i).setOrderCouponStart("0 ");
        }
        // The adapter is given the same list instance that the dialog edits, so
        // notifyDataSetChanged is enough to show coupon changes.
        mCartAdapter = new OrderAdapter(this, R.layout.item_my_order, mHotInofListPost);
        mRvHotGoods.setAdapter(mCartAdapter);
    }
    /**
     * Asks the coupon endpoint for coupons that apply to the selected row's shop and price. On
     * success it stores them and chains to getQuanNo.
     */
    private void getQuan(){
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BUILDZUCAI_QUAN, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("shopId", mHotInofListPost.get(selectPosition).getShopId());
        // Type 0 selects the usable coupons; getQuanNo sends 1 to the same endpoint for the
        // unusable ones.
        map.put("type", 0);
        // Coupon eligibility is judged on the row total: a cart line's price is already unit price
        // times count (12.5 × 4 gives 50.0).
        map.put("price", mHotInofListPost.get(selectPosition).getPrice());
        JSONObject data = new JSONObject(map);
        request.setDefineRequestBodyForJson(data);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // A non-200 HTTP status or a failed request does nothing, so the dialog simply
                // never opens.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    Gson gson = new Gson();
                    JavaBean base = gson.fromJson(result, JavaBean.class);
                    // The business code is compared as the string "200". A response whose code is
                    // null would make equals throw.
                    if (base.getCode().equals("200")) {
                        quanZhucaiBean = new Gson().fromJson(result, QuanZhucaiBean.class);
                        // The second request starts only after the first has stored
                        // quanZhucaiBean, which the dialog needs.
                        getQuanNo();
                    } else {
                        Toast.makeText(BuildCartOrderActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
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
     * Same request as getQuan with type 1. The dialog opens only from this success path, so both
     * coupon beans are set by then.
     */
    private void getQuanNo() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BUILDZUCAI_QUAN, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("shopId", mHotInofListPost.get(selectPosition).getShopId());
        map.put("type", 1);
        map.put("price", mHotInofListPost.get(selectPosition).getPrice());
        JSONObject data = new JSONObject(map);
        request.setDefineRequestBodyForJson(data);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    Gson gson = new Gson();
                    JavaBean base = gson.fromJson(result, JavaBean.class);
                    if (base.getCode().equals("200")) {
                        quanZhucaiBeanNo = new Gson().fromJson(result, QuanZhucaiBean.class);
                        showDialogType();
                    } else {
                        Toast.makeText(BuildCartOrderActivity.this, base.getMsg(), Toast.LENGTH_LONG).show();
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
     * Builds a bottom sheet with two tabs, usable and unusable coupons, opening on the usable one.
     * It also adds a bottom button that removes the coupon from the selected row.
     */
    private void showDialogType() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_order_quan, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv_nodata = view.findViewById(R.id.tv_nodata);
        Button button = view.findViewById(R.id.bt_buy);
        // These locals reuse the activity's field names but refer to views inside the dialog
        // layout; the activity fields are untouched here.
        LinearLayout ll_one = view.findViewById(R.id.ll_one);
        LinearLayout ll_two = view.findViewById(R.id.ll_two);
        TextView tv_one = view.findViewById(R.id.tv_one);
        TextView tv_two = view.findViewById(R.id.tv_two);
        TextView tv_oneboom = view.findViewById(R.id.tv_oneboom);
        TextView tv_twoboom = view.findViewById(R.id.tv_twoboom);
        RecyclerView mRvHotGoods = view.findViewById(R.id.rv_jifenlist);
        ScrollLinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(getContext());
        linearLayoutManager.setScrollEnabled(false);
        mRvHotGoods.setLayoutManager(linearLayoutManager);
        // Mode 0 is used for usable coupons and mode 1 for unusable ones; only the usable adapter
        // gets a click listener.
        QuanZucaiAdapter quanAdapter = new QuanZucaiAdapter(getContext(),0,R.layout.item_order_quan, quanZhucaiBean.getData());
        mRvHotGoods.setAdapter(quanAdapter);
        // Tab labels show the list sizes, for example 可用(3) and 不可用(0). A null data list would
        // throw here.
        tv_one.setText("可用(" + quanZhucaiBean.getData().size() + ")");
        tv_two.setText("不可用(" + quanZhucaiBeanNo.getData().size() + ")");
        // Picking a usable coupon copies its id and its shop discount onto the selected row and
        // labels the row with the amount. For example, disMinusMoney 5.0 shows "-￥5.0" and lowers
        // that line's pay amount by 5.0 at checkout.
        quanAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void OnClick(View view, BaseHolder holder, int position) {
               orderCouponStart=1;
               cuponId=quanZhucaiBean.getData().get(position).getId();
               disMinusMoney=quanZhucaiBean.getData().get(position).getDiscountShop().getDisMinusMoney();
               //店铺减
                for(int i=0;i<mHotInofListPost.size();i++){
                    mHotInofListPost.get(selectPosition).setCuponName("-￥"+disMinusMoney);
                    mHotInofListPost.get(selectPosition).setCuponId(cuponId);
                    mHotInofListPost.get(selectPosition).setOrderDiscountsMoney(disMinusMoney);
                    mHotInofListPost.get(selectPosition).setOrderCouponStart(orderCouponStart+"");
                }
                // This refreshes the outer cart list, not the dialog's coupon list.
                mCartAdapter.notifyDataSetChanged();
                wordDialog.dismiss();
            }
        });
        // An empty usable list shows the no-data text instead of the list.
        if (quanZhucaiBean.getData().size() == 0) {
            mRvHotGoods.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
        } else {
            mRvHotGoods.setVisibility(View.VISIBLE);
            tv_nodata.setVisibility(View.GONE);
        }
        // Removes the coupon from the selected row: the name becomes empty, the id 0, the discount
        // 0 and the flag "0". The row then pays full price.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderCouponStart=0;
                for(int i=0;i<mHotInofListPost.size();i++){
                    mHotInofListPost.get(selectPosition).setCuponName("");
                    mHotInofListPost.get(selectPosition).setCuponId(0);
                    mHotInofListPost.get(selectPosition).setOrderDiscountsMoney(0);
                    mHotInofListPost.get(selectPosition).setOrderCouponStart(orderCouponStart+"");
                }
                mCartAdapter.notifyDataSetChanged();
                wordDialog.dismiss();
            }
        });
        // Switching back to the usable tab builds a new adapter and attaches the same apply-coupon
        // behaviour as the initial one.
        ll_one.setOnClickListener(new View.OnClickListener() {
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
                QuanZucaiAdapter quanAdapter = new QuanZucaiAdapter(getContext(),0,R.layout.item_order_quan, quanZhucaiBean.getData());
                mRvHotGoods.setAdapter(quanAdapter);
                quanAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void OnClick(View view, BaseHolder holder, int position) {
                        orderCouponStart=1;
                        cuponId=quanZhucaiBean.getData().get(position).getId();
                        disMinusMoney=quanZhucaiBean.getData().get(position).getDiscountShop().getDisMinusMoney();
                        //店铺减
                        for(int i=0;i<mHotInofListPost.size();i++){
                            mHotInofListPost.get(selectPosition).setCuponName("-￥"+disMinusMoney);
                            mHotInofListPost.get(selectPosition).setCuponId(cuponId);
                            mHotInofListPost.get(selectPosition).setOrderDiscountsMoney(disMinusMoney);
                            mHotInofListPost.get(selectPosition).setOrderCouponStart(orderCouponStart+"");
                        }
                        mCartAdapter.notifyDataSetChanged();
                        wordDialog.dismiss();
                    }
                });
            }
        });
        // The unusable tab's adapter gets no item listener, so coupons listed there cannot be
        // applied.
        ll_two.setOnClickListener(new View.OnClickListener() {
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
                QuanZucaiAdapter quanAdapter = new QuanZucaiAdapter(getContext(),1,R.layout.item_order_quan, quanZhucaiBeanNo.getData());
                mRvHotGoods.setAdapter(quanAdapter);
            }
        });
        // The dialog is shown first and then sized to the full display width and anchored at the
        // bottom. It cannot be cancelled by back or by an outside touch, so only picking a coupon
        // or pressing the button closes it. Any exception here is swallowed.
        try {
            wordDialog.show();
            int width=getWindowManager().getDefaultDisplay().getWidth();
            WindowManager.LayoutParams params = wordDialog.getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width=width;
            wordDialog.getWindow().setAttributes(params);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(view);
            wordDialog.setCanceledOnTouchOutside(false);
        }catch (Exception e){
        }
    }
    /**
     * Only the request code is checked, not the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADDRESS:
                try {
                    // A null data intent throws and is caught, keeping the previous address. A
                    // missing id extra yields 0, which passes the buy check because that check
                    // only looks for 999.
                    customerAddressId = data.getIntExtra("customerAddressId", 0);
                    tv_customerAddress.setText(data.getStringExtra("customerAddress"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

        }
    }
    /**
     * Loads the user's addresses with no request body. It takes the id and joined province, city,
     * area and detail text from the entries whose state is "1".
     */
    private void getAddress() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.MY_VOLUU, RequestMethod.POST);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    Gson gson = new Gson();
                    JavaBean base = gson.fromJson(result, JavaBean.class);
                    if (base.getCode().equals("200")) {
                        MyAddressBean bean = gson.fromJson(result, MyAddressBean.class);
                        if (bean.getData() != null && bean.getData().size() != 0) {
                            for (int i = 0; i < bean.getData().size(); i++) {
                                // When several entries have state "1", the last one wins because
                                // each match overwrites the previous one. With no match,
                                // customerAddressId stays 999 and the label is unchanged.
                                if (bean.getData().get(i).getState().equals("1")) {
                                    customerAddressId = bean.getData().get(i).getCustomerAddressId();
                                    tv_customerAddress.setText(bean.getData().get(i).getProvince() + bean.getData().get(i).getCity() + bean.getData().get(i).getArea() + bean.getData().get(i).getDetailedAddress());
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
