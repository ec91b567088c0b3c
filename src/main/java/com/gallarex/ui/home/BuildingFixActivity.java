/*
 * Shows a screen of building-decoration goods: a banner carousel filled from a server call, a grid
 * of goods fetched by POST and filtered by region, second-level type, search text and sort order,
 * and two bottom wheel dialogs for choosing a region and a type. init binds the views, shows any
 * saved region, then starts the banner, region-file, type and first goods loads. The fields city
 * and typeId, set by the dialogs, are read by every later goods request, so a choice takes effect
 * only at the next search or sort tap. Tapping a grid cell posts that item as a sticky EventBus
 * event and opens the goods screen with its id.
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
 * 建筑装修
 */
public class BuildingFixActivity extends BaseActivity {

    /**
     * Banner image addresses handed to the carousel; getBanner clears and refills this list
     * together with urlList and tipList, so the three always have one entry per banner item.
     */
    private List<String> imgList = new ArrayList<>();
    private List<String> urlList = new ArrayList<>();
    private List<String> tipList = new ArrayList<>();
    private ImageView im_search;
    private EditText et_search;
    private TextView tv_search;
    private TextView tv_city;

    private Banner myBanner;
    private String typename;
    private TextView tv_type;//建筑类型
    private LinearLayout ll_type;
    /**
     * Second-level building types received in getType; the same list object is passed to the type
     * dialog, so the dialog shows whatever has arrived by the time it opens.
     */
    List<BuildTypebean.DataBean> list = new ArrayList<>();
    /**
     * 999 means no type chosen: getList sends constructionTypeTowId only when typeId differs from
     * 999, so until the type dialog is confirmed the request carries no type filter.
     */
    private int typeId = 999;

    MyGridView classify_grid;
    /**
     * Replaced by a new adapter on every successful goods response rather than being notified of
     * changes.
     */
    RightBaseBuildAdapter rightBaseAdapter;
    /**
     * The three sort tabs; tapping one highlights it in the accent color and reloads the goods
     * with order 3, 2 or 1.
     */
    private TextView tv_one;
    private TextView tv_two;
    private TextView tv_three;

    private BGABanner mBanner;
    private ImageView back;
    private LinearLayout ll_address;
    @Override
    public int getLayout() {
        return R.layout.activity_fix_building;
    }

    @Override
    public void init() {
        back = findViewById(R.id.back);
        im_search = findViewById(R.id.im_search);
        et_search = findViewById(R.id.et_search);
        tv_search = findViewById(R.id.tv_search);
        tv_city = findViewById(R.id.tv_city);
        ll_address = findViewById(R.id.ll_address);
        mBanner = findViewById(R.id.banner);
        tv_type = findViewById(R.id.tv_type);
        ll_type = findViewById(R.id.ll_type);
        classify_grid= findViewById(R.id.classify_grid);
        tv_one = findViewById(R.id.tv_one);
        tv_two = findViewById(R.id.tv_two);
        tv_three = findViewById(R.id.tv_three);
        // The stored region is shown only when a non-empty city is saved; in that case city is
        // also sent as position in goods requests, otherwise it stays null until the region dialog
        // is confirmed.
        if (SafePreference.getCity(this)!=null&&!SafePreference.getCity(this).equals("")){
            tv_city.setText(SafePreference.getProvince(this)+SafePreference.getCity(this)+SafePreference.getQu(this));
            city = SafePreference.getCity(this);
        }
        // The adapter is set before the banner request so it is in place when the data arrives.
        initBanner();
        getBanner();
        // Loads the region tree synchronously, so cityBean is filled before the user can open the
        // region dialog.
        getCity();
        setOnclick();
        getType();
        // First load: no search text and order 3, which sends no orderBy key.
        getList(null,3);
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
        ll_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogType(list);
            }
        });

        classify_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A sticky event stays stored in EventBus, so the goods screen can still receive
                // the item after it is created; the id is also passed in the Intent.
                EventBus.getDefault().postSticky( nowGridMapList.get(position) );
                Intent intent = new Intent(BuildingFixActivity.this, GoodsBuildActivity.class);
                intent.putExtra("id",nowGridMapList.get(position).getId());
                startActivity(intent);
            }
        });

        im_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching sends the typed text with order 3; the sort tabs call getList with
                // null, so a tab tap drops the search text.
                getList(et_search.getText().toString(),3);
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getList(et_search.getText().toString(),3);
            }
        });
        tv_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped tab gets the accent color, the other two go back to the normal
                // text color.
                tv_one.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_two.setTextColor(getResources().getColor(R.color.text_color));
                tv_three.setTextColor(getResources().getColor(R.color.text_color));
                // Order 3 is the default: getList leaves orderBy out of the request.
                getList(null,3);
            }
        });
        tv_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setTextColor(getResources().getColor(R.color.text_color));
                tv_two.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_three.setTextColor(getResources().getColor(R.color.text_color));
                // Sends orderBy 2.
                getList(null,2);
            }
        });
        tv_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setTextColor(getResources().getColor(R.color.text_color));
                tv_two.setTextColor(getResources().getColor(R.color.text_color));
                tv_three.setTextColor(getResources().getColor(R.color.colorAccent));
                // Sends orderBy 1.
                getList(null,1);
            }
        });
    }

    /**
     * 初始化banner
     */
    private void initBanner() {
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                // Each banner image is center-cropped, rounded through GlideRoundTransform(5),
                // loaded at high priority without disk caching, and shows an error drawable when
                // loading fails.
                RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.ic_launcher_foreground)
                        .priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new GlideRoundTransform(5));
                Glide.with(BuildingFixActivity.this).load(model)
                        .error(R.drawable.banner).apply(options).into(itemView);
            }
        });

        // Banner taps are accepted but do nothing.
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
            }
        });
    }

    /**
     * 获取banner数据
     */
    private void getBanner() {
        // POSTs a JSON body with type 3 to the banner endpoint.
        Request<String> mRequest = NoHttp.createStringRequest(AppConfig.GET_BANNER, RequestMethod.POST);
        Map<String,Object> map = new HashMap<>();
        map.put("type",3);
        mRequest.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, mRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // The carousel is changed only for HTTP 200 with a body code of "200" and non-null
                // data; any other response leaves the current images in place.
                if (response.getHeaders().getResponseCode() == 200) {
                    String rs = response.get();
                    Gson gson = new Gson();
                    JavaBean javaBean = gson.fromJson(rs,JavaBean.class);
                    if (javaBean.getCode().equals("200")){
                        myBanner = gson.fromJson(rs, Banner.class);
                        if( myBanner.getData() != null ) {
                            imgList.clear();
                            urlList.clear();
                            tipList.clear();
                            for (Banner.DataBean dataBean : myBanner.getData()
                            ) {
                                imgList.add(dataBean.getCarouselUrl());
                                // Link and tip entries are empty strings, one per image, so the
                                // carousel receives lists of equal length.
                                urlList.add("");
                                tipList.add( "" );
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
    private List<GoodBean.DataBean> nowGridMapList = new ArrayList<>();
    private GoodBean goodBean;
    /**
     * 获取商品列表
     */
    private void getList(String productName,int orderBy) {
        // Builds the goods query as a JSON body; keys are added only for filters that are set.
        Request<String> mRequest = NoHttp.createStringRequest(AppConfig.BUILD_GOODLIST, RequestMethod.POST);
        Map<String,Object> map = new HashMap<>();
        // position is the chosen city, null when no region has been saved or picked.
        map.put("position",city);
        // The top-level construction type is fixed at "2", the same parent id getType uses to load
        // the sub-types.
        map.put("constructionTypeId","2");
        map.put("longitude",SafePreference.getLong(this));
        map.put("latitude",SafePreference.getLat(this));
        // productName is sent only for searches; tab taps and the first load pass null.
        if (productName!=null){
            map.put("productName",productName);
        }
        if (typeId!=999){
            map.put("constructionTypeTowId",typeId);
        }
        // Example: tv_two passes 2, so "orderBy":2 is sent; tv_one passes 3, so no orderBy key is
        // sent at all.
        if (orderBy!=3){
            map.put("orderBy",orderBy);
        }
        mRequest.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, mRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String rs = response.get();
                    Gson gson = new Gson();
                    JavaBean javaBean = gson.fromJson(rs,JavaBean.class);
                    // On body code "200" the grid list is replaced; any other code shows the
                    // server's message in a long toast and keeps the old grid.
                    if (javaBean.getCode().equals("200")){
                        nowGridMapList.clear();
                        goodBean = gson.fromJson(rs,GoodBean.class);
                        nowGridMapList.addAll(goodBean.getData());
                        // The new adapter is built on nowGridMapList, the same list the item-click
                        // handler indexes by grid position.
                        rightBaseAdapter = new RightBaseBuildAdapter(BuildingFixActivity.this,nowGridMapList);
                        classify_grid.setAdapter(rightBaseAdapter);
                    }else {
                        Toast.makeText(BuildingFixActivity.this,javaBean.getMsg(),Toast.LENGTH_LONG).show();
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
     * District, province and city from the last confirmed region dialog; only city is sent in
     * goods requests.
     */
    private String qu;
    private String provice;
    private String city;
    /**
     * Region tree parsed from region.json: provinces, whose getSub gives cities, whose getSub
     * gives districts.
     */
    private List<CityBean> cityBean;
    private void showCityDialog() {
        // A new dialog's province wheel starts at the first item.
        selectpro = 0;
        View mContentView = LayoutInflater.from(this).inflate(R.layout.dialog_city_real, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView confirm = mContentView.findViewById(R.id.tv_sure);
        TextView cancel = mContentView.findViewById(R.id.tv_dimiss);
        final WheelView wheelViewone = mContentView.findViewById(R.id.wheelviewone);
        final WheelView wheelViewtwo = mContentView.findViewById(R.id.wheelviewtwo);
        final WheelView wheelViewthree = mContentView.findViewById(R.id.wheelviewthree);
        wheelViewone.setCyclic(false);
        wheelViewtwo.setCyclic(false);
        wheelViewthree.setCyclic(false);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
                // Confirm walks cityBean by the three wheel positions: province index, then the
                // city at the second index inside it, then the district at the third index inside
                // that city. The goods are not reloaded here; the new city goes out with the next
                // getList call.
                provice = cityBean.get(wheelViewone.getCurrentItem()).getName();
                city = cityBean.get(wheelViewone.getCurrentItem()).getSub().get(wheelViewtwo.getCurrentItem()).getName();
                qu = cityBean.get(wheelViewone.getCurrentItem()).getSub().get(wheelViewtwo.getCurrentItem()).getSub().get(wheelViewthree.getCurrentItem()).getName();
                tv_city.setText(provice + city + qu);
            }
        });
        final List<String> mOptionsItems = new ArrayList<>();
        final List<String> mOptionsItemstwo = new ArrayList<>();
        final List<String> mOptionsItemsthree = new ArrayList<>();
        // The first wheel lists every province, while the second and third start with the cities
        // of province 0 and the districts of its first city, matching selectpro = 0.
        for (int i = 0; i < cityBean.size(); i++) {
            mOptionsItems.add(cityBean.get(i).getName());
        }
        for (int i = 0; i < cityBean.get(0).getSub().size(); i++) {
            mOptionsItemstwo.add(cityBean.get(0).getSub().get(i).getName());
        }
        for (int i = 0; i < cityBean.get(0).getSub().get(0).getSub().size(); i++) {
            mOptionsItemsthree.add(cityBean.get(0).getSub().get(0).getSub().get(i).getName());
        }
        wheelViewone.setAdapter(new ArrayWheelAdapter<String>(mOptionsItems));
        wheelViewone.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Stores the province so the second wheel's listener, which only gets a city
                // index, can find the right province.
                selectpro = index;
                mOptionsItemstwo.clear();
                for (int i = 0; i < cityBean.get(index).getSub().size(); i++) {
                    mOptionsItemstwo.add(cityBean.get(index).getSub().get(i).getName());
                    wheelViewtwo.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemstwo));
                }
                // After a province change, city and district reset to their first entries.
                // Example: choosing province 4 shows the cities of cityBean[4] and the districts
                // of cityBean[4]'s first city.
                wheelViewtwo.setCurrentItem(0);
                mOptionsItemsthree.clear();
                for (int i = 0; i < cityBean.get(index).getSub().get(0).getSub().size(); i++) {
                    mOptionsItemsthree.add(cityBean.get(index).getSub().get(0).getSub().get(i).getName());
                    wheelViewthree.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemsthree));
                }
                wheelViewthree.setCurrentItem(0);
            }
        });
        wheelViewtwo.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemstwo));
        wheelViewtwo.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mOptionsItemsthree.clear();
                // Districts come from the stored province selectpro and the city index just
                // chosen.
                for (int i = 0; i < cityBean.get(selectpro).getSub().get(index).getSub().size(); i++) {
                    mOptionsItemsthree.add(cityBean.get(selectpro).getSub().get(index).getSub().get(i).getName());
                    wheelViewthree.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemsthree));
                }
                wheelViewthree.setCurrentItem(0);
            }
        });

        wheelViewthree.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemsthree));
        // The window is shown first and then pinned to the bottom at full display width;
        // setCancelable(false) keeps the back key from closing it, so only the cancel and confirm
        // buttons dismiss it. Exceptions while showing are ignored.
        try {
            wordDialog.show();
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = wordDialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = display.getWidth(); //设置宽度
            wordDialog.getWindow().setAttributes(lp);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(mContentView);
            wordDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
        }
    }
    /**
     * This is the province last chosen on the first wheel; each new dialog starts it at 0.
     */
    int selectpro = 0;

    private void getCity() {
        // Reads region.json from the assets folder on the calling thread during init.
        String JsonData = getJson(this, "region.json");//获取assets目录下的json文件数据
        // A TypeToken is needed so Gson builds a List of CityBean instead of untyped maps.
        cityBean = new Gson().fromJson(JsonData, new TypeToken<List<CityBean>>() {
        }.getType());
    }

    /**
     * 读取assets文件夹中的文件
     *
     * @param context 上下文对象
     * @param fileName 文件名
     * @return 读取到的文件内容
     */
    public  String getJson(Context context, String fileName) {

        // Lines are joined without separators. On an IOException the stack trace is printed and
        // whatever was read so far is returned, which is empty when the file cannot be opened.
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


    /*
   * 分类选择
   *
   * */
    private void getType() {
        // POSTs parentId "2" to the type endpoint to get the sub-types of the building category.
        Request<String> mRequest = NoHttp.createStringRequest(AppConfig.GET_WASTETYPE, RequestMethod.POST);
        Map<String,Object> map = new HashMap<>();
        map.put("parentId","2");
        mRequest.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, mRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String rs = response.get();
                    // The body counts as a success only if it contains the exact text code":200, a
                    // numeric value with no space after the colon.
                    if (rs.contains("code\":200")){
                        Gson gson = new Gson();
                        BuildTypebean typeBean = gson.fromJson(rs, BuildTypebean.class);
                        if (typeBean!=null){
                            // Types are appended to the shared list, which the type dialog reads.
                            for (int i = 0; i < typeBean.getData().size(); i++) {
                                list.add(typeBean.getData().get(i));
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
     * 种类选择器
     */
    private void showDialogType(final List<BuildTypebean.DataBean> list) {
        // A one-wheel bottom dialog for the building type, built like the region dialog.
        View mContentView = LayoutInflater.from(this).inflate(R.layout.dialog_buildtype, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView confirm = mContentView.findViewById(R.id.tv_sure);
        TextView cancel = mContentView.findViewById(R.id.tv_dimiss);
        final WheelView wheelViewone = mContentView.findViewById(R.id.wheelviewone);
        wheelViewone.setCyclic(false);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no types loaded, confirm does nothing and the dialog stays open, so typeId
                // keeps 999.
                if (list.isEmpty()) {
                    return;
                }
                wordDialog.dismiss();
                // Sets typeId, which getList sends as constructionTypeTowId; the goods are not
                // reloaded until the next search or sort tap.
                typename = list.get(wheelViewone.getCurrentItem()).getType();
                typeId = list.get(wheelViewone.getCurrentItem()).getId();
                tv_type.setText(typename);
            }
        });
        final List<String> mOptionsItems = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            mOptionsItems.add(list.get(i).getType());
        }
        wheelViewone.setAdapter(new ArrayWheelAdapter<String>(mOptionsItems));
        wheelViewone.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // typename follows the wheel while it scrolls, but the label only changes on
                // confirm, which reads the current item again.
                typename = list.get(index).getType();
            }
        });
        // Same bottom, full-width, non-cancelable window setup as the region dialog.
        try {
            wordDialog.show();
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = wordDialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = display.getWidth(); //设置宽度
            wordDialog.getWindow().setAttributes(lp);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(mContentView);
            wordDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
        }
    }

}
