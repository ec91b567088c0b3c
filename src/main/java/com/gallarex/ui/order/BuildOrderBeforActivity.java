/*
 * Shows an order confirmation screen for one product and submits the order. init reads the
 * product, price, count and other values from the launching Intent, fills the views, computes the
 * undiscounted total and asks the server for coupons. getQuan stores the reply in quanHomeBean,
 * and showDialogType will not open until it is set. Picking a coupon in the dialog sets
 * orderCouponStart, discountShopId, disMinusMoney and allMoney, and clearing the coupon resets
 * them; upBuy later reads these same fields to build the order body. When the order succeeds, the
 * screen passes allMoney and the returned data to BuildOrderActivity and closes itself.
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
import com.gallarex.bean.GoodBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.OrderBeforBean;
import com.gallarex.bean.QuanHomeBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.utils.NoDoubleClickListener;
import com.gallarex.widget.ScrollLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BuildOrderBeforActivity extends BaseActivity {
    private ImageView back;
    private Button bt_buy;
    private ImageView im_head;
    private TextView tv_name;
    private TextView tv_content;
    private TextView tv_price;
    private TextView tv_count;
    private TextView tv_quan;
    private TextView tv_allmoney;
    private LinearLayout ll_quan;

    /**
     * These are copied from the launching Intent in init. Price and count drive every total that
     * is shown and sent.
     */
    private String specificationName;
    private String specificationImage;
    private double specificationPrice;
    /**
     * init replaces both defaults with the count and guigeId extras. When guigeId is 999, upBuy
     * leaves out shopSpecificationId.
     */
    private int butCount =1,guigeId=999;
    private String phone;
    /**
     * This must arrive as a Serializable extra. init reads its product name and both requests read
     * its ids, so the screen cannot work without it.
     */
    private GoodBean.DataBean hoomGoodsBean;
    /**
     * This stays null until getQuan gets a body code of "200". showDialogType returns early while
     * it is null.
     */
    private QuanHomeBean quanHomeBean;
    private int orderCouponStart = 0;//0不使用，1使用
    private int discountShopId = 0;//使用的优惠券id
    /**
     * allMoney is what the total label shows and what upBuy sends as orderMoney. disMinusMoney is
     * the chosen coupon's reduction and is sent only while orderCouponStart is 1.
     */
    private double allMoney,disMinusMoney;

    @Override
    public int getLayout() {
        return R.layout.activity_build_order_befor;
    }

    @Override
    public void init() {
        // The soft keyboard is kept hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        back = findViewById(R.id.back);
        bt_buy = findViewById(R.id.bt_buy);
        im_head = findViewById(R.id.im_head);
        tv_name = findViewById(R.id.tv_name);
        tv_content = findViewById(R.id.tv_content);
        tv_price = findViewById(R.id.tv_price);
        tv_count = findViewById(R.id.tv_count);
        tv_quan = findViewById(R.id.tv_quan);
        ll_quan = findViewById(R.id.ll_quan);
        tv_allmoney= findViewById(R.id.tv_allmoney);

        specificationName = getIntent().getStringExtra("specificationName");
        specificationImage = getIntent().getStringExtra("specificationImage");
        specificationPrice = getIntent().getDoubleExtra("specificationPrice",0);
        phone = getIntent().getStringExtra("phone");
        butCount = getIntent().getIntExtra("count",1);
        guigeId = getIntent().getIntExtra("guigeId",999);
        hoomGoodsBean = (GoodBean.DataBean)getIntent().getSerializableExtra("hoomGoodsBean");

        Glide.with(this)
                .load(specificationImage)//网络图片
                .error(R.drawable.logo)
                .dontAnimate()
                .into(im_head);
        tv_content.setText(specificationName);
        tv_price.setText("￥"+specificationPrice);
        tv_count.setText("*"+butCount);
        tv_name.setText(hoomGoodsBean.getProductName());
        // Rounds to two decimals. For price 19.99 and count 3, the product is 59.97000000000001;
        // times 100 that rounds to 5997, and dividing by 100.0 gives 59.97.
        allMoney = Math.round(specificationPrice*butCount*100)/100.0;
        tv_allmoney.setText("￥"+allMoney);
        // The coupon request is sent here, but its reply arrives later. The coupon row can
        // therefore be tapped before quanHomeBean exists, which is why showDialogType checks for
        // null.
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
        // The buy tap goes through NoDoubleClickListener, which calls onNoDoubleClick instead of
        // onClick.
        bt_buy.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                upBuy();
            }
        });
        ll_quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogType();
            }
        });
    }

    /**
     * Posts the shop id and the undiscounted total as JSON. On HTTP 200 the body is first read as
     * JavaBean to check its code, and only a code of "200" is parsed again as QuanHomeBean. Other
     * HTTP codes and onFailed leave the coupon label unchanged.
     */
    private void getQuan() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BUILD_QUAN, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("disShopId", hoomGoodsBean.getEnterId());
        // Uses the same rounding as allMoney in init, so the server receives the pre-coupon total.
        map.put("disAfterMoney", Math.round(specificationPrice*butCount*100)/100.0);
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0,request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean bean = new Gson().fromJson(result, JavaBean.class);
                    String code = bean.getCode();
                    if (code.equals("200")) {
                        quanHomeBean = new Gson().fromJson(result, QuanHomeBean.class);
                        // The label shows either the none-available text or the number of usable
                        // coupons; for example, 2 gives "2张可用".
                        if (quanHomeBean.getData().getUsable().size()==0){
                            tv_quan.setText("暂无可用");
                        }else {
                            tv_quan.setText(quanHomeBean.getData().getUsable().size()+"张可用");
                        }
                    } else {
                        Toast.makeText(BuildOrderBeforActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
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
     * Builds a new bottom dialog on every tap. It has two tabs, usable and unavailable, that share
     * one RecyclerView, and each tab click swaps in a new QuanHomeAdapter.
     */
    private void showDialogType() {
        // 优惠券列表尚未加载成功时不弹出
        if (quanHomeBean == null) {
            return;
        }
        //显示对话框
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_quan, null);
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
        ScrollLinearLayoutManager scrollLinearLayoutManager = new ScrollLinearLayoutManager(getContext());
        // The list's own scrolling is turned off through its layout manager.
        scrollLinearLayoutManager.setScrollEnabled(false);
        mRvHotGoods.setLayoutManager(scrollLinearLayoutManager);

        // The dialog opens on the usable tab with adapter type 0, and the tab headers show the
        // size of each list.
        QuanHomeAdapter adapter = new QuanHomeAdapter(getContext(),0, R.layout.item_order_quan, quanHomeBean.getData().getUsable());

        mRvHotGoods.setAdapter(adapter);
        tv_one.setText("可用("+quanHomeBean.getData().getUsable().size()+")");
        tv_two.setText("不可用("+quanHomeBean.getData().getUnavailable().size()+")");
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void OnClick(View view, BaseHolder holder, int position) {
                orderCouponStart = 1;
                discountShopId = quanHomeBean.getData().getUsable().get(position).getDisId();
                disMinusMoney = quanHomeBean.getData().getUsable().get(position).getDisMinusMoney();
                tv_quan.setText("-￥"+disMinusMoney);
                // Recomputes the total from the raw price, not from the previous allMoney, so
                // choosing again never stacks reductions. For price 19.99, count 3 and a reduction
                // of 5, the result is 54.97.
                allMoney = Math.round((specificationPrice*butCount - disMinusMoney)*100)/100.0;
                tv_allmoney.setText("￥"+allMoney);
                wordDialog.dismiss();
            }
        });
        if (quanHomeBean.getData().getUsable().size()==0){
            mRvHotGoods.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
        }else {
            mRvHotGoods.setVisibility(View.VISIBLE);
            tv_nodata.setVisibility(View.GONE);
        }

        // Clears any chosen coupon by restoring the undiscounted total and the coupon-count label.
        // discountShopId becomes 999 here, but upBuy sends it only while orderCouponStart is 1.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderCouponStart = 0;
                discountShopId = 999;
                allMoney = Math.round(specificationPrice*butCount*100)/100.0;
                tv_allmoney.setText("￥"+allMoney);
                if (quanHomeBean.getData().getUsable().size()==0){
                    tv_quan.setText("暂无可用");
                }else {
                    tv_quan.setText(quanHomeBean.getData().getUsable().size()+"张可用");
                }
                wordDialog.dismiss();
            }
        });
        // Selecting the usable tab highlights it and builds a new adapter. The item click listener
        // therefore has to be attached again, and it has the same effect as the one set above.
        layoutOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setTextColor(getResources().getColor(R.color.black));
                tv_oneboom.setVisibility(View.VISIBLE);
                tv_two.setTextColor(getResources().getColor(R.color.sign_666_text));
                tv_twoboom.setVisibility(View.GONE);
                if (quanHomeBean.getData().getUsable().size()==0) {
                    mRvHotGoods.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.VISIBLE);
                } else{
                    mRvHotGoods.setVisibility(View.VISIBLE);
                    tv_nodata.setVisibility(View.GONE);
                }
                QuanHomeAdapter adapter = new QuanHomeAdapter(getContext(),0, R.layout.item_order_quan, quanHomeBean.getData().getUsable());
                mRvHotGoods.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void OnClick(View view, BaseHolder holder, int position) {
                        orderCouponStart = 1;
                        discountShopId = quanHomeBean.getData().getUsable().get(position).getDisId();
                        disMinusMoney = quanHomeBean.getData().getUsable().get(position).getDisMinusMoney();
                        tv_quan.setText("-￥"+disMinusMoney);
                        allMoney = Math.round((specificationPrice*butCount - disMinusMoney)*100)/100.0;
                        tv_allmoney.setText("￥"+allMoney);
                        wordDialog.dismiss();
                    }
                });
            }
        });
        // The unavailable tab uses adapter type 1 and sets no item click listener, so those
        // coupons cannot be chosen.
        layoutTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setTextColor(getResources().getColor(R.color.sign_666_text));
                tv_oneboom.setVisibility(View.GONE);
                tv_two.setTextColor(getResources().getColor(R.color.black));
                tv_twoboom.setVisibility(View.VISIBLE);
                if (quanHomeBean.getData().getUnavailable().size()==0) {
                    mRvHotGoods.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.VISIBLE);
                } else{
                    mRvHotGoods.setVisibility(View.VISIBLE);
                    tv_nodata.setVisibility(View.GONE);
                }
                QuanHomeAdapter adapter = new QuanHomeAdapter(getContext(),1, R.layout.item_order_quan, quanHomeBean.getData().getUnavailable());
                mRvHotGoods.setAdapter(adapter);
            }
        });
        // Gravity and width are applied after show, so the dialog sits at the bottom and spans the
        // full display width. The content view is set on the dialog's window after that. Any
        // exception thrown in this block is caught and dropped.
        try {
            wordDialog.show();
            Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
            WindowManager.LayoutParams p = wordDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            p.gravity = Gravity.BOTTOM;
            p.width = d.getWidth();
            wordDialog.getWindow().setAttributes(p); // 设置生效
            wordDialog.setCancelable(true); // 用户可以点击后退关闭对话框
            wordDialog.getWindow().setContentView(view);
            wordDialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
        }
    }

    /**
     * Posts the order as JSON, using the fields set by init and the coupon dialog. Optional keys
     * are added only when their condition holds, so the body never carries a coupon id or a
     * reduction while orderCouponStart is 0.
     */
    private void upBuy() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOODORDER_ORDER, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("shopConstructionId",hoomGoodsBean.getId());
        if (guigeId != 999){
            map.put("shopSpecificationId",guigeId);
        }
        map.put("orderCouponStart",orderCouponStart);
        if (orderCouponStart==1){
            map.put("discountShopId",discountShopId);
            map.put("orderDiscountsMoney",disMinusMoney);
        }
        // orderMoney is the rounded total as last shown, already reduced if a coupon was chosen.
        map.put("orderMoney",allMoney);
        map.put("orderRentNum",butCount);

        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0,request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Success has two levels: HTTP 200, then a body code of "200". A non-200 HTTP code
                // or onFailed shows a network-error toast, while a body code other than "200"
                // shows the server's msg.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    Gson gson = new Gson();
                    JavaBean bean = gson.fromJson(result, JavaBean.class);
                    String code = bean.getCode();
                    if (code.equals("200")) {
                        OrderBeforBean orderBeforBean = gson.fromJson(result, OrderBeforBean.class);
                        Toast.makeText(BuildOrderBeforActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(BuildOrderBeforActivity.this, BuildOrderActivity.class);
                        intent.putExtra("allMoney", allMoney);
                        // The data from the reply is passed on under the key
                        // orderConstructionFromId, together with the total, the phone and isfirst
                        // set to true.
                        intent.putExtra("orderConstructionFromId", orderBeforBean.getData());
                        intent.putExtra("isfirst", true);
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so it is not shown
                        // again after BuildOrderActivity.
                        finish();
                    } else {
                        Toast.makeText(BuildOrderBeforActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(BuildOrderBeforActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                }
                }
            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(BuildOrderBeforActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onFinish(int what) {
            }
        });
    }


}
