/*
 * Shows goods grouped into categories: a horizontal category strip, a grid of the selected
 * category's goods, an image banner, and address and sort filters. init wires the views, loads the
 * banner and the bundled address list, then requests goods. Every filter change (sort tab, search,
 * address dialog) calls getList, whose response refills mainMapList and shows category 0 through
 * initAdapter. mainMapList and nowGridMapList are the same list objects the two adapters hold, so
 * they are refilled in place rather than replaced. The address dialog reads cityBean, which
 * getCity loads from assets during init before any click listener is attached.
 */
package com.gallarex.ui.home;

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

public class BuildZhuCaiActivity extends BaseActivity {
    private ImageView back, im_search, im_bars;
    private BGABanner mBanner;
    private Banner myBanner;
    /**
     * Banner image URLs and captions. They are rebuilt together, so each holds one entry per
     * banner record.
     */
    private List<String> imgList = new ArrayList<>();
    private List<String> urlList = new ArrayList<>();
    private List<String> tipList = new ArrayList<>();
    private EditText et_search;
    private LinearLayout ll_address;
    /**
     * The address picked in the dialog. city is also seeded from saved preferences in init, and
     * the sort tabs send it as the rentAddress filter.
     */
    private String provice, city, qu;
    private TextView tv_city, tv_one, tv_two, tv_three;
    /**
     * Province list parsed from region.json. Each entry's getSub gives its cities and each city's
     * getSub gives its districts, and the three dialog wheels mirror these levels.
     */
    private List<CityBean> cityBean;
    private BuildGoodTypeBean goodBean;
    private String typename;
    GridView classify_grid;
    LeftBaseAdapter leftBaseAdapter;
    List<BuildTypebean.DataBean> list = new ArrayList<>();
    /**
     * Categories from the latest non-empty goods response, shared by reference with
     * leftBaseAdapter.
     */
    List<BuildGoodTypeBean.DataBean> mainMapList = new ArrayList<>();
    /**
     * Goods of the category on screen, shared by reference with rightBaseAdapter and read by
     * position in the grid click listener.
     */
    List<BuildGoodTypeBean.DataBean.ShopGoodsBean> nowGridMapList = new ArrayList<>();
    RightBaseZhuCaiAdapter rightBaseAdapter;


    @Override
    public int getLayout() {
        return R.layout.activity_build_zhu_cai;
    }

    @Override
    public void init() {
        back = findViewById(R.id.back);
        im_search = findViewById(R.id.im_search);
        et_search = findViewById(R.id.et_search);
        tv_city = findViewById(R.id.tv_city);
        ll_address = findViewById(R.id.ll_address);
        mBanner = findViewById(R.id.banner);
        im_bars = findViewById(R.id.im_bars);
        tv_one = findViewById(R.id.tv_one);
        tv_two = findViewById(R.id.tv_two);
        tv_three = findViewById(R.id.tv_three);
        // Only a non-empty saved city restores the address line and the city filter. Otherwise
        // city stays null and the first request goes out without rentAddress.
        if (SafePreference.getCity(this) != null && !SafePreference.getCity(this).equals("")) {
            tv_city.setText(SafePreference.getProvince(this) + SafePreference.getCity(this) + SafePreference.getQu(this));
            city = SafePreference.getCity(this);
        }

        HorizontalListView classify_left = findViewById(R.id.classify_left);
        classify_grid = findViewById(R.id.classify_grid);
        leftBaseAdapter = new LeftBaseAdapter(this, mainMapList);
        classify_left.setAdapter(leftBaseAdapter);
        classify_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Marks the tapped category in the strip, then refills the grid with that
                // category's goods.
                leftBaseAdapter.setNowSelectedIndex(position);
                initAdapter(position);

            }
        });

        // initBanner must set the banner adapter before getBanner's response calls setData.
        // getCity must fill cityBean before setOnclick makes the address dialog reachable.
        initBanner();
        getBanner();
        getCity();
        setOnclick();
        // The first load uses sort 3, which sends no orderBy key, matching tv_one as the default
        // tab.
        getList(null, city, 3);
    }

    private void setOnclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCityDialog();
            }
        });
        im_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A search sends only the typed name, without the city filter. An empty box
                // requests goods with neither name nor address.
                if (et_search.getText().toString() != null && !et_search.getText().toString().equals("")) {
                    getList(et_search.getText().toString(), null, 3);
                } else {
                    getList(null, null, 3);
                }
            }
        });
        im_bars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BuildZhuCaiActivity.this, BuildTypeActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        // Each sort tab highlights itself, greys the other two and requests again for the current
        // city. tv_one sends 3 (no orderBy), tv_two sends orderBy 2 and tv_three sends orderBy 1.
        tv_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_one.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_two.setTextColor(getResources().getColor(R.color.text_color));
                tv_three.setTextColor(getResources().getColor(R.color.text_color));
                getList(null, city, 3);
            }
        });
        tv_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_one.setTextColor(getResources().getColor(R.color.text_color));
                tv_two.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_three.setTextColor(getResources().getColor(R.color.text_color));
                getList(null, city, 2);
            }
        });
        tv_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_one.setTextColor(getResources().getColor(R.color.text_color));
                tv_two.setTextColor(getResources().getColor(R.color.text_color));
                tv_three.setTextColor(getResources().getColor(R.color.colorAccent));
                getList(null, city, 1);
            }
        });
    }

    // bgabaner轮播图初始化
    private void initBanner() {
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {

            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {

                // Each banner image is center-cropped, rounded by GlideRoundTransform(5), loaded
                // at high priority and kept out of the disk cache.
                RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.ic_launcher_foreground).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new GlideRoundTransform(5));
                Glide.with(BuildZhuCaiActivity.this).load(model)
                        .error(R.drawable.banner)
                        .apply(options)
                        .into(itemView);
            }
        });
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, String>() {

            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {

            }
        });
    }

    //获取banner图
    private void getBanner() {
        String url = AppConfig.GET_BANNER;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("type", 4);

        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Success needs both HTTP 200 and the body's own code "200". The body is parsed
                // once as JavaBean to check the code, then again as Banner for the data.
                if (response.getHeaders().getResponseCode() == 200) {
                    String s = response.get();
                    JavaBean javaBean = new Gson().fromJson(s, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        myBanner = new Gson().fromJson(s, Banner.class);
                        if (myBanner.getData() != null) {
                            imgList.clear();
                            urlList.clear();
                            tipList.clear();
                            for (Banner.DataBean dataBean : myBanner.getData()) {
                                imgList.add(dataBean.getCarouselUrl());
                                // Each record adds one URL and one empty caption, keeping the
                                // lists the same length for setData. For three banners, setData
                                // gets three images and three blank tips.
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
     * Province index chosen on the first wheel. The city wheel's listener uses it to find the
     * selected province's cities.
     */
    int selectpro = 0;

    /**
     * * 初始化定位弹窗数据
     */
    private void showCityDialog() {
        // 新弹窗的省级滚轮从第一项开始
        selectpro = 0;
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_city_real, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final TextView tv_sure = dialog_view.findViewById(R.id.tv_sure);
        TextView tv_dimiss = dialog_view.findViewById(R.id.tv_dimiss);
        final WheelView wheelviewone = dialog_view.findViewById(R.id.wheelviewone);
        final WheelView wheelviewtwo = dialog_view.findViewById(R.id.wheelviewtwo);
        final WheelView wheelviewthree = dialog_view.findViewById(R.id.wheelviewthree);
        // Non-cyclic, so the wheels stop at the first and last names instead of wrapping around.
        wheelviewone.setCyclic(false);
        wheelviewtwo.setCyclic(false);
        wheelviewthree.setCyclic(false);
        tv_dimiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wordDialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wordDialog.dismiss();
                // Reads the three wheel positions as a path: province index, then city index
                // within that province, then district index within that city. For positions 1, 0,
                // 2 the district is cityBean.get(1).getSub().get(0).getSub().get(2).
                provice = cityBean.get(wheelviewone.getCurrentItem()).getName();
                city = cityBean.get(wheelviewone.getCurrentItem()).getSub().get(wheelviewtwo.getCurrentItem()).getName();
                qu = cityBean.get(wheelviewone.getCurrentItem()).getSub().get(wheelviewtwo.getCurrentItem()).getSub().get(wheelviewthree.getCurrentItem()).getName();
                tv_city.setText(provice + city + qu);
                // Reloads goods for the chosen city in default order (sort 3).
                getList(null,city, 3);

            }
        });
        //省级
        List<String> mOptionsItems = new ArrayList<>();
        //市级
        final List<String> mOptionsItemstwo = new ArrayList<>();
        //区级
        final List<String> mOptionsItemsthree = new ArrayList<>();
        for (int i = 0; i < cityBean.size(); i++) {
            mOptionsItems.add(cityBean.get(i).getName());

        }

        // Before any scroll, the city and district wheels show the first province's cities and the
        // first city's districts, matching each wheel's starting position 0.
        for (int s = 0; s < cityBean.get(0).getSub().size(); s++) {
            mOptionsItemstwo.add(cityBean.get(0).getSub().get(s).getName());

        }

        for (int v = 0; v < cityBean.get(0).getSub().get(0).getSub().size(); v++) {
            mOptionsItemsthree.add(cityBean.get(0).getSub().get(0).getSub().get(v).getName());

        }
        wheelviewone.setAdapter(new ArrayWheelAdapter<String>(mOptionsItems));
        wheelviewone.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                selectpro = i;
                // Picking a province rebuilds the city list from that province and the district
                // list from its first city. Both lower wheels move back to 0, so the three
                // positions stay a valid path.
                mOptionsItemstwo.clear();
                for (int s = 0; s < cityBean.get(i).getSub().size(); s++) {
                    mOptionsItemstwo.add(cityBean.get(i).getSub().get(s).getName());
                    wheelviewtwo.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemstwo));
                }
                wheelviewtwo.setCurrentItem(0);

                mOptionsItemsthree.clear();

                for (int v = 0; v < cityBean.get(i).getSub().get(0).getSub().size(); v++) {
                    mOptionsItemsthree.add(cityBean.get(i).getSub().get(0).getSub().get(v).getName());
                    wheelviewthree.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemsthree));
                }
                wheelviewthree.setCurrentItem(0);
            }
        });

        wheelviewtwo.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemstwo));
        wheelviewtwo.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                // Picking a city rebuilds only the districts, looking the city up under selectpro,
                // the last province picked.
                mOptionsItemsthree.clear();

                for (int v = 0; v < cityBean.get(selectpro).getSub().get(i).getSub().size(); v++) {
                    mOptionsItemsthree.add(cityBean.get(selectpro).getSub().get(i).getSub().get(v).getName());
                    wheelviewthree.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemsthree));
                }
                wheelviewthree.setCurrentItem(0);
            }
        });

        wheelviewthree.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemsthree));
        try {
            // The dialog is shown before its window attributes change. It is then pinned to the
            // bottom at full display width, with back press and outside touches disabled, so only
            // the two buttons close it.
            wordDialog.show();
            Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams lp = wordDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            lp.gravity = Gravity.BOTTOM;
            lp.width = d.getWidth(); // 宽度
            wordDialog.getWindow().setAttributes(lp);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(dialog_view);
            wordDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {

        }
    }

    //得到本地JSON地址库
    private void getCity() {
        // region.json is read from the app's assets and parsed as a nested province, city,
        // district list.
        String PROVINCE_JSON = getJson(BuildZhuCaiActivity.this, "region.json");
        cityBean = new Gson().fromJson(PROVINCE_JSON, new TypeToken<List<CityBean>>() {
        }.getType());
    }

    //获取文本json的内容转换成String
    public String getJson(Context context, String fileName) {
        // Lines are appended without separators, which keeps JSON valid because line breaks there
        // are only whitespace. On an IOException the stack trace is printed and whatever was read
        // so far, possibly an empty string, is returned.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


    private void initAdapter(int i) {
        // With no categories loaded yet (first request still pending or never succeeded) there is
        // nothing to show.
        if (mainMapList.size() == 0) {
            return;
        }
        // nowGridMapList is cleared and refilled in place because the grid adapter and click
        // listener both read from it.
        nowGridMapList.clear();

        for (int j = 0; j < mainMapList.get(i).getShopGoods().size(); j++) {
            nowGridMapList.add(mainMapList.get(i).getShopGoods().get(j));
        }

        // A new adapter and click listener are attached on every call, so each category switch or
        // reload rebuilds the grid.
        rightBaseAdapter = new RightBaseZhuCaiAdapter(this, nowGridMapList);
        classify_grid.setAdapter(rightBaseAdapter);
        classify_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped goods object is posted as a sticky EventBus event, so a subscriber
                // registered after the detail screen starts still receives it. goodId and shopId
                // go along as intent extras.
                EventBus.getDefault().postSticky(nowGridMapList.get(position));
                Intent intent = new Intent(BuildZhuCaiActivity.this, GoodInfZuCaiActivity.class);
                intent.putExtra("goodId", nowGridMapList.get(position).getId());
                intent.putExtra("shopId", nowGridMapList.get(position).getShopId());
                startActivity(intent);
            }
        });
    }

    //按名称、地址搜索，排序
    private void getList(String shopName, String terrace, int sort) {
        String url = AppConfig.GET_BUILDZHUCAI;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        // The body always carries type "0" and the saved longitude and latitude. Name, address and
        // orderBy are added only when given, and sort 3 means no orderBy key at all.
        map.put("type", "0");
        map.put("longitude", SafePreference.getLong(this));
        map.put("latitude", SafePreference.getLat(this));
        if (shopName != null) {
            map.put("shopGoodsName", shopName);
        }
        if (terrace != null) {
            map.put("rentAddress", terrace);
        }
        if (sort != 3) {
            map.put("orderBy", sort);
        }

        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String s = response.get();
                    JavaBean javaBean = new Gson().fromJson(s, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        goodBean = new Gson().fromJson(s, BuildGoodTypeBean.class);
                        if (goodBean != null) {
                            // An empty data list leaves mainMapList unchanged, so the previous
                            // categories stay on screen. A non-empty one replaces them in place,
                            // keeping the list object that leftBaseAdapter holds.
                            if (goodBean.getData().size() != 0) {
                                mainMapList.clear();
                                for (int i = 0; i < goodBean.getData().size(); i++) {
                                    mainMapList.add(goodBean.getData().get(i));
                                }
                            }
                        }
                        leftBaseAdapter.notifyDataSetChanged();
                        // After every successful response the grid shows category 0. initAdapter
                        // returns early if no categories have ever been loaded.
                        initAdapter(0);
                    } else {
                        // A body code other than "200" shows the server's msg as a long toast.
                        Toast.makeText(BuildZhuCaiActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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
