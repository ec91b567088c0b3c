/*
 * Shows a rental listing screen with a banner, a row of categories and a grid of rent services.
 * Listings are fetched for a city, with an optional search text and sort order. init wires the
 * views, loads the banner, parses the bundled region list for the city picker, and sends the first
 * listing request. Each listing response replaces goodBean and mainMapList, and initAdapter then
 * copies one category's services into nowGridMapList for the grid. The category and grid click
 * handlers index those same lists by position, so the lists must stay in step with what the
 * adapters show.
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
import com.gallarex.adapter.LeftBaseZuLinAdapter;
import com.gallarex.adapter.RightBaseZuLinAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.Banner;
import com.gallarex.bean.BuildGoodZuLinBean;
import com.gallarex.bean.BuildTypebean;
import com.gallarex.bean.CityBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.good.GoodInfoZulinActivity;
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

import org.json.JSONObject;

/**
 * Everything runs on the activity's callbacks. The network callbacks and the click handlers share
 * the list fields and the city field without locking.
 */
public class BuildZulinActivity extends BaseActivity {
    private ImageView back;
    private EditText et_search;
    private TextView tv_one,tv_two,tv_three;
    private List<String> imgList = new ArrayList<>();
    private List<String> urlList = new ArrayList<>();
    private List<String> tipList = new ArrayList<>();
    private LinearLayout ll_address;
    private TextView tv_city;
    /**
     * Province list parsed from the region.json asset by getCity. Each entry holds its cities in
     * getSub(), and each city holds its districts in getSub(). The picker dialog reads it at all
     * three levels.
     */
    private List<CityBean> cityBean;
    /**
     * Last choice confirmed in the picker. city is also the address sent by every listing request,
     * so it stays null when no city is saved and nothing has been picked.
     */
    private String provice, city, qu;
    private String typename;
    private ImageView im_search;
    private BGABanner mBanner;
    private Banner myBanner;
    List<BuildTypebean.DataBean> list = new ArrayList<>();
    LeftBaseZuLinAdapter leftBaseAdapter;
    private HorizontalListView classify_left_listview;
    GridView classify_grid;
    RightBaseZuLinAdapter rightBaseAdapter;
    private BuildGoodZuLinBean goodBean;
    /**
     * Backing list of the left category adapter. It is rebuilt in the same order as
     * goodBean.getData(), so a tapped position is also an index into goodBean.
     */
    List<BuildGoodZuLinBean.Data> mainMapList = new ArrayList<>();
    /**
     * Services of the selected category. It is cleared and refilled in place, so the grid click
     * handler can read getRentId at the tapped position.
     */
    List<BuildGoodZuLinBean.Data.RentServeBean> nowGridMapList = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_build_zulin;
    }

    /**
     * The calls at the end run in a fixed order. getCity must fill cityBean before the address row
     * can open the picker, and the left adapter must exist before getList's callback notifies it.
     */
    @Override
    public void init() {
        back = findViewById(R.id.back);
        tv_city = findViewById(R.id.tv_city);
        ll_address = findViewById(R.id.ll_address);
        mBanner = findViewById(R.id.banner);
        im_search = findViewById(R.id.im_search);
        et_search = findViewById(R.id.et_search);
        tv_one = findViewById(R.id.tv_one);
        tv_two = findViewById(R.id.tv_two);
        tv_three = findViewById(R.id.tv_three);

        // A saved city takes the place of the "all" default. Province, city and district are shown
        // joined, but only the city goes into requests.
        if (SafePreference.getCity(this)!=null&&!SafePreference.getCity(this).equals("")){
            tv_city.setText(SafePreference.getProvince(this)+SafePreference.getCity(this)+SafePreference.getQu(this));
            city = SafePreference.getCity(this);
        }

        classify_left_listview = findViewById(R.id.classify_left);
        classify_grid = findViewById(R.id.classify_grid);

        // The adapter wraps mainMapList itself, so refilling that list and calling
        // notifyDataSetChanged updates the row with no new adapter.
        leftBaseAdapter = new LeftBaseZuLinAdapter(this,mainMapList);
        classify_left_listview.setAdapter(leftBaseAdapter);

        initBanner();
        getBanner();
        getCity();
        setOnclick();
        // The first load has no search text and uses sort value 3, which getList leaves out of the
        // request.
        getList(null,city,3);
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

        // The highlight is set on the adapter first. The grid is then refilled from goodBean at
        // the same position.
        classify_left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                leftBaseAdapter.setNowSelectedIndex(position);
                initAdapter(position);
            }
        });

        // The position is read from nowGridMapList, which is the list the current grid adapter was
        // built on. The detail screen receives the rent id under the "id" extra.
        classify_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BuildZulinActivity.this, GoodInfoZulinActivity.class);
                intent.putExtra("id",nowGridMapList.get(position).getRentId());
                startActivity(intent);
            }
        });

        // An empty search box sends the same request as having no filter. Any search uses sort
        // value 3, whichever tab is highlighted.
        im_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_search.getText().toString()!=null&&!et_search.getText().toString().equals(""))
                    getList(et_search.getText().toString(),city,3);
                else getList(null,city,3);
            }
        });

        // The three tabs set sort values 3, 2 and 1 in that order. Each tab highlights itself with
        // colorAccent and resets the other two to text_color. A tab request drops any search text.
        tv_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_two.setTextColor(getResources().getColor(R.color.text_color));
                tv_three.setTextColor(getResources().getColor(R.color.text_color));
                getList(null,city,3);
            }
        });
        tv_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setTextColor(getResources().getColor(R.color.text_color));
                tv_two.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_three.setTextColor(getResources().getColor(R.color.text_color));
                getList(null,city,2);
            }
        });
        tv_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setTextColor(getResources().getColor(R.color.text_color));
                tv_two.setTextColor(getResources().getColor(R.color.text_color));
                tv_three.setTextColor(getResources().getColor(R.color.colorAccent));
                getList(null,city,1);
            }
        });
    }

    /**
     * Each banner item is an image URL loaded by Glide, centre-cropped and passed through
     * GlideRoundTransform(5). DiskCacheStrategy.NONE means Glide keeps no disk copy, so a page
     * that is bound again is loaded from memory or from the network.
     */
    private void initBanner() {
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model,
                                       int position) {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_launcher_foreground)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideRoundTransform(5));
                Glide.with(BuildZulinActivity.this)
                        .load(model)
                        .error(R.drawable.banner)
                        .apply(options)
                        .into(itemView);
            }
        });

        //设置banner的点击事件
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            // Tapping a banner does nothing, even though urlList keeps one slot per image.
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model,
                                          int position) {
            }
        });
    }

    /**
     * Sends a POST with the JSON body {"type": 6}. The response body is parsed twice: first as
     * JavaBean to check the code string, then as Banner to get the image URLs.
     */
    private void getBanner() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BANNER,
                RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("type", 6);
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
                        myBanner = new Gson().fromJson(json, Banner.class);
                        if (myBanner.getData() != null) {
                            // The three lists are cleared together and then get one entry per
                            // banner item. urlList and tipList get empty strings, so with 4 items
                            // every list holds 4 entries and setData gets equal-length image and
                            // tip lists.
                            imgList.clear();
                            urlList.clear();
                            tipList.clear();
                            for (Banner.DataBean tempDataBean : myBanner.getData()) {
                                imgList.add(tempDataBean.getCarouselUrl());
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
     * Builds a three-wheel province, city and district picker from cityBean inside a bottom
     * dialog. The wheels start on the first province, its first city and that city's districts.
     * Confirming stores the three names and reloads the listing for the chosen city.
     */
    private void showCityDialog() {
        // A new dialog's province wheel starts at the first item.
        selectpro = 0;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_city_real, null, false);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView tv_sure = view.findViewById(R.id.tv_sure);
        TextView tv_dimiss = view.findViewById(R.id.tv_dimiss);
        WheelView wheelviewone = view.findViewById(R.id.wheelviewone);
        WheelView wheelviewtwo = view.findViewById(R.id.wheelviewtwo);
        WheelView wheelviewthree = view.findViewById(R.id.wheelviewthree);
        wheelviewone.setCyclic(false);
        wheelviewtwo.setCyclic(false);
        wheelviewthree.setCyclic(false);
        tv_dimiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
                // Each level is indexed through the wheel above it. For example, wheels at 2, 1
                // and 0 give cityBean[2], its city 1, and that city's district 0.
                provice = cityBean.get(wheelviewone.getCurrentItem()).getName();
                city = cityBean.get(wheelviewone.getCurrentItem()).getSub().get(wheelviewtwo.getCurrentItem()).getName();
                qu = cityBean.get(wheelviewone.getCurrentItem()).getSub().get(wheelviewtwo.getCurrentItem()).getSub().get(wheelviewthree.getCurrentItem()).getName();
                tv_city.setText(provice + city + qu);
                getList(null,city,3);
            }
        });
        List<String> mOptionsItemsone = new ArrayList<>();
        final List<String> mOptionsItemstwo = new ArrayList<>();
        final List<String> mOptionsItemsthree = new ArrayList<>();
        // The initial wheel contents all come from index 0, which matches the wheels' starting
        // position.
        for (int i = 0; i < cityBean.size(); i++) {
            mOptionsItemsone.add(cityBean.get(i).getName());
        }

        for (int i = 0; i < cityBean.get(0).getSub().size(); i++) {
            mOptionsItemstwo.add(cityBean.get(0).getSub().get(i).getName());
        }

        for (int i = 0; i < cityBean.get(0).getSub().get(0).getSub().size(); i++) {
            mOptionsItemsthree.add(cityBean.get(0).getSub().get(0).getSub().get(i).getName());
        }

        wheelviewone.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemsone));
        // A province change stores its index in selectpro, which the city wheel's listener needs
        // to find the province. It then refills the city wheel with that province's cities and the
        // district wheel with its first city's districts, and moves both back to item 0.
        wheelviewone.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectpro = index;
                mOptionsItemstwo.clear();
                for (int i = 0; i < cityBean.get(index).getSub().size(); i++) {
                    mOptionsItemstwo.add(cityBean.get(index).getSub().get(i).getName());
                    wheelviewtwo.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemstwo));
                }
                wheelviewtwo.setCurrentItem(0);
                mOptionsItemsthree.clear();
                for (int i = 0; i < cityBean.get(index).getSub().get(0).getSub().size(); i++) {
                    mOptionsItemsthree.add(cityBean.get(index).getSub().get(0).getSub().get(i).getName());
                    wheelviewthree.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemsthree));
                }
                wheelviewthree.setCurrentItem(0);

            }
        });
        wheelviewtwo.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemstwo));
        // Only the district wheel is refilled here. The province comes from selectpro because this
        // listener receives nothing but the city index.
        wheelviewtwo.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mOptionsItemsthree.clear();
                for (int i = 0; i < cityBean.get(selectpro).getSub().get(index).getSub().size(); i++) {
                    mOptionsItemsthree.add(cityBean.get(selectpro).getSub().get(index).getSub().get(i).getName());
                    wheelviewthree.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemsthree));
                }
                wheelviewthree.setCurrentItem(0);
            }
        });
        wheelviewthree.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemsthree));
        // Window attributes are set after show(): bottom gravity and the full display width. The
        // content view is set last. Back presses and touches outside do not close the dialog, so
        // it can be closed only with tv_sure or tv_dimiss. Any exception in this block is caught
        // and dropped.
        try {
            wordDialog.show();//显示弹窗
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = wordDialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = display.getWidth();
            wordDialog.getWindow().setAttributes(lp);
            wordDialog.setCancelable(false);//触摸物理返回键不回响应，即不会退出Dialog
            wordDialog.getWindow().setContentView(view);
            wordDialog.setCanceledOnTouchOutside(false);//触摸其它地方不退出弹窗
        } catch (Exception e) {
        }
    }

    /**
     * Reads the region.json asset in full and turns it into a typed list through a Gson TypeToken.
     * A List<CityBean> needs the TypeToken because a plain class literal cannot carry the element
     * type.
     */
    private void getCity() {
        String cityJson = getJson(this, "region.json");
        cityBean = new Gson().fromJson(cityJson, new TypeToken<List<CityBean>>() {
        }.getType());
    }

    /**
     * Index of the province currently shown in the open picker. It is shared by the province and
     * city wheel listeners and reset to 0 each time the dialog opens.
     */
    int selectpro = 0;

    /**
     * Lines are appended with no separators, so the line breaks are dropped. This does not matter
     * for JSON, where line breaks are only whitespace between tokens. On an IOException the trace
     * is printed and whatever was read so far is returned, which is an empty string when the open
     * fails.
     */
    public String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        //获得assets资源管理器
        AssetManager assetManager = context.getAssets();
        //使用IO流读取json文件内容
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


    /**
     * Fills the grid with the rent services of the category at this position. It empties the
     * grid when goodBean has no data. The grid gets a new adapter over
     * nowGridMapList, which the grid click handler also indexes.
     */
    private void initAdapter(int position) {
        // The list is cleared before the check, so an empty response, or a category with no
        // services, leaves the grid empty rather than stale.
        nowGridMapList.clear();
        // The size check on getData() comes first, so initAdapter(0) on an empty response skips
        // the lookup at index 0.
        if (goodBean.getData().size() != 0 && goodBean.getData().get(position).getRentServe().size() != 0) {
            for (int i = 0;i<goodBean.getData().get(position).getRentServe().size();i++){
                nowGridMapList.add(goodBean.getData().get(position).getRentServe().get(i));
            }
        }
        rightBaseAdapter = new RightBaseZuLinAdapter(this, nowGridMapList);
        classify_grid.setAdapter(rightBaseAdapter);
    }

    /**
     * Posts a JSON body with rentAdderss (spelled as in the key), the saved longitude and
     * latitude, and rentName only when one is given. orderBy is sent only when it is not 3. For
     * example, tapping tv_two sends the city, both coordinates and "orderBy": 2, and sends no
     * rentName.
     */
    private  void getList(String rentName,String address,int orderBy) {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BUILDZULIN,
                RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("rentAdderss", address);
        map.put("longitude", SafePreference.getLong(this));
        map.put("latitude", SafePreference.getLat(this));
        if (rentName!=null)
            map.put("rentName", rentName);
        if (orderBy!=3)
            map.put("orderBy", orderBy);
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
                    // A code other than "200" shows the server's msg in a long toast. A non-200
                    // HTTP status or a failed request changes nothing on screen.
                    if (javaBean.getCode().equals("200")) {
                        goodBean = new Gson().fromJson(json, BuildGoodZuLinBean.class);
                        // mainMapList is rebuilt in the same order as goodBean.getData(), and an
                        // empty list empties it. The left adapter's positions can therefore be
                        // used as indexes into goodBean in initAdapter.
                        if (goodBean!=null) {
                            mainMapList.clear();
                            for (int i = 0; i < goodBean.getData().size(); i++) {
                                mainMapList.add(goodBean.getData().get(i));
                            }
                        }
                        // After the category row is notified, the grid always resets to category 0
                        // of the new data. This happens even if a different category was tapped
                        // before the reload.
                        leftBaseAdapter.notifyDataSetChanged();
                        initAdapter(0);
                    } else {
                        Toast.makeText(BuildZulinActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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
