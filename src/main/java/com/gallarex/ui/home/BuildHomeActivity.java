/*
 * Builds a goods-browsing screen with a banner carousel, a horizontal category strip and a goods
 * grid, plus a bottom-sheet picker for province, city and district. init binds the views, restores
 * any saved location, then starts the banner and goods POST requests and loads the region tree
 * from the bundled region.json. Each goods response refills mainMapList, which the left adapter
 * shares, and initAdapter copies one category's goods into nowGridMapList for the grid. The city
 * field links the parts: the picker and saved preferences write it, and the sort tabs pass it to
 * getList as the rentAddress filter.
 */
package com.gallarex.ui.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallarex.R;
import com.gallarex.adapter.LeftBaseAdapter;
import com.gallarex.adapter.RightBaseZhuCaiAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.Banner;
import com.gallarex.bean.BuildGoodTypeBean;
import com.gallarex.bean.BuildTypebean;
import com.gallarex.bean.CityBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.good.GoodInfZuCaiActivity;
import com.gallarex.utils.GlideRoundTransform;
import com.gallarex.utils.SafePreference;
import com.gallarex.widget.HorizontalListView;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Screen state lives in fields because the asynchronous response listeners and click listeners
 * created in init must reach the same lists and views.
 */
public class BuildHomeActivity extends BaseActivity {

    /**
     * Image URLs handed to the banner, one per banner item, rebuilt on every banner response.
     */
    private List<String> imgList = new ArrayList<>();
    /**
     * Filled with one empty string per banner item so it stays the same length as imgList; nothing
     * reads it.
     */
    private List<String> urlList = new ArrayList<>();
    /**
     * Passed to the banner as captions; filled with empty strings, one per image, so the two lists
     * match in length.
     */
    private List<String> tipList = new ArrayList<>();
    private ImageView back;
    private BGABanner mBanner;
    private Banner myBanner;
    private TextView tv_city;
    /**
     * city is the filter sent as rentAddress; it is null until a saved city or a picker choice
     * sets it, and a null value leaves the filter out.
     */
    private String city, provice, qu;
    private LinearLayout ll_address;
    private ImageView im_search, im_bars;
    private EditText et_search;
    private TextView tv_one, tv_two, tv_three;
    List<BuildTypebean.DataBean> list = new ArrayList<>();
    // 地址
    private List<CityBean> cityBean;
    private String typename;
    /**
     * Index of the province last chosen on the first wheel, kept so the second wheel's listener
     * can find that province's cities.
     */
    int selectpro = 0;

    @Override
    public int getLayout() {
        return R.layout.activity_build_home;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void init() {
        back = findViewById(R.id.back);
        tv_city = findViewById(R.id.tv_city);
        ll_address = findViewById(R.id.ll_address);
        mBanner = findViewById(R.id.banner);
        im_search = findViewById(R.id.im_search);
        et_search = findViewById(R.id.et_search);
        im_bars = findViewById(R.id.im_bars);
        tv_one = findViewById(R.id.tv_one);
        tv_two = findViewById(R.id.tv_two);
        tv_three = findViewById(R.id.tv_three);


        // Only a saved, non-empty city restores the location; otherwise the label keeps its layout
        // text and city stays null.
        if (SafePreference.getCity(BuildHomeActivity.this) != null
                && !SafePreference.getCity(BuildHomeActivity.this).equals("")) {
            tv_city.setText(SafePreference.getProvince(BuildHomeActivity.this) +
                    SafePreference.getCity(BuildHomeActivity.this) +
                    SafePreference.getQu(BuildHomeActivity.this));
            city = SafePreference.getCity(BuildHomeActivity.this);
        }

        leftListView = findViewById(R.id.classify_left);
        classify_grid = findViewById(R.id.classify_grid);
        // The adapter holds the same mainMapList instance that getList later refills, so
        // notifyDataSetChanged is enough to show new categories.
        leftBaseAdapter = new LeftBaseAdapter(BuildHomeActivity.this, mainMapList);
        leftListView.setAdapter(leftBaseAdapter);
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mark the tapped category first, then rebuild the grid from that category's
                // goods.
                leftBaseAdapter.setNowSelectedIndex(position);
                initAdapter(position);
            }
        });

        // getCity parses the asset synchronously, so cityBean is ready before any tap on
        // ll_address can open the picker; the banner and goods requests finish later through their
        // listeners.
        initBanner();
        getBanner();
        getCity();
        setOnclick();
        // First load uses type 3, so no orderBy is sent, and it is filtered by the restored city
        // if there is one.
        getList(null, city, 3);
    }


    private void setOnclick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityDialog();
            }
        });

        im_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty text searches by goods name with a null city, so no rentAddress
                // filter is sent; empty text reloads with no name and no city filter.
                if (et_search.getText().toString() != null && !et_search.getText().toString().equals("")) {
                    getList(et_search.getText().toString(), null, 3);
                } else {
                    getList(null, null, 3);
                }

            }
        });


        im_bars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuildHomeActivity.this, BuildTypeActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });


        // The three tabs select a sort: tv_one sends type 3 (no orderBy), tv_two sends orderBy 2
        // and tv_three sends orderBy 1; each one highlights itself and resets the other two.
        tv_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_two.setTextColor(getResources().getColor(R.color.text_color));
                tv_three.setTextColor(getResources().getColor(R.color.text_color));

                getList(null, city, 3);
            }
        });

        tv_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setTextColor(getResources().getColor(R.color.text_color));
                tv_two.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_three.setTextColor(getResources().getColor(R.color.text_color));
                getList(null, city, 2);
            }
        });

        tv_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setTextColor(getResources().getColor(R.color.text_color));
                tv_two.setTextColor(getResources().getColor(R.color.text_color));
                tv_three.setTextColor(getResources().getColor(R.color.colorAccent));
                getList(null, city, 1);
            }
        });
    }


    private void initBanner() {
        // Each banner slot loads its URL with Glide: centre-cropped, rounded corners of 5, high
        // priority and no disk cache, with a drawable shown on error.
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_launcher_foreground)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideRoundTransform(5));
                Glide.with(BuildHomeActivity.this)
                        .load(model)  //url为图片链接
                        .error(R.drawable.banner)
                        .apply(options)
                        .into(itemView);
            }
        });
        // Taps on banner items do nothing.
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
            }
        });
    }

    /*
     **获取轮播图
     */
    private void getBanner() {
        // POSTs a JSON body of {"type":5} to the banner endpoint.
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BANNER, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("type", 5);
        JSONObject jsonObject = new JSONObject(map);
        request.setDefineRequestBodyForJson(jsonObject);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // A response counts only if the HTTP status is 200 and the body's code field is
                // the string "200"; the body is parsed twice, first for the code and then as a
                // Banner.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        myBanner = new Gson().fromJson(result, Banner.class);
                        if (myBanner.getData() != null) {
                            // Clearing first means a repeat response replaces the old images
                            // instead of adding to them.
                            imgList.clear();
                            urlList.clear();
                            tipList.clear();
                            // One entry is added to each list per item, so three items give three
                            // URLs, three empty tips and three empty url placeholders.
                            for (Banner.DataBean b : myBanner.getData()) {
                                imgList.add(b.getCarouselUrl());
                                urlList.add("");
                                tipList.add("");
                            }
                            mBanner.setData(imgList, tipList);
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


    /**
     * Builds three linked wheels from cityBean: provinces, the cities of the chosen province and
     * the districts of the chosen city; the chosen names are read only when the confirm button is
     * tapped.
     */
    private void showCityDialog() {
        View view = LayoutInflater.from(BuildHomeActivity.this).inflate(R.layout.dialog_city_real, null);
        final Dialog wordDialog = new Dialog(BuildHomeActivity.this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final TextView tvSure = view.findViewById(R.id.tv_sure);
        final TextView tvDismiss = view.findViewById(R.id.tv_dimiss);
        final WheelView wheelViewone = view.findViewById(R.id.wheelviewone);
        final WheelView wheelViewtwo = view.findViewById(R.id.wheelviewtwo);
        final WheelView wheelViewthree = view.findViewById(R.id.wheelviewthree);


        wheelViewone.setCyclic(false);
        wheelViewtwo.setCyclic(false);
        wheelViewthree.setCyclic(false);

        tvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the names are read by walking the current
                // wheel positions down the nested sub lists.
                wordDialog.dismiss();
//                监听后拿到所有选中数据
                provice = cityBean.get(wheelViewone.getCurrentItem()).getName();
                // City comes from sub of the chosen province at the second wheel's position, and
                // district one level deeper at the third wheel's position.
                city = cityBean.get(wheelViewone.getCurrentItem()).getSub().get(wheelViewtwo.getCurrentItem()).getName();
                qu = cityBean.get(wheelViewone.getCurrentItem()).getSub().get(wheelViewtwo.getCurrentItem()).getSub().get(wheelViewthree.getCurrentItem()).getName();

                //拼装选中数据字符串
                tv_city.setText(provice + city + qu);

                // Reloads the goods with the new city as rentAddress and type 3, so no orderBy is
                // sent.
                getList(null, city, 3);

            }
        });

        // Raw lists are created once and refilled in place by the wheel listeners below.
        final List mOptionsItemsone = new ArrayList<String>();
        final List mOptionsItemstwo = new ArrayList<String>();
        final List mOptionsItemsthree = new ArrayList<String>();

        for (int i = 0; i < cityBean.size(); i++) {
            mOptionsItemsone.add(cityBean.get(i).getName());
        }

        // The second and third wheels start with the first province's cities and that province's
        // first city's districts, matching the province list shown first.
        for (int j = 0; j < cityBean.get(0).getSub().size(); j++) {
            mOptionsItemstwo.add(cityBean.get(0).getSub().get(j).getName());
        }

        for (int m = 0; m < cityBean.get(0).getSub().get(0).getSub().size(); m++) {
            mOptionsItemsthree.add(cityBean.get(0).getSub().get(0).getSub().get(m).getName());
        }


        //先显示多省份
        wheelViewone.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemsone));
        wheelViewone.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A new province is stored in selectpro, its cities refill the second wheel and
                // the districts of its first city refill the third; choosing index 2, for example,
                // shows cityBean[2].sub and cityBean[2].sub[0].sub.
                selectpro = index;
                mOptionsItemstwo.clear();
                for (int m = 0; m < cityBean.get(index).getSub().size(); m++) {
                    mOptionsItemstwo.add(cityBean.get(index).getSub().get(m).getName());
                    wheelViewtwo.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemstwo));
                }

                mOptionsItemsthree.clear();
                for (int n = 0; n < cityBean.get(index).getSub().get(0).getSub().size(); n++) {
                    mOptionsItemsthree.add(cityBean.get(index).getSub().get(0).getSub().get(n).getName());
                    wheelViewthree.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemsthree));
                }
            }
        });
        //再显示多市区
        wheelViewtwo.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemstwo));
        wheelViewtwo.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A new city looks up its districts under the province stored in selectpro, so
                // this wheel relies on the first wheel's listener having run for any province
                // other than index 0.
                mOptionsItemsthree.clear();
                for (int n = 0; n < cityBean.get(selectpro).getSub().get(index).getSub().size(); n++) {
                    mOptionsItemsthree.add(cityBean.get(selectpro).getSub().get(index).getSub().get(n).getName());
                    wheelViewthree.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemsthree));
                }
            }
        });


        wheelViewthree.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemsthree));

        // Window attributes are changed after show(), which pins the dialog to the bottom of the
        // screen at full display width before the content view is set.
        try {
            // 让对话框显示
            wordDialog.show();
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = wordDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            p.gravity = Gravity.BOTTOM; // 设置位置 底部
            p.width = d.getWidth(); // 宽度设置为屏幕
            wordDialog.getWindow().setAttributes(p);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(view);
            wordDialog.setCanceledOnTouchOutside(false);

        } catch (Exception e) {
        }
    }

    /*
  **获取省市县
  */
    private void getCity() {
        // A TypeToken carries the generic List<CityBean> type to Gson, which a plain class literal
        // cannot express.
        String json = getJson(this, "region.json");
        cityBean = new Gson().fromJson(json, new TypeToken<List<CityBean>>() {
        }.getType());
    }

    //解析本地数据的json
    public String getJson(Context context, String fileName) {

        // Lines are joined without newlines, which does not change the JSON; an IOException is
        // printed and whatever was read before it is returned, possibly nothing.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


    /**
     * Recreated in every initAdapter call, bound to nowGridMapList.
     */
    RightBaseZhuCaiAdapter rightBaseAdapter;
    LeftBaseAdapter leftBaseAdapter;
    GridView classify_grid;

    /**
     * The categories from the last usable goods response; the left adapter and initAdapter both
     * read this list.
     */
    List<BuildGoodTypeBean.DataBean> mainMapList = new ArrayList<>();
    /**
     * Goods of the currently shown category; the grid adapter and the grid's click listener both
     * index into it.
     */
    List<BuildGoodTypeBean.DataBean.ShopGoodsBean> nowGridMapList = new ArrayList<>();
    private HorizontalListView leftListView;
    private BuildGoodTypeBean goodBean;

    /**
     * The position must be a valid index into mainMapList, the categories the screen keeps.
     */
    private void initAdapter(final int position) {
        /**若父级分类集合有数据，则获取父级条目对应的子级条目的集合数据并添加到子级集合中，
         * 且显示右边的GridView组件*/
        //刷新子级集合适配器
        // 先清空集合，添加数据
        if (mainMapList.size() == 0) return;
        // Copies the chosen category's shopGoods into nowGridMapList and binds a new grid adapter,
        // replacing the click listener each time.
        nowGridMapList.clear();
        for (int i = 0; i < mainMapList.get(position).getShopGoods().size(); i++) {
            nowGridMapList.add(mainMapList.get(position).getShopGoods().get(i));
        }
        rightBaseAdapter = new RightBaseZhuCaiAdapter(BuildHomeActivity.this, nowGridMapList);
        classify_grid.setAdapter(rightBaseAdapter);
        classify_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The goods item is posted as a sticky event so the started detail screen can
                // receive it after it subscribes; goodId and shopId travel as intent extras as
                // well.
                EventBus.getDefault().postSticky(nowGridMapList.get(position));
                Intent intent = new Intent(BuildHomeActivity.this, GoodInfZuCaiActivity.class);
                intent.putExtra("goodId", nowGridMapList.get(position).getId());
                intent.putExtra("shopId",nowGridMapList.get(position).getShopId());
                startActivity(intent);
            }
        });
    }


    /*
    **获取店铺的商品
    */
    private void getList(String title, String shihao, int type) {
        // Builds the JSON body from fixed type "1", the saved longitude and latitude, and optional
        // filters; getList("tile", null, 2), for example, sends type, longitude, latitude,
        // shopGoodsName "tile" and orderBy 2, with no rentAddress.
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BUILDZHUCAI, RequestMethod.POST);

        Map<String, Object> map = new HashMap<>();
        map.put("type", "1");
        map.put("longitude", SafePreference.getLong(BuildHomeActivity.this));
        map.put("latitude", SafePreference.getLat(BuildHomeActivity.this));

        if (title != null) {
            map.put("shopGoodsName", title);
        }

        if (shihao != null) {
            map.put("rentAddress", shihao);
        }

        // 3 表示默认排序，不传 orderBy
        if (type != 3) {
            map.put("orderBy", type);
        }

        JSONObject jsonObject = new JSONObject(map);
        request.setDefineRequestBodyForJson(jsonObject);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Same two-step check as the banner; a body code other than "200" shows the
                // server's msg in a long toast.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {

                        goodBean = new Gson().fromJson(result, BuildGoodTypeBean.class);
                        // An empty or missing data list keeps the previous mainMapList, and
                        // initAdapter(0) below shows its first category.
                        if (goodBean != null && goodBean.getData() != null && goodBean.getData().size() != 0) {
                            // The list is cleared and refilled in place, not replaced, so the left
                            // adapter keeps seeing the same instance.
                            mainMapList.clear();
                            for (int i = 0; i < goodBean.getData().size(); i++) {
                                mainMapList.add(goodBean.getData().get(i));
                            }
                        }

                        // Refresh the strip, then show the first category's goods in the grid.
                        leftBaseAdapter.notifyDataSetChanged();
                        initAdapter(0);

                    } else {
                        Toast.makeText(BuildHomeActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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
