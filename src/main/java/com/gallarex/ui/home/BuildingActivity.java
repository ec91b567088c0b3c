/*
 * Lists building goods from the server, filtered by region, construction subtype, search text and
 * sort tab, with a banner carousel above the grid. On start it reads the region tree from a
 * bundled asset, fetches the banners and the subtype list, and makes a first list request. Each
 * later search or tab tap calls getList again, which builds its JSON body from the shared fields
 * city and typeId. The region and subtype dialogs only update those fields and their labels, so a
 * new choice is sent with the next getList call. Tapping a grid item posts that item as a sticky
 * EventBus event and opens the detail screen with its id.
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

public class BuildingActivity extends BaseActivity {

    private ImageView back, im_search;
    private EditText et_search;
    private TextView tv_search, tv_one, tv_two, tv_three, tv_city, tv_type;
    private LinearLayout ll_address, ll_type;
    private BGABanner mBanner;
    private Banner myBanner;
    /**
     * imgList, urlList and tipList are parallel: each banner entry adds its image URL here and an
     * empty string to the other two, so all three keep the same length.
     */
    private List<String> imgList = new ArrayList<>();
    private List<String> urlList = new ArrayList<>();
    private List<String> tipList = new ArrayList<>();
    MyGridView classify_grid;
    private List<CityBean> cityBean;
    /**
     * city is sent as "position" in every list request. It holds the saved city only if that value
     * is non-empty, stays null otherwise, and is replaced when the region dialog is confirmed.
     */
    private String city, provice, qu;
    /**
     * Subtype entries read by the type dialog. getType appends to this list and never clears it.
     */
    List<BuildTypebean.DataBean> list = new ArrayList<>();
    private String typename;
    /**
     * 999 marks "no subtype chosen". getList leaves out constructionTypeTowId while it holds 999,
     * and confirming the type dialog replaces it with the chosen entry's id.
     */
    private int typeId = 999;
    private GoodBean goodBean;
    RightBaseBuildAdapter rightBaseAdapter;
    /**
     * Backs the grid. getList replaces its contents on each successful response, and the click
     * handler indexes it by grid position, so it must match what the current adapter shows.
     */
    List<GoodBean.DataBean> nowGridMapList = new ArrayList<>();

    @Override
    public void init() {
        back = findViewById(R.id.back);
        im_search = findViewById(R.id.im_search);
        et_search = findViewById(R.id.et_search);
        tv_search = findViewById(R.id.tv_search);
        tv_one = findViewById(R.id.tv_one);
        tv_two = findViewById(R.id.tv_two);
        tv_three = findViewById(R.id.tv_three);
        tv_city = findViewById(R.id.tv_city);
        ll_address = findViewById(R.id.ll_address);
        tv_type = findViewById(R.id.tv_type);
        ll_type = findViewById(R.id.ll_type);
        mBanner = findViewById(R.id.banner);
        classify_grid = findViewById(R.id.classify_grid);
        // Only a non-empty saved city is shown and used. The label joins province, city and
        // district with no separator.
        if (SafePreference.getCity(this) != null && !SafePreference.getCity(this).equals("")) {
            tv_city.setText(SafePreference.getProvince(this) + SafePreference.getCity(this)
                    + SafePreference.getQu(this));
            city = SafePreference.getCity(this);
        }
        // The banner adapter is set before any data arrives, so setData in the banner response has
        // an adapter to fill.
        initBanner();
        getBanner();
        // The region tree is parsed synchronously here, so cityBean is loaded before the address
        // row can be tapped.
        getCity();
        setOnclick();
        getType();
        // The first request has no search text and pos 3, which getList treats as the default
        // order and sends no orderBy key.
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
        ll_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogType(list);
            }
        });
        classify_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole item is posted as sticky so the detail screen can still receive it
                // after it starts; its id also goes along as an intent extra.
                EventBus.getDefault().postSticky(nowGridMapList.get(position));
                Intent intent = new Intent(BuildingActivity.this, GoodsBuildActivity.class);
                intent.putExtra("id", nowGridMapList.get(position).getId());
                startActivity(intent);
            }
        });
        im_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is sent as typed. An empty box still adds an empty productName, because
                // only null leaves that key out.
                getList(et_search.getText().toString(), 3);
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getList(et_search.getText().toString(), 3);
            }
        });
        // The three tabs map to pos 3, 2 and 1. The tapped tab gets the accent colour and the
        // others are reset. Tabs pass null, so any search text is not included in the request.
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
                // Each banner image is center-cropped, rounded with GlideRoundTransform(5), loaded
                // at high priority and not cached on disk.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_launcher_foreground)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideRoundTransform(5));
                Glide.with(BuildingActivity.this).load(model)
                        .error(R.drawable.banner).apply(options).into(itemView);
            }
        });
        // Banner taps are handled but do nothing.
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
            }
        });
    }

    private void getBanner() {
        // Asks for banners with type 2 in a JSON body.
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BANNER, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("type", 2);
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String data = response.get();
                    // The body is parsed twice: first into JavaBean just to compare its code with
                    // the string "200", then into Banner for the data.
                    JavaBean javaBean = new Gson().fromJson(data, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        myBanner = new Gson().fromJson(data, Banner.class);
                        if (myBanner.getData() != null) {
                            // Clearing first means a repeated response replaces the carousel
                            // instead of adding to it.
                            imgList.clear();
                            urlList.clear();
                            tipList.clear();
                            for (Banner.DataBean image : myBanner.getData()) {
                                imgList.add(image.getCarouselUrl());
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
     * The body always has position (city), constructionTypeId "1" and the saved longitude and
     * latitude, plus optional keys. Example: search null, typeId 999 and pos 2 give those four
     * keys plus orderBy 2. Search "tile", a chosen subtype 7 and pos 3 add productName "tile" and
     * constructionTypeTowId 7, with no orderBy.
     */
    private void getList(String searchString, int pos) {
        Request<String> request = NoHttp.createStringRequest(AppConfig.BUILD_GOODLIST, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("position", city);
        map.put("constructionTypeId", "1");
        map.put("longitude", SafePreference.getLong(this));
        map.put("latitude", SafePreference.getLat(this));
        if (searchString != null) {
            map.put("productName", searchString);
        }
        if (typeId != 999) {
            map.put("constructionTypeTowId", typeId);
        }
        if (pos != 3) {
            map.put("orderBy", pos);
        }
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String data = response.get();
                    JavaBean javaBean = new Gson().fromJson(data, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        // On success the list is cleared and refilled, and a new adapter is
                        // attached each time, so the grid shows only this response.
                        nowGridMapList.clear();
                        goodBean = new Gson().fromJson(data, GoodBean.class);
                        nowGridMapList.addAll(goodBean.getData());
                        rightBaseAdapter = new RightBaseBuildAdapter(BuildingActivity.this, nowGridMapList);
                        classify_grid.setAdapter(rightBaseAdapter);
                    } else {
                        // A server code other than "200" shows its message as a toast. A non-200
                        // HTTP status or a failed request leaves the grid unchanged and shows
                        // nothing.
                        Toast.makeText(BuildingActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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
     * Remembers the province wheel's index, because the city wheel's listener receives only the
     * city index and needs the province to find the districts.
     */
    int selectpro = 0;

    private void showCityDialog() {
        // A new dialog's province wheel starts at the first item.
        selectpro = 0;
        View mDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_city_real, null);
        Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv_sure = mDialogView.findViewById(R.id.tv_sure);
        TextView tv_dimiss = mDialogView.findViewById(R.id.tv_dimiss);
        final WheelView wheelViewone = mDialogView.findViewById(R.id.wheelviewone);
        final WheelView wheelViewtwo = mDialogView.findViewById(R.id.wheelviewtwo);
        final WheelView wheelViewthree = mDialogView.findViewById(R.id.wheelviewthree);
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
                // Confirm walks the cityBean tree with the three wheels' current indexes to get
                // the province, city and district names. It updates only the label and these
                // fields; the grid is not refetched here.
                provice = cityBean.get(wheelViewone.getCurrentItem()).getName();
                city = cityBean.get(wheelViewone.getCurrentItem()).getSub().get(wheelViewtwo.getCurrentItem()).getName();
                qu = cityBean.get(wheelViewone.getCurrentItem()).getSub().get(wheelViewtwo.getCurrentItem()).getSub().get(wheelViewthree.getCurrentItem()).getName();
                tv_city.setText(provice + city + qu);
            }
        });
        List<String> mOptionsItems = new ArrayList<>();
        List<String> mOptionsItemstwo = new ArrayList<>();
        List<String> mOptionsItemsthree = new ArrayList<>();
        for (int i = 0; i < cityBean.size(); i++) {
            mOptionsItems.add(cityBean.get(i).getName());
        }
        // The second and third wheels start with the first province's cities and that city's
        // districts, which matches the wheels' starting positions.
        for (int i = 0; i < cityBean.get(0).getSub().size(); i++) {
            mOptionsItemstwo.add(cityBean.get(0).getSub().get(i).getName());
        }
        for (int i = 0; i < cityBean.get(0).getSub().get(0).getSub().size(); i++) {
            mOptionsItemsthree.add(cityBean.get(0).getSub().get(0).getSub().get(i).getName());
        }
        wheelViewone.setAdapter(new ArrayWheelAdapter<>(mOptionsItems));
        wheelViewone.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                selectpro = i;
                // A new province rebuilds the city list from that province and resets both lower
                // wheels to 0. The district list comes from the new province's first city. The
                // same list objects are cleared and refilled, and a new adapter is set inside the
                // loop on each pass.
                mOptionsItemstwo.clear();
                for (int j = 0; j < cityBean.get(i).getSub().size(); j++) {
                    mOptionsItemstwo.add(cityBean.get(i).getSub().get(j).getName());
                    wheelViewtwo.setAdapter(new ArrayWheelAdapter<>(mOptionsItemstwo));
                }
                wheelViewtwo.setCurrentItem(0);
                mOptionsItemsthree.clear();
                for (int j = 0; j < cityBean.get(i).getSub().get(0).getSub().size(); j++) {
                    mOptionsItemsthree.add(cityBean.get(i).getSub().get(0).getSub().get(j).getName());
                    wheelViewthree.setAdapter(new ArrayWheelAdapter<>(mOptionsItemsthree));
                }
                wheelViewthree.setCurrentItem(0);
            }
        });
        wheelViewtwo.setAdapter(new ArrayWheelAdapter<>(mOptionsItemstwo));
        wheelViewtwo.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                mOptionsItemsthree.clear();
                // Uses selectpro for the province, so after a province change the districts come
                // from the newly chosen province.
                for (int j = 0; j < cityBean.get(selectpro).getSub().get(i).getSub().size(); j++) {
                    mOptionsItemsthree.add(cityBean.get(selectpro).getSub().get(i).getSub().get(j).getName());
                    wheelViewthree.setAdapter(new ArrayWheelAdapter<>(mOptionsItemsthree));
                }
                wheelViewthree.setCurrentItem(0);
            }
        });
        wheelViewthree.setAdapter(new ArrayWheelAdapter<>(mOptionsItemsthree));
        try {
            // The window attributes are changed after show(). The dialog sits at the bottom, spans
            // the full display width and cannot be closed by back or an outside touch, so only the
            // two buttons dismiss it. Any exception during this setup is caught and ignored.
            wordDialog.show();
            Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams p = wordDialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.gravity = Gravity.BOTTOM;//设置位置
            p.width = d.getWidth(); //宽度设置为屏幕宽度
            wordDialog.getWindow().setAttributes(p);     //设置生效
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(mDialogView);
            wordDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
        }
    }

    private void getCity() {
        // Each CityBean holds a name and getSub children, giving three levels: province, city and
        // district. The asset is read on the calling thread.
        String cityJson = getJson(this, "region.json");
        Gson gson = new Gson();
        cityBean = gson.fromJson(cityJson, new TypeToken<List<CityBean>>() {
        }.getType());
    }

    /**
     * Reads the asset line by line and joins the lines with no line breaks. On IOException it
     * prints the trace and returns whatever was read before the failure.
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

    private void getType() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_WASTETYPE, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        // Asks for the subtypes under parentId "1".
        map.put("parentId", "1");
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String data = response.get();
                    // Success is checked with a substring match on the raw JSON for a numeric code
                    // 200, not by parsing JavaBean as the other two requests do.
                    if (data.contains("code\":200")) {
                        BuildTypebean typebean = new Gson().fromJson(data, BuildTypebean.class);
                        if (typebean != null) {
                            // Entries are appended, so a second successful call would add the same
                            // entries again.
                            for (int i = 0; i < typebean.getData().size(); i++) {
                                list.add(typebean.getData().get(i));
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

    private void showDialogType(List<BuildTypebean.DataBean> list) {
        // Returns with no dialog when the list is empty, for example before getType has answered
        // or after it failed.
        if (list.size() == 0) {
            return;
        }
        View mDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_buildtype, null);
        Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv_sure = mDialogView.findViewById(R.id.tv_sure);
        TextView tv_dimiss = mDialogView.findViewById(R.id.tv_dimiss);
        final WheelView wheelViewone = mDialogView.findViewById(R.id.wheelviewone);
        wheelViewone.setCyclic(false);
        tv_dimiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wordDialog.dismiss();
            }
        });
        // Confirm takes typename and typeId from the wheel's current item and updates the label.
        // Cancel keeps the previous typeId. The new id is sent with the next getList call.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wordDialog.dismiss();
                typename = list.get(wheelViewone.getCurrentItem()).getType();
                typeId = list.get(wheelViewone.getCurrentItem()).getId();
                tv_type.setText(typename);
            }
        });
        List<String> mOptionsItems = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            mOptionsItems.add(list.get(i).getType());
        }
        wheelViewone.setAdapter(new ArrayWheelAdapter<>(mOptionsItems));
        // Updates only typename while scrolling. typeId changes only on confirm.
        wheelViewone.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                typename = list.get(i).getType();
            }
        });
        // Same bottom-anchored, full-width, non-cancelable setup as the region dialog; exceptions
        // are caught and ignored.
        try {
            wordDialog.show();
            Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams p = wordDialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.gravity = Gravity.BOTTOM;//设置位置
            p.width = d.getWidth(); //宽度设置为屏幕宽度
            wordDialog.getWindow().setAttributes(p);     //设置生效
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(mDialogView);
            wordDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_building;
    }
}
