/*
 * Shows a grid of goods for construction type 3, filtered by the chosen region, an optional
 * sub-type, optional search text and a sort order, with an image carousel above it. init binds the
 * views, restores the saved region, starts the banner request, parses the bundled region list,
 * wires the listeners and fetches the sub-types, then loads the default list. getList builds its
 * POST body from the shared fields city and typeId, which the region and sub-type dialogs
 * overwrite. Each successful list response refills nowGridMapList and replaces the grid adapter,
 * and grid clicks read items from that same list.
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
import com.gallarex.adapter.RightBaseBuildAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.Banner;
import com.gallarex.bean.BuildTypebean;
import com.gallarex.bean.CityBean;
import com.gallarex.bean.GoodBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.good.GoodsBuildActivity;
import com.gallarex.utils.GlideRoundTransform;
import com.gallarex.utils.SafePreference;
import com.gallarex.widget.MyGridView;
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
 * Screen activity whose layout comes from getLayout and whose setup runs in init; its network
 * calls go through the inherited request method with NoHttp string requests and Gson parsing.
 */
public class AndCityActivity extends BaseActivity {
    private ImageView back;
    private EditText et_search;
    private TextView tv_search, tv_city;
    private ImageView im_bars, im_search;

    private TextView tv_one, tv_two, tv_three, tv_type;
    private LinearLayout ll_address, ll_type;

    MyGridView classify_grid;

    private BGABanner mBanner;
    private Banner myBanner;
    /**
     * The three banner lists are kept index-aligned: entry i in each describes carousel item i.
     */
    private List<String> imgList = new ArrayList<>();//存放url
    private List<String> urlList = new ArrayList<>();//存放链接地址
    private List<String> tipList = new ArrayList<>();//存放标题

    RightBaseBuildAdapter rightBaseAdapter;


    /**
     * Region names chosen in the city dialog; only city is sent to the server, as the "position"
     * field of getList.
     */
    private String provice, city, qu;
    /**
     * Province list parsed from region.json by getCity; each province's getSub gives cities, and
     * each city's getSub gives districts. showCityDialog reads it directly, so getCity must run
     * before that dialog opens.
     */
    private List<CityBean> cityBean;
    /**
     * Sub-types for the type dialog, appended by getType's response; empty until that request
     * succeeds.
     */
    List<BuildTypebean.DataBean> list = new ArrayList<>();
    private String typename;
    private int typeId = 999;

    private GoodBean goodBean;

    /**
     * Backing list for the grid; the list adapter and the item click handler both index into this
     * one instance.
     */
    List<GoodBean.DataBean> nowGridMapList = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_and_city;
    }

    @Override
    public void init() {

        back = findViewById(R.id.back);
        im_search = findViewById(R.id.im_search);
        et_search = findViewById(R.id.et_search);
        tv_search = findViewById(R.id.tv_search);
        im_bars = findViewById(R.id.im_bars);
        tv_one = findViewById(R.id.tv_one);
        tv_two = findViewById(R.id.tv_two);
        tv_three = findViewById(R.id.tv_three);
        tv_city = findViewById(R.id.tv_city);
        ll_address = findViewById(R.id.ll_address);
        mBanner = findViewById(R.id.banner);
        tv_type = findViewById(R.id.tv_type);
        ll_type = findViewById(R.id.ll_type);

        classify_grid = findViewById(R.id.classify_grid);

        // A saved region is restored only when a non-empty city is stored; otherwise the label
        // keeps its layout text and city stays null until the dialog sets it.
        if (SafePreference.getCity(this) != null && !SafePreference.getCity(this).equals("")) {
            tv_city.setText(SafePreference.getProvince(this) + SafePreference.getCity(this) + SafePreference.getQu(this));
            city = SafePreference.getCity(this);
        }

        // The banner adapter is installed before getBanner so that setData in its response has an
        // adapter to fill items with.
        initBanner();
        getBanner();
        // getCity reads the asset synchronously here, so cityBean is ready before any click can
        // open the city dialog.
        getCity();
        setOnclick();

        getType();

        // Initial load uses no search text and sort code 3, which getList treats as "send no
        // orderBy".
        getList(null, 3);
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

        classify_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is posted as a sticky EventBus event before the next screen
                // starts, so that screen can pick it up even if it subscribes after the post; its
                // id also travels as the "id" extra.
                EventBus.getDefault().postSticky(nowGridMapList.get(position));
                Intent intent = new Intent(AndCityActivity.this, GoodsBuildActivity.class);
                intent.putExtra("id", nowGridMapList.get(position).getId());
                startActivity(intent);
            }
        });


        im_bars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AndCityActivity.this, BuildTypeActivity.class);
                // Opens the type browser with type 3, the same construction type that getList and
                // getType request.
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });

        ll_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the shared sub-type list; if getType has not answered yet the wheel is
                // empty and the confirm button does nothing.
                showDialogType(list);

            }
        });


        im_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is sent even when empty, because only a null product leaves productName
                // out of the request. Search always uses sort code 3, whichever sort tab is
                // highlighted.
                getList(et_search.getText().toString(), 3);

            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getList(et_search.getText().toString(), 3);

            }
        });
        // The three tabs highlight themselves, reset the other two, and reload with no search
        // text. tv_one uses code 3 (no orderBy sent), tv_two sends orderBy 2 and tv_three sends
        // orderBy 1.
        tv_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_one.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_two.setTextColor(getResources().getColor(R.color.text_color));
                tv_three.setTextColor(getResources().getColor(R.color.text_color));

                getList(null, 3);
            }
        });
        tv_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_one.setTextColor(getResources().getColor(R.color.text_color));
                tv_two.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_three.setTextColor(getResources().getColor(R.color.text_color));

                getList(null, 2);
            }
        });
        tv_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_one.setTextColor(getResources().getColor(R.color.text_color));
                tv_two.setTextColor(getResources().getColor(R.color.text_color));
                tv_three.setTextColor(getResources().getColor(R.color.colorAccent));

                getList(null, 1);
            }
        });
    }


    private void initBanner() {
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {

                // Each carousel image is center-cropped, given rounded corners through
                // GlideRoundTransform(5), loaded at high priority and not cached on disk.
                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop().error(R.drawable.ic_launcher_foreground)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)

                        .transform(new GlideRoundTransform(5));

                Glide.with(AndCityActivity.this)
                        .load(model)
                        .error(R.drawable.banner).apply(requestOptions)
                        .into(itemView);
            }
        });
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {

            }
        });
    }

    private void getBanner() {
        // Carousel images are requested with type 7 in the JSON body.
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BANNER, RequestMethod.POST);

        Map<String, Object> map = new HashMap<>();
        map.put("type", 7);

        JSONObject jsonObject = new JSONObject(map);
        request.setDefineRequestBodyForJson(jsonObject);

        request(0,request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // A banner update needs both an HTTP 200 and a body code of "200". The body is
                // parsed once as JavaBean only to read that code, then parsed again as Banner for
                // the data.
                if (response.getHeaders().getResponseCode()==200) {
                    String json = response.get();
                    JavaBean javaBean = new Gson().fromJson(json, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        myBanner=new Gson().fromJson(json, Banner.class);
                        // A null data array leaves the previous carousel untouched; otherwise the
                        // three lists are cleared so a repeated response does not stack items.
                        if (myBanner.getData()!=null) {
                            imgList.clear();
                            urlList.clear();
                            tipList.clear();

                            for (Banner.DataBean bannerBean : myBanner.getData()) {
                                imgList.add(bannerBean.getCarouselUrl());
                                // Empty link and title entries keep urlList and tipList the same
                                // length as imgList, which setData pairs by index.
                                urlList.add("");
                                tipList.add("");

                            }
                            mBanner.setData(imgList,tipList);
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
     * Builds the list query from shared state: position is the current city, constructionTypeId is
     * fixed at "3", and longitude and latitude come from SafePreference. Example: tapping tv_two
     * after picking sub-type id 12, with no search, sends position, constructionTypeId, longitude,
     * latitude, constructionTypeTowId 12 and orderBy 2, with no productName.
     */
    private void getList(String product, int orderby) {
        Request<String> request = NoHttp.createStringRequest(AppConfig.BUILD_GOODLIST, RequestMethod.POST);

        Map<String, Object> map = new HashMap<>();
        map.put("position", city);
        map.put("constructionTypeId", "3");
        map.put("longitude", SafePreference.getLong(this));
        map.put("latitude", SafePreference.getLat(this));

        if (product != null) {
            map.put("productName", product);
        }

        // 999 means no construction sub-type has been chosen
        if (typeId != 999) {
            map.put("constructionTypeTowId", typeId);
        }

        // Code 3 is the default order, so it is left out of the body and the server applies its
        // own ordering.
        if (orderby != 3) {
            map.put("orderBy", orderby);
        }

        JSONObject jsonObject = new JSONObject(map);
        request.setDefineRequestBodyForJson(jsonObject);

        request(0,request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String json = response.get();

                    JavaBean javaBean = new Gson().fromJson(json, JavaBean.class);
                    // When the body code is not "200", the server's message is shown as a toast
                    // and the grid keeps its previous items; non-200 HTTP responses and failures
                    // change nothing.
                    if (javaBean.getCode().equals("200")) {
                        // The list is cleared and refilled in place rather than replaced, so the
                        // click handler always sees the same list the new adapter was built on.
                        nowGridMapList.clear();
                        goodBean = new Gson().fromJson(json, GoodBean.class);
                        nowGridMapList.addAll(goodBean.getData());

                        rightBaseAdapter = new RightBaseBuildAdapter(AndCityActivity.this, nowGridMapList);
                        classify_grid.setAdapter(rightBaseAdapter);
                    } else {
                        Toast.makeText(AndCityActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();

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
     * Province index currently shown on the first wheel. The city wheel's listener only receives
     * the city index, so it needs this value to find the districts.
     */
    int selectpro = 0;

    /**
     * Builds three linked wheels (province, city, district) over cityBean, starting on the first
     * province and its first city. It reads index 0 at every level, so it assumes a non-empty
     * province list and that the first province and its first city each have at least one child.
     */
    private void showCityDialog() {
        // A new dialog's province wheel starts at the first item.
        selectpro = 0;
        View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_city_real, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView tv_sure = outerView.findViewById(R.id.tv_sure);
        TextView tv_dimiss = outerView.findViewById(R.id.tv_dimiss);

        final WheelView wheelViewone = outerView.findViewById(R.id.wheelviewone);
        final WheelView wheelViewtwo = outerView.findViewById(R.id.wheelviewtwo);
        final WheelView wheelViewthree = outerView.findViewById(R.id.wheelviewthree);
        wheelViewone.setCyclic(false);
        wheelViewtwo.setCyclic(false);
        wheelViewthree.setCyclic(false);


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

                // All three names are read from the wheels' current positions when the dialog is
                // confirmed. The new city is used by the next getList call, but confirming does
                // not reload the grid by itself.
                provice = cityBean.get(wheelViewone.getCurrentItem()).getName();
                city = cityBean.get(wheelViewone.getCurrentItem()).getSub().get(wheelViewtwo.getCurrentItem()).getName();
                qu = cityBean.get(wheelViewone.getCurrentItem()).getSub().get(wheelViewtwo.getCurrentItem()).getSub().get(wheelViewthree.getCurrentItem()).getName();
                tv_city.setText(provice + city + qu);
            }
        });


        // The city and district lists are final so the wheel listeners can clear and refill the
        // same instances.
        List mOptionsItemsone = new ArrayList();
        final List mOptionsItemstwo = new ArrayList();
        final List mOptionsItemsthree = new ArrayList();
        for (int i = 0; i < cityBean.size(); i++) {
            mOptionsItemsone.add(cityBean.get(i).getName());
        }
        for (int i = 0; i < cityBean.get(0).getSub().size(); i++) {
            mOptionsItemstwo.add(cityBean.get(0).getSub().get(i).getName());
        }
        for (int i = 0; i < cityBean.get(0).getSub().get(0).getSub().size(); i++) {
            mOptionsItemsthree.add(cityBean.get(0).getSub().get(0).getSub().get(i).getName());
        }

        wheelViewone.setAdapter(new ArrayWheelAdapter(mOptionsItemsone));
        // Picking a province rebuilds the city wheel from that province and the district wheel
        // from its first city, then moves both back to item 0. Example: index 2 lists
        // cityBean[2]'s cities and the districts of cityBean[2].sub[0].
        wheelViewone.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectpro = index;
                mOptionsItemstwo.clear();
                for (int i = 0; i < cityBean.get(index).getSub().size(); i++) {
                    mOptionsItemstwo.add(cityBean.get(index).getSub().get(i).getName());
                    wheelViewtwo.setAdapter(new ArrayWheelAdapter(mOptionsItemstwo));
                }
                wheelViewtwo.setCurrentItem(0);
                mOptionsItemsthree.clear();
                for (int i = 0; i < cityBean.get(index).getSub().get(0).getSub().size(); i++) {
                    mOptionsItemsthree.add(cityBean.get(index).getSub().get(0).getSub().get(i).getName());
                    wheelViewthree.setAdapter(new ArrayWheelAdapter(mOptionsItemsthree));
                }
                wheelViewthree.setCurrentItem(0);
            }
        });
        wheelViewtwo.setAdapter(new ArrayWheelAdapter(mOptionsItemstwo));
        // Picking a city rebuilds only the district wheel, using selectpro to find the province
        // that owns that city.
        wheelViewtwo.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                mOptionsItemsthree.clear();
                for (int i = 0; i < cityBean.get(selectpro).getSub().get(index).getSub().size(); i++) {
                    mOptionsItemsthree.add(cityBean.get(selectpro).getSub().get(index).getSub().get(i).getName());
                    wheelViewthree.setAdapter(new ArrayWheelAdapter(mOptionsItemsthree));
                }
                wheelViewthree.setCurrentItem(0);
            }
        });
        wheelViewthree.setAdapter(new ArrayWheelAdapter(mOptionsItemsthree));

        // The dialog is shown first and then pinned to the bottom at full display width. It can
        // only be closed with its two buttons, because back and outside taps are disabled. Any
        // exception thrown during this setup is swallowed.
        try {
            wordDialog.show();
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = wordDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = display.getWidth();
            wordDialog.getWindow().setAttributes(layoutParams);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(outerView);
            wordDialog.setCanceledOnTouchOutside(false);

        } catch (Exception e) {

        }


    }

    /**
     * Parses the bundled region.json asset into the nested province, city and district beans that
     * the city dialog reads.
     */
    private void getCity() {
        String s = getJson(this, "region.json");
        cityBean = new Gson().fromJson(s, new TypeToken<List<CityBean>>() {
        }.getType());
    }

    /**
     * Reads a text asset line by line and joins the lines without separators, which keeps JSON
     * valid because line breaks are only whitespace there. On an IOException it prints the stack
     * trace and returns whatever was read, possibly an empty string.
     */
    public String getJson(Context context, String fileName) {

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
     * Requests the sub-types whose parent is "3". The response is accepted only if the raw text
     * contains code":200, a numeric code, unlike the string "200" compared in getBanner and
     * getList.
     */
    private void getType() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_WASTETYPE, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("parentId", "3");
        JSONObject jsonObject = new JSONObject(map);
        request.setDefineRequestBodyForJson(jsonObject);

        request(0,request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode()==200) {
                    String result = response.get();
                    if (result.contains("code\":200")) {

                        BuildTypebean buildTypebean = new Gson().fromJson(result, BuildTypebean.class);
                        if (buildTypebean != null) {
                            // Items are appended without clearing, so the list holds one copy of
                            // each sub-type only while this request runs once, as it does from
                            // init.
                            for (int i = 0; i < buildTypebean.getData().size(); i++) {
                                list.add(buildTypebean.getData().get(i));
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


    /**
     * Single-wheel picker over the sub-types. The local list is the same object as the field that
     * getType fills, so the wheel shows whatever has arrived by the time the dialog opens.
     */
    private void showDialogType(List<BuildTypebean.DataBean> mTypeList) {
        final List<BuildTypebean.DataBean> list = mTypeList;

        View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_buildtype, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView tv_sure = outerView.findViewById(R.id.tv_sure);
        TextView tv_dimiss = outerView.findViewById(R.id.tv_dimiss);

        final WheelView wheelViewone = outerView.findViewById(R.id.wheelviewone);
        wheelViewone.setCyclic(false);

        tv_dimiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wordDialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no sub-types loaded, confirming keeps the dialog open and leaves typeId at
                // 999.
                if (list.isEmpty()) {
                    return;
                }
                wordDialog.dismiss();

                // Confirming sets typeId for later getList calls and updates the label, but does
                // not reload the grid.
                typename = list.get(wheelViewone.getCurrentItem()).getType();
                typeId = list.get(wheelViewone.getCurrentItem()).getId();
                tv_type.setText(typename);

            }
        });


        List mOptionsItemsone = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            mOptionsItemsone.add(list.get(i).getType());
        }


        wheelViewone.setAdapter(new ArrayWheelAdapter(mOptionsItemsone));
        // Scrolling updates typename only. typeId changes on confirmation, which re-reads both
        // values from the wheel's current item.
        wheelViewone.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                typename = list.get(index).getType();
            }
        });


        // Same bottom-anchored, full-width, non-cancelable setup as the city dialog, with
        // exceptions swallowed.
        try {
            wordDialog.show();
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = wordDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = display.getWidth();
            wordDialog.getWindow().setAttributes(layoutParams);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(outerView);
            wordDialog.setCanceledOnTouchOutside(false);

        } catch (Exception e) {

        }


    }


}
