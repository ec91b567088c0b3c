/*
 * Shows the user's shopping cart as a list of checkable items and turns the checked ones into an
 * order. init binds the views and wires the select-all box, the back button and the buy button. It
 * then sets up the list adapter over mHotInofList and fetches the cart from the server. Fetched
 * items replace the list contents and all start unchecked. The buy button copies the checked items
 * into mHotInofListPost and hands them to the order-building screen, while upBuy posts the ids in
 * idAll as one order request and opens the order details screen on success.
 */
package com.gallarex.ui.good;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.adapter.MyCartAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.GoodAddressBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.MyCartBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.order.BuildCartOrderActivity;
import com.gallarex.ui.order.OrderInfoActivity;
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

public class MyCartActivity extends BaseActivity {

    private ImageView back;
    private RecyclerView mRvHotGoods;
    private MyCartAdapter mHotInfoAdapter;
    /**
     * The same list object is handed to the adapter in initHotGoods and is later cleared and
     * refilled in place, never replaced by a new list.
     */
    private List<MyCartBean.DataBean> mHotInofList = new ArrayList<>();
    /**
     * Only items whose select flag is set are copied in, in their list order.
     */
    private List<MyCartBean.DataBean> mHotInofListPost = new ArrayList<>();
    private CheckBox ck_cart;
    private Button bt_buy;
    /**
     * upBuy drops the last character of this string before sending it as shoppingCartId.
     */
    private String idAll = "";
    private TextView tv_tip;

    @Override
    public void init() {
        mRvHotGoods = findViewById(R.id.rv_hot_goods);
        back = findViewById(R.id.back);
        ck_cart = findViewById(R.id.ck_cart);
        bt_buy = findViewById(R.id.bt_buy);
        tv_tip = findViewById(R.id.tv_tip);
        // This listener is registered before initHotGoods creates the adapter, so it relies on no
        // check change arriving before init finishes. Toggling the box sets every item's flag to
        // the new state, e.g. checking it with 3 items marks all 3.
        ck_cart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (int i = 0; i < mHotInofList.size(); i++) {
                    mHotInofList.get(i).setSelect(isChecked);
                }
                mHotInfoAdapter.notifyDataSetChanged();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared first so that repeated taps don't accumulate items from
                // earlier taps.
                mHotInofListPost.clear();
                for (int i = 0; i < mHotInofList.size(); i++) {
                    if (mHotInofList.get(i).isSelect()) {
                        mHotInofListPost.add(mHotInofList.get(i));
                    }
                }
                // With nothing checked, a toast asks the user to pick goods and no screen is
                // opened.
                if (mHotInofListPost.size()==0){
                    Toast.makeText(MyCartActivity.this,"请选择商品",Toast.LENGTH_LONG).show();
                    return;
                }
                Intent i=new Intent(MyCartActivity.this, BuildCartOrderActivity.class);
                Bundle bundle=new Bundle();
                // The cast works because the field is declared as an ArrayList, which is
                // Serializable. The receiving screen reads the list under the key "data".
                bundle.putSerializable("data",(Serializable) mHotInofListPost);
                i.putExtras(bundle);
                startActivity(i);
                // The cart closes here, so returning from the order screen does not land back on
                // this list.
                finish();
            }
        });


        // Adapter setup must come before the fetch, because the response handler calls
        // notifyDataSetChanged on mHotInfoAdapter.
        initHotGoods();
        getHotgoods();
    }

    private void initHotGoods() {
        ScrollLinearLayoutManager manager = new ScrollLinearLayoutManager(getContext());
        manager.setScrollEnabled(false);
        mRvHotGoods.setLayoutManager(manager);
        mHotInfoAdapter = new MyCartAdapter(this, R.layout.item_my_cart, mHotInofList);
        mRvHotGoods.setAdapter(mHotInfoAdapter);
    }

    private void getHotgoods() {

        // The request carries no body or parameters; only the endpoint identifies it.
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOODCARTADDLIST, RequestMethod.POST);

        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {

                // Only an HTTP 200 is handled. Other statuses and onFailed leave the list and the
                // tip unchanged and show no message.
                if (response.getHeaders().getResponseCode() == 200) {
                    String msg = response.get();
                    Gson gson = new Gson();
                    // This is a substring test rather than a parsed code. A body of
                    // {"code":200,...} passes, but {"code":"200"} does not, since a quote follows
                    // the colon there.
                    if (msg.contains("code\":200")) {
                        MyCartBean bean = gson.fromJson(msg, MyCartBean.class);
                        // Cleared before the null check, so a null data field leaves an empty
                        // list. The adapter is told in that case too, and the tip keeps its old
                        // count.
                        mHotInofList.clear();
                        if (bean.getData() == null) {
                            mHotInfoAdapter.notifyDataSetChanged();
                            return;
                        }
                        // The tip shows the item count, e.g. 3 items gives 共3件商品.
                        tv_tip.setText("共" + bean.getData().size() + "件商品");
                        mHotInofList.addAll(bean.getData());
                        // Every loaded item starts unchecked whatever the server sent, so the buy
                        // button sees no selection until the user ticks some.
                        for (int i = 0; i < mHotInofList.size(); i++) {
                            mHotInofList.get(i).setSelect(false);
                        }
                        mHotInfoAdapter.notifyDataSetChanged();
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


    private void upBuy() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOODORDER, RequestMethod.POST);
        Map<String, String> map = new HashMap<>();
        // The last character of idAll is dropped, e.g. "4,7," becomes "4,7". The value goes out as
        // a JSON object body rather than as form fields.
        map.put("shoppingCartId", idAll.substring(0, idAll.length() - 1));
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
                    JavaBean javaBean = gson.fromJson(result, JavaBean.class);
                    // The code is compared as the string "200". On a match, the server message is
                    // shown and the same body is parsed again as GoodAddressBean to pass on.
                    if (javaBean.getCode().equals("200")) {
                        Toast.makeText(MyCartActivity.this, javaBean.getMsg(), Toast.LENGTH_SHORT).show();

                        GoodAddressBean bean = gson.fromJson(result, GoodAddressBean.class);
                        Intent intent = new Intent(MyCartActivity.this, OrderInfoActivity.class);
                        intent.putExtra("data", bean);
                        // type 2 is passed along with the parsed bean under "data", and the cart
                        // then closes.
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        finish();

                    } else {
                        Toast.makeText(MyCartActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    // A non-200 HTTP status and a transport failure both show the same network
                    // error toast.
                    Toast.makeText(MyCartActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(MyCartActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }


    @Override
    public int getLayout() {
        return R.layout.activity_my_cart;
    }
}
