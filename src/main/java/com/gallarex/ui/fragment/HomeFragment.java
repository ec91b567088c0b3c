/*
 * Drives the home screen: it wires the feature tiles, checks for a new app version, asks for
 * camera, storage and location permissions, starts AMap location, loads a province/city/district
 * tree from assets, and fills a banner carousel from the server. A location result, or fixed
 * defaults when location fails, sets the city label and requests the goods list for that city.
 * Search typing and the city picker confirmation also re-request the list. Each successful
 * response replaces nowGridMapList, which backs the grid and is indexed by grid clicks. The update
 * flow runs getCode, checkPermission, downloadApk, an update dialog, checkWifi and then
 * startDownload, and all of these share versionModel.
 */
package com.gallarex.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
import com.gallarex.adapter.RightBaseAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.base.BaseFragment;
import com.gallarex.bean.Banner;
import com.gallarex.bean.CityBean;
import com.gallarex.bean.GoodBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.VersionModel;
import com.gallarex.bean.VersonBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.good.GoodInfZuCaiActivity;
import com.gallarex.ui.good.GoodInfoZulinActivity;
import com.gallarex.ui.good.GoodsBuildActivity;
import com.gallarex.ui.home.AndCityActivity;
import com.gallarex.ui.home.BuildGonglueActivity;
import com.gallarex.ui.home.BuildHomeActivity;
import com.gallarex.ui.home.BuildZhuCaiActivity;
import com.gallarex.ui.home.BuildZulinActivity;
import com.gallarex.ui.home.BuildingActivity;
import com.gallarex.ui.home.BuildingFixActivity;
import com.gallarex.ui.home.FreePhotoActivity;
import com.gallarex.ui.home.RongActivity;
import com.gallarex.ui.home.ZhijianActivity;
import com.gallarex.ui.login.RegisterActivity;
import com.gallarex.utils.GlideRoundTransform;
import com.gallarex.utils.NetUtil;
import com.gallarex.utils.SafePreference;
import com.gallarex.utils.UpdateUtils;
import com.gallarex.widget.MyGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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

import permison.PermissonUtil;
import permison.listener.PermissionListener;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The fragment is the click listener for the city label and for every feature tile, so onClick
 * dispatches on the view id.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The hosting activity, assigned in init. It is cast to BaseActivity to send requests and to
     * Activity to read the display size, so the host must be a BaseActivity.
     */
    private Context content;
    private TextView tv_city;
    /**
     * Read once in init. A null or empty value makes every tile click send the user to
     * registration.
     */
    private String token = "";
    /**
     * Holds the last parsed goods-list response. Its data is copied into nowGridMapList.
     */
    private GoodBean goodBean;
    private EditText et_search;
    /**
     * Holds the last banner response. The banner click delegate indexes its data by position,
     * which lines up with imgList because both are built from the same list in the same order.
     */
    private Banner myBanner;
    private LinearLayout ll_freephoto, ll_jinrong, ll_zhijian, ll_jianfang, ll_zulin, ll_fix, ll_buildgonglue, ll_buildzhucai, ll_andcity, ll_homebuild;
    /**
     * Created only when the version check reports a non-zero type. downloadApk, both update
     * dialogs and startDownload read it, so they must run after it is set.
     */
    private VersionModel versionModel;
    /**
     * Request code passed to EasyPermissions when asking for write access before an update
     * download.
     */
    private static final int PERMISSION_WRITE = 1001;
    /**
     * Filled only when the city picker is confirmed. They hold the chosen province, city and
     * district names.
     */
    private String city, provice, qu;
    /**
     * The region tree parsed from assets/region.json. Each entry's getSub gives the next level:
     * province, then city, then district.
     */
    private List<CityBean> cityBean;
    private SmartRefreshLayout refreshLayout;


    @Override
    public void init(View view) {
        // The token and context are set first because onClick and the version request in getCode
        // read them. initBanner must run before getBanner so the adapter exists when the banner
        // response calls setData.
        token = SafePreference.getToken(getContext());
        content = getActivity();
        classify_grid = view.findViewById(R.id.classify_grid);
        mBanner = view.findViewById(R.id.banner);
        tv_city = view.findViewById(R.id.tv_city);
        et_search = view.findViewById(R.id.et_search);
        ll_jianfang = view.findViewById(R.id.ll_jianfang);
        ll_fix = view.findViewById(R.id.ll_fix);
        ll_andcity = view.findViewById(R.id.ll_andcity);
        ll_buildgonglue = view.findViewById(R.id.ll_buildgonglue);
        ll_buildzhucai = view.findViewById(R.id.ll_buildzhucai);
        ll_freephoto = view.findViewById(R.id.ll_freephoto);
        ll_jinrong = view.findViewById(R.id.ll_jinrong);
        ll_zhijian = view.findViewById(R.id.ll_zhijian);
        ll_zulin = view.findViewById(R.id.ll_zulin);
        ll_homebuild = view.findViewById(R.id.ll_homebuild);
        tv_city.setOnClickListener(this);
        ll_fix.setOnClickListener(this);
        ll_buildzhucai.setOnClickListener(this);
        ll_buildgonglue.setOnClickListener(this);
        ll_andcity.setOnClickListener(this);
        ll_freephoto.setOnClickListener(this);
        ll_jinrong.setOnClickListener(this);
        ll_zhijian.setOnClickListener(this);
        ll_jianfang.setOnClickListener(this);
        ll_zulin.setOnClickListener(this);
        ll_homebuild.setOnClickListener(this);
        getCode();
        // The camera/storage and location permission checks run before the first getDingwei call.
        // The location check calls getDingwei again once permission is held.
        getPermission();
        getPermissionDingwei();
        getDingwei();
        // Loads cityBean now, so the city dialog opened from tv_city can build its wheels without
        // reading the asset again.
        getCity();
        initBanner();
        getBanner();

        // The tapped item's move value picks the screen. A value of 1 opens GoodsBuildActivity
        // with "id". A value of 0 opens GoodInfZuCaiActivity with "goodId" and "shopId". Any other
        // value opens GoodInfoZulinActivity with "id". For the first two cases the item is also
        // posted as a sticky EventBus event, so the opened screen can still read it after it
        // starts.
        classify_grid.setOnItemClickListener((parent, itemView, position, id) -> {
            if (nowGridMapList.get(position).getMove() == 1) {
                EventBus.getDefault().postSticky(nowGridMapList.get(position));
                Intent intent = new Intent(content, GoodsBuildActivity.class);
                intent.putExtra("id", nowGridMapList.get(position).getId());
                startActivity(intent);
            } else if (nowGridMapList.get(position).getMove() == 0) {
                EventBus.getDefault().postSticky(nowGridMapList.get(position));
                Intent intentZuCai = new Intent(content, GoodInfZuCaiActivity.class);
                intentZuCai.putExtra("goodId", nowGridMapList.get(position).getId());
                intentZuCai.putExtra("shopId", nowGridMapList.get(position).getEnterId());
                startActivity(intentZuCai);
            } else {
                Intent intentZulin = new Intent(content, GoodInfoZulinActivity.class);
                intentZulin.putExtra("id", nowGridMapList.get(position).getId());
                startActivity(intentZulin);
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change sends a goods-list request with the current city label and the
                // whole query. Each successful response replaces the grid, so the last response to
                // arrive decides what is shown.
                getList(tv_city.getText().toString(), s.toString());
            }


            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    /**
     * Created in getDingwei and released in onDestroy. It is also released when getDingwei builds
     * a replacement.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Any earlier client is destroyed first, so calling this from init and again from the location
     * permission callback leaves a single client running. Results are delivered to
     * mLocationListener.
     */
    private void getDingwei() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getContext());
//初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // Mock locations are disabled, and the SignIn purpose is applied before the client is
        // first started.
        mLocationOption.setMockEnable(false);

        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
            // stopLocation runs before startLocation so that a client already running restarts
            // with these options.
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClient.setLocationOption(mLocationOption);
//启动定位
        mLocationClient.startLocation();
        mLocationClient.setLocationListener(mLocationListener);
    }

    /**
     * 检测版本
     */
    private void getCode() {
        try {
            // The request posts {"number": installed versionCode} to GET_VERSION. Any exception
            // while building or sending it is printed and swallowed, and onFailed ignores
            // failures, so the update check silently does nothing on error.
            Request<String> request = NoHttp.createStringRequest(AppConfig.GET_VERSION, RequestMethod.POST);
            Map<String, Object> map = new HashMap<>();
            map.put("number", getAppVersionCode(content));
            request.setDefineRequestBodyForJson(new JSONObject(map));
            ((BaseActivity) content).request(0, request, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {
                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    if (response.getHeaders().getResponseCode() == 200) {
                        //成功处理
                        String result = response.get();
                        Gson gson = new Gson();
                        // This is a substring test on the raw JSON. It matches {"code":200,...}
                        // but not a quoted "200" or a space after the colon. A type of 0 means no
                        // update, and the method returns before versionModel is created.
                        if (result.contains("code\":200")) {
                            VersonBean bean1 = gson.fromJson(result, VersonBean.class);
                            if (bean1.getData().getType() == 0) {
                                return;
                            }
                            versionModel = new VersionModel();
                            //固定强制更新
                            versionModel.forced = 1;
                            versionModel.desc = "";
                            //下载地址
                            versionModel.url = bean1.getData().getUrl();
                            //包名
                            versionModel.versionName = content.getPackageName();
                            //版本号
                            versionModel.versionCode = bean1.getData().getEditionId();

                            // Only type 1 goes on to the permission check and the dialog. Other
                            // non-zero types build versionModel but show nothing.
                            if (bean1.getData().getType() == 1) {
                                checkPermission();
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
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads versionCode for the app's own package from PackageManager. If the lookup throws, it
     * returns the initial 0.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            //获取版本名
            String versionName = packageInfo.versionName;
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    private BGABanner mBanner;
    /**
     * imgList holds one image URL per banner entry, in response order. urlList and tipList get one
     * empty string per entry, and tipList goes to setData alongside imgList.
     */
    private List<String> imgList = new ArrayList<>();
    private List<String> urlList = new ArrayList<>();
    private List<String> tipList = new ArrayList<>();

    private void initBanner() {
        // Each banner item is loaded with Glide: center-cropped, rounded with radius 5 through
        // GlideRoundTransform, at high priority, with no disk cache, and with error drawables for
        // failed loads.
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                RequestOptions options = new RequestOptions().
                        centerCrop().error(R.drawable.ic_launcher_foreground).
                        priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new GlideRoundTransform(5));
                Glide.with(mActivity).load(model).
                        error(R.drawable.banner_one).apply(options).into(itemView);
            }
        });

        mBanner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                // Only entries whose status is "1" respond to a click. Here move "1" opens
                // GoodInfZuCaiActivity and move "2" opens GoodsBuildActivity, the opposite of the
                // grid, where move 1 opens GoodsBuildActivity. Other move values do nothing. The
                // ids are strings parsed with Integer.parseInt, which throws NumberFormatException
                // when they are not numeric.
                if (myBanner.getData().get(position).getStatus().equals("1")) {
                    if (myBanner.getData().get(position).getMove().equals("1")) {
                        Intent intentZuCai = new Intent(content, GoodInfZuCaiActivity.class);
                        intentZuCai.putExtra("goodId", Integer.parseInt(myBanner.getData().get(position).getCommodityId()));
                        intentZuCai.putExtra("shopId", Integer.parseInt(myBanner.getData().get(position).getShopId()));
                        startActivity(intentZuCai);
                    } else if (myBanner.getData().get(position).getMove().equals("2")) {
                        Intent intent = new Intent(content, GoodsBuildActivity.class);
                        intent.putExtra("id", Integer.parseInt(myBanner.getData().get(position).getCommodityId()));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_home;
    }

    /**
     * Shows nowGridMapList. Each successful list response gives it a new RightBaseAdapter.
     */
    MyGridView classify_grid;
    RightBaseAdapter rightBaseAdapter;

    @Override
    public void onClick(View v) {
        // With a token present, the view id chooses the screen or the city dialog. Without one,
        // any click opens RegisterActivity and finishes the host activity, whichever view was
        // tapped.
        if (token != null && !token.equals("")) {
            switch (v.getId()) {
                case R.id.tv_city:
                    showCityDialog();
                    break;
                case R.id.ll_fix:
                    startActivity(BuildingFixActivity.class);
                    break;
                case R.id.ll_freephoto:
                    startActivity(FreePhotoActivity.class);
                    break;
                case R.id.ll_jianfang:
                    startActivity(BuildingActivity.class);
                    break;
                case R.id.ll_jinrong:
                    startActivity(RongActivity.class);
                    break;
                case R.id.ll_zhijian:
                    startActivity(ZhijianActivity.class);
                    break;
                case R.id.ll_zulin:
                    startActivity(BuildZulinActivity.class);
                    break;
                case R.id.ll_andcity:
                    startActivity(AndCityActivity.class);
                    break;
                case R.id.ll_buildgonglue:
                    startActivity(BuildGonglueActivity.class);
                    break;
                case R.id.ll_buildzhucai:
                    startActivity(BuildZhuCaiActivity.class);
                    break;
                case R.id.ll_homebuild:
                    startActivity(BuildHomeActivity.class);
                    break;
            }
        } else {
            startActivity(RegisterActivity.class);
            getActivity().finish();
        }


    }

    private void getBanner() {
        // Posts {"type": 1} to GET_BANNER. The body is parsed twice: first as JavaBean to check
        // code "200", then as Banner for the data.
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BANNER, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);
        request.setDefineRequestBodyForJson(new JSONObject(map));
        ((BaseActivity) getActivity()).request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        myBanner = new Gson().fromJson(result, Banner.class);
                        // When data is null the carousel keeps its previous images. Otherwise the
                        // three lists are cleared and rebuilt, so banner positions match
                        // myBanner's data.
                        if (myBanner.getData() != null) {
                            imgList.clear();
                            urlList.clear();
                            tipList.clear();
                            for (Banner.DataBean c : myBanner.getData()) {
                                imgList.add(c.getCarouselUrl());
                                //连接
                                urlList.add("");
                                //名称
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

    @Override
    public void onDestroy() {
        // The location client is released before super.onDestroy, so location stops reporting once
        // the fragment is gone.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    private void getPermission() {
        // Asks for camera and read-storage access. Both callbacks are empty, so the result does
        // not change what the fragment does next.
        PermissonUtil.checkPermission(getActivity(), new PermissionListener() {
            @Override
            public void havePermission() {

            }

            @Override
            public void requestPermissionFail() {

            }
        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void getPermissionDingwei() {
        // When location access is held, getDingwei runs again. It replaces the client created
        // directly by init.
        PermissonUtil.checkPermission(getActivity(), new PermissionListener() {
            @Override
            public void havePermission() {
                getDingwei();
            }

            @Override
            public void requestPermissionFail() {

            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Write-storage and internet access must both be granted for downloadApk to run. Otherwise it
     * only issues the request, with a rationale and the code PERMISSION_WRITE.
     */
    private void checkPermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET};
        if (EasyPermissions.hasPermissions(content, perms)) {
            Log.i("permission", "已经拥有写入权限");
            downloadApk();
        } else {
            Log.i("permission", "申请写入权限");
            EasyPermissions.requestPermissions(this, "申请写入权限", PERMISSION_WRITE, perms);
        }
    }

    /**
     * 下载新版本
     */
    private void downloadApk() {
        // Picks the non-cancelable dialog when forced is 1 and the closable one otherwise. getCode
        // always sets forced to 1.
        if (versionModel.forced == 1) {
            showCodeDialogQz();
        } else {
            showCodeDialog();
        }
    }

    private void showCodeDialogQz() {
        // Shows versionModel.desc in a scrolling title. The close icon is hidden and back or
        // outside taps are disabled, so the update button, which dismisses and calls checkWifi, is
        // the only way out.
        View viewDialog = LayoutInflater.from(content).inflate(R.layout.dialog_gengxin, null);
        Dialog wordDialog = new Dialog(content, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv_title = viewDialog.findViewById(R.id.tv_title);
        TextView im_gx = viewDialog.findViewById(R.id.im_gx);
        ImageView im_exit = viewDialog.findViewById(R.id.im_exit);
        im_exit.setVisibility(View.GONE);

        tv_title.setText(versionModel.desc);
        tv_title.setMovementMethod(ScrollingMovementMethod.getInstance());

        im_gx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下载新的版本
                wordDialog.dismiss();
                checkWifi();
            }
        });
        im_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
            }
        });

        try {
            wordDialog.show();
            Display display = ((Activity) content).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = wordDialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            // The width is 90% of the display width, for example 1080 px becomes 972 px. The
            // content view is set after show(), and any exception here, such as the host no longer
            // being an Activity, is swallowed.
            lp.width = (int) (display.getWidth() * 0.9); // 宽度
            wordDialog.getWindow().setAttributes(lp);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(viewDialog);
            wordDialog.setCanceledOnTouchOutside(false);
        } catch (Exception o) {

        }
    }

    private void showCodeDialog() {
        // Built the same way as showCodeDialogQz, but the close icon stays visible and dismisses
        // the dialog without downloading.
        View viewDialog = LayoutInflater.from(content).inflate(R.layout.dialog_gengxin, null);
        Dialog wordDialog = new Dialog(content, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv_title = viewDialog.findViewById(R.id.tv_title);
        TextView im_gx = viewDialog.findViewById(R.id.im_gx);
        ImageView im_exit = viewDialog.findViewById(R.id.im_exit);

        tv_title.setText(versionModel.desc);
        tv_title.setMovementMethod(ScrollingMovementMethod.getInstance());

        im_gx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下载新的版本
                wordDialog.dismiss();
                checkWifi();
            }
        });
        im_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
            }
        });


        try {
            wordDialog.show();
            Display display = ((Activity) content).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = wordDialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = (int) (display.getWidth() * 0.9); // 宽度
            wordDialog.getWindow().setAttributes(lp);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(viewDialog);
            wordDialog.setCanceledOnTouchOutside(false);
        } catch (Exception o) {

        }
    }

    /**
     * 开始下载apk
     */
    private void startDownload() {
        // An empty or null URL shows a toast and stops. Otherwise the "First" flag is saved as
        // true before the URL is handed to UpdateUtils.
        String url = versionModel.url;
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(content, "无效的下载地址", Toast.LENGTH_LONG).show();
            return;
        }
        SafePreference.save(content, "First", true);
        UpdateUtils.startDownload(url, content);
    }

    /**
     * 检查wifi
     */
    private void checkWifi() {
        // NetUtil's network state is compared with TYPE_WIFI. On Wi-Fi the download starts at
        // once; on any other network the user is asked first.
        boolean isWifi = NetUtil.getNetworkState(content) == ConnectivityManager.TYPE_WIFI;
        if (isWifi) {
            startDownload();
            return;
        } else {
            showWifiDialog();
        }
    }

    /**
     * wifi弹窗
     */
    private void showWifiDialog() {
        // The dialog asks whether to download over mobile data. Cancel only dismisses it and
        // confirm starts the download. Back and outside taps are disabled on both the builder and
        // the created dialog.
        AlertDialog.Builder buidler = new AlertDialog.Builder(content);
        buidler.setTitle("提示");
        buidler.setMessage("是否要用流量进行下载更新");
        buidler.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        buidler.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startDownload();
            }
        });
        buidler.setCancelable(false);
        AlertDialog mAlertDialog = buidler.create();
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
    }

    /**
     * Backs the grid, and grid clicks index it by position. It is cleared and refilled only on a
     * successful response, so it always matches the adapter just set.
     */
    List<GoodBean.DataBean> nowGridMapList = new ArrayList<>();

    /**
     * The position parameter carries the city name. Null arguments are left out of the JSON body,
     * but an empty search string is sent. For example, after location the body is {"position":
     * city}, and while typing it is {"position": city, "productName": text}.
     */
    private void getList(String position, String productName) {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOODLIST, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        if (position != null) {
            map.put("position", position);
        }
        if (productName != null) {
            map.put("productName", productName);
        }
        request.setDefineRequestBodyForJson(new JSONObject(map));
        ((BaseActivity) getActivity()).request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    // Code "200" replaces the list and sets a fresh adapter. Any other code shows
                    // the server's msg in a toast and leaves the grid unchanged. A non-200 HTTP
                    // status and onFailed change nothing.
                    if (javaBean.getCode().equals("200")) {
                        nowGridMapList.clear();
                        goodBean = new Gson().fromJson(result, GoodBean.class);

                        nowGridMapList.addAll(goodBean.getData());
                        rightBaseAdapter = new RightBaseAdapter(content, nowGridMapList);
                        classify_grid.setAdapter(rightBaseAdapter);
                    } else {
                        //失败处理
                        Toast.makeText(content, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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

    private void showCityDialog() {
        // Three wheels show provinces, the cities of the selected province, and the districts of
        // the selected city. cityBean must be loaded and non-empty, because the initial wheels use
        // province 0 and its city 0.
        View inflate = LayoutInflater.from(content).inflate(R.layout.dialog_city_real, null);
        Dialog wordDialog = new Dialog(content, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView yes = inflate.findViewById(R.id.tv_sure);
        TextView no = inflate.findViewById(R.id.tv_dimiss);
        WheelView wheelviewone = inflate.findViewById(R.id.wheelviewone);
        WheelView wheelviewtwo = inflate.findViewById(R.id.wheelviewtwo);
        WheelView wheelviewthree = inflate.findViewById(R.id.wheelviewthree);
        wheelviewone.setCyclic(false);
        wheelviewtwo.setCyclic(false);
        wheelviewthree.setCyclic(false);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The names are taken from the wheels' current indexes, stored in the fields and
                // in SafePreference, and the city is shown on the label. The list is then
                // requested for that city with no product filter.
                wordDialog.dismiss();
                provice = cityBean.get(wheelviewone.getCurrentItem()).getName();
                city = cityBean.get(wheelviewone.getCurrentItem()).getSub().get(wheelviewtwo.getCurrentItem()).getName();
                qu = cityBean.get(wheelviewone.getCurrentItem()).getSub().get(wheelviewtwo.getCurrentItem()).getSub().get(wheelviewthree.getCurrentItem()).getName();
                tv_city.setText(city);
                SafePreference.saveCity(content, city);
                SafePreference.saveProvince(content, provice);
                SafePreference.saveQu(content, qu);
                getList(tv_city.getText().toString(), null);
            }
        });
        List<String> mOptionsItems = new ArrayList<>();
        List<String> mOptionsItemstwo = new ArrayList<>();
        List<String> mOptionsItemsthree = new ArrayList<>();
        // The first wheel lists every province. The second and third start from the first province
        // and its first city.
        for (int i = 0; i < cityBean.size(); i++) {
            mOptionsItems.add(cityBean.get(i).getName());
        }
        for (int j = 0; j < cityBean.get(0).getSub().size(); j++) {
            mOptionsItemstwo.add(cityBean.get(0).getSub().get(j).getName());
        }
        for (int k = 0; k < cityBean.get(0).getSub().get(0).getSub().size(); k++) {
            mOptionsItemsthree.add(cityBean.get(0).getSub().get(0).getSub().get(k).getName());
        }
        wheelviewone.setAdapter(new ArrayWheelAdapter<>(mOptionsItems));
        wheelviewone.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Changing the province records its index for the city wheel's listener. It then
                // refills the city list from that province and the district list from that
                // province's first city.
                selectpro = index;
                mOptionsItemstwo.clear();
                for (int j = 0; j < cityBean.get(index).getSub().size(); j++) {
                    mOptionsItemstwo.add(cityBean.get(index).getSub().get(j).getName());
                    wheelviewtwo.setAdapter(new ArrayWheelAdapter<>(mOptionsItemstwo));
                }
                mOptionsItemsthree.clear();
                for (int j = 0; j < cityBean.get(index).getSub().get(0).getSub().size(); j++) {
                    mOptionsItemsthree.add(cityBean.get(index).getSub().get(0).getSub().get(j).getName());
                    wheelviewthree.setAdapter(new ArrayWheelAdapter<>(mOptionsItemsthree));
                }

            }

        });
        wheelviewtwo.setAdapter(new ArrayWheelAdapter<>(mOptionsItemstwo));
        wheelviewtwo.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The district list is rebuilt from the selected city of the province recorded in
                // selectpro, since this listener does not receive the province index.
                mOptionsItemsthree.clear();
                for (int k = 0; k < cityBean.get(selectpro).getSub().get(index).getSub().size(); k++) {
                    mOptionsItemsthree.add(cityBean.get(selectpro).getSub().get(index).getSub().get(k).getName());

                    wheelviewthree.setAdapter(new ArrayWheelAdapter<>(mOptionsItemsthree));
                }
            }

        });
        wheelviewthree.setAdapter(new ArrayWheelAdapter<>(mOptionsItemsthree));

        try {
            wordDialog.show();
            Display display = ((Activity) content).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = wordDialog.getWindow().getAttributes();
            // The picker sits at the bottom at full display width. Back and outside taps are
            // disabled, so only the two buttons close it.
            lp.gravity = Gravity.BOTTOM;
            lp.width = display.getWidth(); // 宽度
            wordDialog.getWindow().setAttributes(lp);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(inflate);
            wordDialog.setCanceledOnTouchOutside(false);
        } catch (Exception o) {

        }

    }

    private void getCity() {
        // Parses region.json from assets into the province list that the city dialog uses.
        String json = getJson(content, "region.json");//获取assets目录下的json文件数据
        Gson gson = new Gson();
        cityBean = gson.fromJson(json, new TypeToken<List<CityBean>>() {
        }.getType());
    }

    /**
     * Lines are joined without separators, which keeps JSON valid because JSON allows no raw line
     * breaks inside strings. An IOException is printed, and whatever was read before it is
     * returned.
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

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            Log.d("Location", "mLocationListener>>>>: ");
            // A null location is ignored. Error code 0 saves the city, province, district and
            // coordinates, shows the city, and requests that city's goods. Coordinates are saved
            // as strings built by concatenating with "".
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    String s = aMapLocation.getAddress();
                    Log.d("Location", "aMapLocation.getAddress(): " + aMapLocation.getAddress() + "坐标" + aMapLocation.getLatitude());
                    SafePreference.saveCity(content, aMapLocation.getCity());
                    SafePreference.saveProvince(content, aMapLocation.getProvince());
                    SafePreference.saveQu(content, aMapLocation.getDistrict());
                    SafePreference.saveLong(content, aMapLocation.getLongitude() + "");
                    SafePreference.saveLat(content, aMapLocation.getLatitude() + "");
                    tv_city.setText(aMapLocation.getCity());
                    getList(tv_city.getText().toString(), null);


                } else {
                    //定位失败，使用默认地区
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                    // When location fails, fixed default region names and coordinates 114.05,
                    // 38.04 are saved. The label is read back from SafePreference, so it shows the
                    // saved default city, and the list is requested for it.
                    SafePreference.saveCity(content, "石家庄市");
                    SafePreference.saveProvince(content, "河北省");
                    SafePreference.saveQu(content, "长安区");
                    tv_city.setText(SafePreference.getCity(content));
                    getList(tv_city.getText().toString(), null);

                    SafePreference.saveLong(content, "114.05");
                    SafePreference.saveLat(content, "38.04");
                }
            }
        }
    };
    /**
     * The province index last chosen in the city dialog, starting at 0 to match the initial city
     * list. It is a field, so it keeps its value between openings of the dialog.
     */
    int selectpro = 0;
}
