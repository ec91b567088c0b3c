/*
 * Shows one shop's header (name, logo and bond) and its goods in a grid, using one of two
 * endpoints chosen by the int extra type. init reads shopId and type from the launching intent,
 * starts getList for type 1 or getListBuild for type 0, then wires the click handlers; any other
 * type loads nothing. On success, each loader fills the header views, appends the items to its own
 * list and builds a new adapter over that list for classify_grid. A grid tap uses the same type to
 * pick which list to read from and which detail screen to open.
 */
package com.gallarex.ui.good;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.adapter.RightShopListAdapter;
import com.gallarex.adapter.RightShopListTwoAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.ShopBean;
import com.gallarex.bean.ShopBeanTwo;
import com.gallarex.sing.AppConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ShopActivity extends BaseActivity {

    private ImageView back;
    GridView classify_grid;    //分类具体内容布局
    RightShopListAdapter rightBaseAdapter; //右侧店铺列表
    private ImageView im_logo;
    private TextView tv_title;
    private TextView tv_band;
    /**
     * Read from the intent extra "id", defaulting to 0 when absent. It is sent as shopId or
     * enterId depending on type.
     */
    private int shopId;
    /**
     * Read from the extra "type", defaulting to 0, so a launch without it takes the getListBuild
     * path.
     */
    private int type;

    /**
     * This list backs the grid only when type is 1; nowList plays that role when type is 0.
     */
    List<ShopBean.DataBean.ShopGoodsBean> nowGridMapList = new ArrayList<>();//店铺商品列表
    RightShopListTwoAdapter rightShopListTwoAdapter; //右侧建材店铺列表
    List<ShopBeanTwo.DataBean.ShopConstructionBean> nowList = new ArrayList<>();

    @Override
    public void init() {
        back = findViewById(R.id.back);
        im_logo = findViewById(R.id.im_logo);
        tv_title = findViewById(R.id.tv_title);
        tv_band = findViewById(R.id.tv_band);
        shopId = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        classify_grid = findViewById(R.id.classify_grid);
        if (type == 1) {
            getList();
        } else if (type == 0) {
            getListBuild();
        }
        setOnclick();
    }

    private void setOnclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        classify_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list that matches type, which is the list the current
                // adapter was built over, so the two stay aligned.
                if (type == 1) {
                    // A sticky post keeps the item on the bus after delivery, so a subscriber that
                    // registers after startActivity still receives it.
                    EventBus.getDefault().postSticky(nowGridMapList.get(position));
                    Intent intent = new Intent(ShopActivity.this, GoodInfZuCaiActivity.class);
                    // goodId and shopId are taken from the clicked item and passed as separate
                    // extras.
                    intent.putExtra("goodId", nowGridMapList.get(position).getId());
                    intent.putExtra("shopId", nowGridMapList.get(position).getShopId());
                    startActivity(intent);
                } else if (type == 0) {
                    EventBus.getDefault().postSticky(nowList.get(position));
                    Intent intent = new Intent(ShopActivity.this, GoodsBuildActivity.class);
                    intent.putExtra("id", nowList.get(position).getId());
                    startActivity(intent);
                }

            }
        });
    }

    private void getList() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.SHOP_LIST, RequestMethod.POST); // 设置请求参数
        // The id is sent as a request parameter, whereas getListBuild sends its id inside a JSON
        // body under enterId.
        request.add("shopId", shopId);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {

                // Non-200 HTTP statuses and onFailed are silently ignored. A server code other
                // than "200" shows the server's message in a toast.
                if (response.getHeaders().getResponseCode() == 200) {
                    String msg = response.get();
                    Gson gson = new Gson();
                    JavaBean javaBean = gson.fromJson(msg, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        nowGridMapList.clear();
                        ShopBean bean = new Gson().fromJson(msg, ShopBean.class);
                        // A null data field returns after the list is cleared but before any view
                        // or adapter is touched.
                        if (bean.getData() == null) {
                            return;
                        }
                        tv_title.setText(bean.getData().getCorporateName());
                        // banner_one is shown if the logo fails to load.
                        Glide.with(ShopActivity.this)
                                .load(bean.getData().getCorporateLogo())
                                .error(R.drawable.banner_one)
                                .into(im_logo);
                        // The bond amount is spliced into the sentence, e.g. a bond of 500 reads
                        // 商家已缴纳诚信金500元 followed by the rest of the text.
                        tv_band.setText("商家已缴纳诚信金" + bean.getData().getBond() + "元，承担所承担的业务范围属实");
                        nowGridMapList.addAll(bean.getData().getShopGoods());
                        // A new adapter is created on every successful load instead of notifying
                        // an existing one.
                        rightBaseAdapter = new RightShopListAdapter(ShopActivity.this, nowGridMapList);//实例化适配器
                        classify_grid.setAdapter(rightBaseAdapter);//调用setAdapter设置适配器
                    } else {
                        Toast.makeText(ShopActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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


    private void getListBuild() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.SHOP_LIST_BUILD, RequestMethod.POST); // 设置请求参数
        Map<String, Integer> map = new HashMap<>();
        map.put("enterId", shopId);
        // The map becomes a JSON object body, e.g. a shopId of 12 sends {"enterId":12}.
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {

                if (response.getHeaders().getResponseCode() == 200) {
                    String msg = response.get();
                    Gson gson = new Gson();
                    JavaBean javaBean = gson.fromJson(msg, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        nowGridMapList.clear();
                        ShopBeanTwo bean = new Gson().fromJson(msg, ShopBeanTwo.class);
                        if (bean.getData() == null) {
                            return;
                        }
                        tv_title.setText(bean.getData().getCorporateName());
                        Glide.with(ShopActivity.this)
                                .load(bean.getData().getCorporateLogo())
                                .error(R.drawable.banner_one)
                                .into(im_logo);
                        tv_band.setText("商家已缴纳诚信金" + bean.getData().getBond() + "元，承诺所承担的业务范围属实");
                        // Items are appended to nowList. The header and grid are filled the same
                        // way as in getList, but from ShopBeanTwo and its construction list.
                        nowList.addAll(bean.getData().getShopConstruction());
                        rightShopListTwoAdapter = new RightShopListTwoAdapter(ShopActivity.this, nowList);//实例化适配器
                        classify_grid.setAdapter(rightShopListTwoAdapter);//调用setAdapter设置适配器
                    } else {
                        Toast.makeText(ShopActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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
        return R.layout.activity_shop;
    }
}
