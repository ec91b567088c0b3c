/*
 * Shows the detail page of one construction product whose id arrives in the launching intent. init
 * wires the click handlers and the banner, then sends three POST requests (detail, banner images,
 * specifications), and the detail response triggers two more keyed by its enterprise id (coupons
 * and service info). Each response is stored in a field, and the click handlers read those fields
 * when tapped, so most of them do nothing until their data has arrived. The purchase dialog lets
 * the user pick a specification chip and a quantity, then opens one of two order screens depending
 * on the construction type id. The share dialog sends a webpage message to a WeChat chat or
 * timeline, using the first banner image as its thumbnail.
 */
package com.gallarex.ui.good;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bigkoo.snappingstepper.SnappingStepper;
import com.bigkoo.snappingstepper.listener.SnappingStepperValueChangeListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.adapter.BuildQuanAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.BuildGoodsBean;
import com.gallarex.bean.BuildGuigeTypeBean;
import com.gallarex.bean.BuildQuanBean;
import com.gallarex.bean.GoodBean;
import com.gallarex.bean.HomeBannerBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.TeseSeverBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.home.TeseConstructionCaseActivity;
import com.gallarex.ui.home.TeseSeverActivity;
import com.gallarex.ui.home.ZizhiRongyuActivity;
import com.gallarex.ui.location.PolylineActivity;
import com.gallarex.ui.order.BuildAndCityOrderActivity;
import com.gallarex.ui.order.BuildOrderBeforActivity;
import com.gallarex.utils.GlideRoundTransform;
import com.gallarex.widget.ScrollLinearLayoutManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.wcy.htmltext.HtmlImageLoader;
import me.wcy.htmltext.HtmlText;
import me.wcy.htmltext.OnTagClickListener;

import org.json.JSONObject;

/**
 * getLayout and init override hooks of BaseActivity, and the request(...) call that every loader
 * below uses is inherited from it.
 */
public class GoodsBuildActivity extends BaseActivity {
    private BGABanner mBanner;
    //左侧返回
    private ImageView back;
    private ImageView im_share;
    private TextView tv_content;
    private Button bt_buy;
    private TextView tv_price, tv_name, tv_type, tv_time, tv_baozheng, tv_address, tv_phone;
    /**
     * Purchase quantity from the stepper; reset to 1 each time the purchase dialog opens and
     * multiplied by specificationPrice for the displayed total.
     */
    private int butCount = 1;
    /**
     * Product id taken from the intent; it is the key for the detail, banner and specification
     * requests.
     */
    private int id = 0;
    /**
     * Filled by getData; stays null until a detail response with code "200" and non-null data
     * arrives, and several handlers return early while it is null.
     */
    private GoodBean.DataBean goodBean;
    /**
     * Filled by getListType; the purchase dialog refuses to open while it is null, because its
     * chips are built from this list.
     */
    private BuildGuigeTypeBean buildGuigeTypeBean;
    /**
     * Banner image URLs; urlList and tipList get one empty string per image so all three lists
     * stay the same length.
     */
    private List<String> imgList = new ArrayList<>();
    private List<String> urlList = new ArrayList<>();
    private List<String> tipList = new ArrayList<>();
    /**
     * 999 marks "no specification chosen": showDialogCart sets it, a chip tap replaces it with
     * that specification's id, and the buy button refuses to continue while it is still 999.
     */
    private int guigeId = 999;
    /**
     * Stock of the chosen specification; 0 stops the order with a toast after the dialog closes.
     */
    private int inventory = 0;
    /**
     * Image, name and unit price of the last tapped chip; these are copied into the order screen's
     * intent.
     */
    private String specificationImage;
    private String specificationName;
    private double specificationPrice;
    private TextView tv_quan;
    private LinearLayout ll_phone, ll_guige, ll_tesefuwu, ll_zizhirongyu, ll_shigongshanchang, ll_anli, ll_fuwuquyu;
    /**
     * Filled by getFuwu; the five service rows (special services, qualifications, construction
     * strengths, cases, service area) only react once it and its data are non-null.
     */
    private TeseSeverBean teseSeverBean;
    private ImageView im_shop;

    @Override
    public int getLayout() {
        return R.layout.activity_goods_build;
    }

    @Override
    public void init() {
        // Views are looked up before setOnclisten runs, because the listeners are attached to
        // these fields and would fail on null views.
        back = findViewById(R.id.back);
        im_share = findViewById(R.id.im_share);
        tv_content = findViewById(R.id.tv_content);
        bt_buy = findViewById(R.id.bt_buy);
        tv_price = findViewById(R.id.tv_price);
        tv_name = findViewById(R.id.tv_name);
        tv_type = findViewById(R.id.tv_type);
        tv_time = findViewById(R.id.tv_time);
        tv_baozheng = findViewById(R.id.tv_baozheng);
        tv_address = findViewById(R.id.tv_address);
        tv_phone = findViewById(R.id.tv_phone);
        mBanner = findViewById(R.id.banner);
        tv_quan = findViewById(R.id.tv_quan);
        ll_phone = findViewById(R.id.ll_phone);
        ll_guige = findViewById(R.id.ll_guige);
        ll_tesefuwu = findViewById(R.id.ll_tesefuwu);
        ll_zizhirongyu = findViewById(R.id.ll_zizhirongyu);
        ll_shigongshanchang = findViewById(R.id.ll_shigongshanchang);
        ll_anli = findViewById(R.id.ll_anli);
        ll_fuwuquyu = findViewById(R.id.ll_fuwuquyu);
        im_shop = findViewById(R.id.im_shop);

        // An id of 0 means none was passed. No request is made then, and the click handlers that
        // check goodBean do nothing.
        id = getIntent().getIntExtra("id", 0);
        // Listeners and the banner adapter are set up before the id check, so back still works
        // when no id was passed, and the adapter is already in place when getBanner later calls
        // setData.
        setOnclisten();
        initBanner();
        // The three requests are independent; each writes its own field, and showDialogCart checks
        // both goodBean and buildGuigeTypeBean, so the order in which responses arrive does not
        // matter.
        if (id != 0) {
            getData(id);
            getBanner( id);
            getListType(id);
        }
    }

    /**
     * Every handler reads the data fields when tapped, not when attached, so it sees data that
     * loaded after this method ran.
     */
    private void setOnclisten() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buy button and the specification row open the same purchase dialog, both
                // with the detail loaded by getData.
                showDialogCart(goodBean);

            }
        });
        ll_guige.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogCart(goodBean);

            }
        });
        im_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();

            }
        });
        tv_quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the shared coupon list filled by getType; while it is still empty the
                // dialog shows a "no coupons" toast instead.
                showDialogType(list);

            }
        });
        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (goodBean == null) {
                    return;
                }
                // The shop's coordinates go to PolylineActivity as the "lat" and "long" extras.
                Intent intent = new Intent(GoodsBuildActivity.this, PolylineActivity.class);
                intent.putExtra("lat", goodBean.getLatitude());
                intent.putExtra("long", goodBean.getLongitude());
                startActivity(intent);
            }
        });
        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (goodBean != null) {
                    // ACTION_DIAL only opens the dialer with the number filled in; nothing is
                    // called until the user confirms there.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + goodBean.getContactsNum() );
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });
        ll_tesefuwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three of these rows reuse TeseSeverActivity with a different title and one text
                // field of the service data; the qualifications and cases rows pass the whole bean
                // instead.
                if (teseSeverBean != null && teseSeverBean.getData() != null) {
                    Intent intent = new Intent(GoodsBuildActivity.this, TeseSeverActivity.class);
                    intent.putExtra("title", "特色服务");
                    intent.putExtra("data", teseSeverBean.getData().getCharacteristicService());
                    startActivity(intent);
                }
            }
        });
        ll_zizhirongyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (teseSeverBean != null && teseSeverBean.getData() != null) {
                    Intent intent = new Intent(GoodsBuildActivity.this, ZizhiRongyuActivity.class);
                    intent.putExtra("data", teseSeverBean);
                    startActivity(intent);
                }
            }
        });
        ll_shigongshanchang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (teseSeverBean != null && teseSeverBean.getData() != null) {
                    Intent intent = new Intent(GoodsBuildActivity.this, TeseSeverActivity.class);
                    intent.putExtra("title", "施工擅长");
                    intent.putExtra("data", teseSeverBean.getData().getConstructionGood());
                    startActivity(intent);
                }
            }
        });
        ll_anli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (teseSeverBean != null && teseSeverBean.getData() != null) {
                    Intent intent = new Intent(GoodsBuildActivity.this, TeseConstructionCaseActivity.class);
                    intent.putExtra("title", "施工案例");
                    intent.putExtra("data", teseSeverBean);
                    startActivity(intent);
                }
            }
        });
        ll_fuwuquyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (teseSeverBean != null && teseSeverBean.getData() != null) {
                    Intent intent = new Intent(GoodsBuildActivity.this, TeseSeverActivity.class);
                    intent.putExtra("title", "服务区域");
                    intent.putExtra("data", teseSeverBean.getData().getServiceArea());
                    startActivity(intent);
                }
            }
        });
        im_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (goodBean == null) {
                    return;
                }
                Intent intent = new Intent(GoodsBuildActivity.this, ShopActivity.class);
                // Opens the enterprise's shop page with type 0, then finishes this screen so back
                // from the shop does not return to it.
                intent.putExtra("id", goodBean.getEnterId());
                intent.putExtra("type", 0);
                startActivity(intent);
                finish();
            }
        });
    }

    /***
     * 初始化轮播
     */
    private void initBanner() {
        // Each banner item is loaded with Glide from its URL string, center-cropped, at high
        // priority, without disk caching (so images are fetched again each time), and with
        // GlideRoundTransform(5) applied.
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_launcher_foreground)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideRoundTransform(5));
                Glide.with(GoodsBuildActivity.this)

                        .load(model)
                        .error(R.drawable.banner_one)
                        .apply(requestOptions)

                        .into(itemView);
            }
        });
        // The delegate is empty, so tapping a banner image does nothing.
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {


            }
        });
    }

    /***
     * 获取轮播
     */
    private void getBanner( int shopId) {
        // Sends {"shopId": product id} as a JSON body; the same pattern (JSON map, POST, inherited
        // request) is used by every loader in this class.
        Request<String> stringRequest = NoHttp.createStringRequest(AppConfig.GET_GOOD_BANNER, RequestMethod.POST);
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopId);
        stringRequest.setDefineRequestBodyForJson(new JSONObject(params));
        request(0, stringRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Two checks gate the result: the HTTP status must be 200, then the body is parsed
                // once into JavaBean only to read its code, which must equal the string "200".
                int responseCode = response.getHeaders().getResponseCode();//请求响应码
                if (responseCode == 200) {//成功了。

                    String result = response.get();
                    Gson gson = new Gson();
                    JavaBean javaBean = gson.fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        // The same body is parsed again into the typed bean once the envelope
                        // check has passed.
                        HomeBannerBean bannerBean = gson.fromJson(result, HomeBannerBean.class);

                        // An empty image list keeps whatever the banner showed before and shows a
                        // "main image not uploaded" toast; a non-empty one clears all three lists
                        // first so repeated responses don't pile up.
                        if (bannerBean.getData().size() != 0) {
                            imgList.clear();
                            urlList.clear();
                            tipList.clear();
                            for (HomeBannerBean.DataBean bean : bannerBean.getData()) {
                                imgList.add(bean.getShopImage());
                                urlList.add("");
                                tipList.add("");
                            }
                            // Passes one empty tip per image, so the banner gets matching image
                            // and tip lists.
                            mBanner.setData(imgList, tipList);
                        } else {
                            Toast.makeText(GoodsBuildActivity.this, "商品主图暂未上传！", Toast.LENGTH_LONG).show();
                        }


                    }
                }
            }

            // HTTP failures are ignored here, leaving the banner empty without any message.
            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    //获取商品
    private void getData(int id) {
        // Sends {"id": product id}; on success the fields shown on the page are filled and the two
        // follow-up requests are started.
        Request<String> stringRequest = NoHttp.createStringRequest(AppConfig.GET_GOOD_INFO, RequestMethod.POST);
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        stringRequest.setDefineRequestBodyForJson(new JSONObject(params));
        request(0, stringRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();//请求响应码
                if (responseCode == 200) {//成功了。

                    String result = response.get();
                    Gson gson = new Gson();
                    JavaBean javaBean = gson.fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        BuildGoodsBean bean = gson.fromJson(result, BuildGoodsBean.class);

                        // goodBean is replaced even when data is null, in which case no view is
                        // updated and the follow-up requests are not sent.
                        goodBean = bean.getData();
                        if (goodBean != null) {
                            // The introduction is HTML and is rendered through fromText, which
                            // also loads its inline images.
                            fromText( goodBean.getIntroduction(),tv_content);
                            tv_name.setText( goodBean.getProductName());
                            // tv_price receives the sales-volume label and tv_time receives the
                            // price, as the code stands.
                            tv_price.setText("销量：" + goodBean.getSalesVolume());
                            tv_baozheng.setText("商家已缴纳" + goodBean.getBond() + "元诚信金作为所售商品及服务质量的担保金");
                            tv_address.setText("店铺地址：" + goodBean.getAddress());
                            tv_phone.setText("手机号：" + goodBean.getContactsNum());
                            tv_time.setText(goodBean.getPrice() + "");
                            // The coupon and service requests need the enterprise id from this
                            // response, which is why they are only sent from here and not from
                            // init.
                            getType(goodBean.getEnterId());
                            getFuwu(goodBean.getEnterId());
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

    //获取商品规格
    private void getListType( int shopId) {
        // Sends {"shopId": product id}; a non-"200" code shows the server's msg, while an HTTP
        // failure is silent and leaves buildGuigeTypeBean null, so the purchase dialog stays
        // unavailable.
        Request<String> stringRequest = NoHttp.createStringRequest(AppConfig.GET_GOOD_TYPE, RequestMethod.POST);
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopId);
        stringRequest.setDefineRequestBodyForJson(new JSONObject(params));
        request(0, stringRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();//请求响应码
                if (responseCode == 200) {//成功了。

                    String result = response.get();
                    Gson gson = new Gson();
                    JavaBean javaBean = gson.fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        buildGuigeTypeBean = gson.fromJson(result, BuildGuigeTypeBean.class);
                    } else {
                        Toast.makeText(GoodsBuildActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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

    private void showDialogCart(GoodBean.DataBean dataBean) {
        // These resets happen before the null guard, so even a refused open clears the previous
        // quantity, stock and selection.
        butCount = 1;
        inventory = 0;
        guigeId = 999;
        // Nothing opens until the goods detail and the specifications have loaded: both the buy
        // button and the specification row pass the field loaded by getData, and the chips come
        // from the one loaded by getListType.
        if (dataBean == null || buildGuigeTypeBean == null) {
            return;
        }

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_cart, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//除去标题

        TextView im_gx = dialogView.findViewById(R.id.im_gx);
        TextView tv_dimiss = dialogView.findViewById(R.id.tv_dimiss);
        TextView tv_name = dialogView.findViewById(R.id.tv_name);
        TextView tv_price = dialogView.findViewById(R.id.tv_price);
        ImageView im_img = dialogView.findViewById(R.id.im_img);
        TextView tv_xiaoliang = dialogView.findViewById(R.id.tv_xiaoliang);
        TextView tv_type = dialogView.findViewById(R.id.tv_type);


        // Both callers pass goodBean, so the header reads the same object as dataBean; it shows
        // the product's own price and image until a chip is tapped.
        tv_price.setText(goodBean.getPrice() + "");
        tv_xiaoliang.setText("剩余" + goodBean.getSalesVolume() + "件");
        Glide.with(this)
                .load(goodBean.getProductImage())

                .error(R.drawable.logo)

                .dontAnimate()
                .into(im_img);

        FlowLayout mFl = dialogView.findViewById(R.id.flowLayout);
        //首先清除原有的子view，否则每次切换之后会一直累加
        mFl.removeAllViews();
        // One chip per specification is added, all in the unselected style; highlighting only
        // starts after the first tap, through refreshCheckBox.
        for (int x = 0; x < buildGuigeTypeBean.getData().size(); x++) {
            //然后将数据源中的对应数据添加到视图中
            final CheckBox checkBox = (CheckBox) View.inflate(this, R.layout.item_flowlayout, null);


            checkBox.setText(buildGuigeTypeBean.getData().get(x).getSpecificationName());
            checkBox.setTextColor(getResources().getColor(R.color.text_color));
            checkBox.setBackground(getResources().getDrawable(R.drawable.app_loginstyle));


            final int finalX = x;
            // A tap copies that specification's id, stock, price, image and name into the fields
            // and updates the dialog; e.g. a chip with price 150.0 and inventory 4 sets tv_price
            // to "150.0" and the stock line to 4.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    guigeId = buildGuigeTypeBean.getData().get(finalX).getId();
                    inventory = buildGuigeTypeBean.getData().get(finalX).getInventory();
                    specificationPrice = buildGuigeTypeBean.getData().get(finalX).getSpecificationPrice();

                    specificationImage = buildGuigeTypeBean.getData().get(finalX).getSpecificationImage();
                    tv_price.setText(buildGuigeTypeBean.getData().get(finalX).getSpecificationPrice() + "");

                    Glide.with(GoodsBuildActivity.this)
                            .load(buildGuigeTypeBean.getData().get(finalX).getSpecificationImage())

                            .error(R.drawable.logo)

                            .dontAnimate()
                            .into(im_img);
                    specificationName = buildGuigeTypeBean.getData().get(finalX).getSpecificationName();
                    tv_type.setText("已选：" + buildGuigeTypeBean.getData().get(finalX).getSpecificationName());
                    tv_xiaoliang.setText("剩余" + inventory + "件");
                    // Rebuilds every chip so that only the tapped one is highlighted.
                    refreshCheckBox(dialogView, mFl, finalX, tv_price, im_img, tv_type, tv_xiaoliang);
                }
            });

            mFl.addView(checkBox);

        }

        SnappingStepper stepper = dialogView.findViewById(R.id.stepper);
        im_gx.setText("立即购买");


        // The total is unit price times quantity; with specificationPrice 150.0 and the stepper at
        // 3, tv_price shows "450.0".
        stepper.setOnValueChangeListener(new SnappingStepperValueChangeListener() {
            @Override
            public void onValueChange(View view, int newValue) {
                // Only events from the stepper view itself update the quantity.
                if (view.getId() == R.id.stepper) {
                    butCount = newValue;
                    tv_price.setText("" + specificationPrice * butCount);
                }
            }
        });


        tv_dimiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wordDialog.dismiss();

            }
        });
        im_gx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Without a chosen chip the dialog stays open and asks for a specification.
                if (guigeId == 999) {
                    Toast.makeText(GoodsBuildActivity.this, "请选择规格", Toast.LENGTH_LONG).show();
                    return;
                }

                // The dialog is dismissed before the stock check, so an out-of-stock toast appears
                // after it has closed and the user must reopen it.
                wordDialog.dismiss();

                if (inventory == 0) {
                    Toast.makeText(GoodsBuildActivity.this, "库存不足", Toast.LENGTH_LONG).show();
                    return;
                }

                // Construction type 3 goes to BuildAndCityOrderActivity with the total computed
                // here (150.0 × 3 gives allMoney 450.0) and type 3; every other type goes to
                // BuildOrderBeforActivity with unit price, count and phone. Both paths finish this
                // screen.
                if (goodBean.getConstructionTypeId() != 3) {
                    Intent intent = new Intent(GoodsBuildActivity.this, BuildOrderBeforActivity.class);
                    intent.putExtra("specificationImage", specificationImage);
                    intent.putExtra("specificationName", specificationName);
                    intent.putExtra("specificationPrice", specificationPrice);
                    intent.putExtra("hoomGoodsBean", goodBean);
                    intent.putExtra("phone", goodBean.getContactsNum() );
                    intent.putExtra("count", butCount);
                    intent.putExtra("guigeId", guigeId);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(GoodsBuildActivity.this, BuildAndCityOrderActivity.class);
                    intent.putExtra("hoomGoodsBean", dataBean);
                    intent.putExtra("allMoney", specificationPrice * butCount);
                    // The chosen specification id travels under "typeId" on this path and under
                    // "guigeId" on the other.
                    intent.putExtra("typeId", guigeId);
                    intent.putExtra("specificationPrice", specificationPrice);
                    intent.putExtra("count", butCount);
                    intent.putExtra("specificationName", specificationName);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                    finish();
                }
            }
        });


        // The window is adjusted after show(): bottom gravity and full display width, then the
        // content view; the final setCancelable(true) lets back and an outside tap close it. Any
        // exception here is caught and ignored, so the screen stays without a dialog.
        try {
            wordDialog.show();
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = wordDialog.getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = display.getWidth();
            wordDialog.getWindow().setAttributes(params);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(dialogView);
            wordDialog.setCanceledOnTouchOutside(true);
            wordDialog.setCancelable(true);
        } catch (Exception e) {

        }
    }

    /**
     * Recreates all chips, styling index y with the accent color and red-corner background and the
     * rest with the default style; each new chip gets a handler that stores its specification and
     * calls this method again with its own index, so the highlight follows the latest tap. The
     * recursion happens once per click, not in a loop.
     */
    private void refreshCheckBox(View dialogView, FlowLayout mFl, final int y, TextView tv_price, ImageView im_img, TextView tv_type, TextView tv_xiaoliang) {
        mFl.removeAllViews();
        for (int i = 0; i < buildGuigeTypeBean.getData().size(); i++) {
            final CheckBox checkBox = (CheckBox) View.inflate(this, R.layout.item_flowlayout, null);


            checkBox.setText(buildGuigeTypeBean.getData().get(i).getSpecificationName());

            if (i == y) {
                checkBox.setTextColor(getResources().getColor(R.color.colorAccent));
                checkBox.setBackground(getResources().getDrawable(R.drawable.app_team_red_corners));
            } else {
                checkBox.setTextColor(getResources().getColor(R.color.text_color));
                checkBox.setBackground(getResources().getDrawable(R.drawable.app_loginstyle));
            }
            final int finalI = i;
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    guigeId = buildGuigeTypeBean.getData().get(finalI).getId();
                    inventory = buildGuigeTypeBean.getData().get(finalI).getInventory();
                    specificationPrice = buildGuigeTypeBean.getData().get(finalI).getSpecificationPrice();

                    specificationImage = buildGuigeTypeBean.getData().get(finalI).getSpecificationImage();
                    tv_price.setText(buildGuigeTypeBean.getData().get(finalI).getSpecificationPrice() + "");
                    Glide.with(GoodsBuildActivity.this)
                            .load(buildGuigeTypeBean.getData().get(finalI).getSpecificationImage())

                            .error(R.drawable.logo)

                            .dontAnimate()
                            .into(im_img);
                    specificationName = buildGuigeTypeBean.getData().get(finalI).getSpecificationName();
                    tv_type.setText("已选：" + buildGuigeTypeBean.getData().get(finalI).getSpecificationName());
                    tv_xiaoliang.setText("剩余" + inventory + "件");
                    refreshCheckBox(dialogView, mFl, finalI, tv_price, im_img, tv_type, tv_xiaoliang);
                }
            });
            mFl.addView(checkBox);
        }

    }

    /**
     * HtmlText renders the HTML into tv; each image tag is fetched through Glide, turned into a
     * Bitmap by drawableToBitmap2 and handed back through the callback, or reported as failed.
     */
    private void fromText(String data, TextView tv) {
        HtmlText.from(data)
                .setImageLoader(new HtmlImageLoader() {
                    @Override
                    public void loadImage(String url, final Callback callback) {
                        Glide.with(GoodsBuildActivity.this).load(url).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                Bitmap bitmap = drawableToBitmap2(resource);
                                callback.onLoadComplete(bitmap);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                callback.onLoadFailed();
                            }
                        });
                    }

                    @Override
                    public Drawable getDefaultDrawable() {
                        return ContextCompat.getDrawable(GoodsBuildActivity.this, R.drawable.logo);
                    }

                    @Override
                    public Drawable getErrorDrawable() {
                        return ContextCompat.getDrawable(GoodsBuildActivity.this, R.drawable.logo);
                    }

                    @Override
                    public int getMaxWidth() {
                        // The maximum image width is the TextView's width at the moment the image
                        // is loaded.
                        return tv.getWidth();
                    }

                    @Override
                    public boolean fitWidth() {
                        return false;
                    }
                })
                .setOnTagClickListener(new OnTagClickListener() {
                    // Both tag handlers are empty, so tapping an image or link in the introduction
                    // does nothing.
                    @Override
                    public void onImageClick(Context context, List<String> imageUrlList, int position) {
                    }

                    @Override
                    public void onLinkClick(Context context, String url) {
                    }
                })
                .into(tv);    // into the TextView

    }

    /**
     * Returns a BitmapDrawable's own bitmap; any other Drawable type (e.g. an animated GIF) is
     * drawn onto a new bitmap of its size.
     */
    public static final Bitmap drawableToBitmap2(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic sizes are -1 for drawables without one, and createBitmap rejects sizes below
        // 1; Math.max turns -1 × -1 into a 1 × 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds cover the whole canvas so the drawable is drawn to fill the new bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 分享弹窗
     */
    private void showShareDialog() {


        // The first option shares to a chat and the second to the timeline; each closes this
        // dialog before starting the share.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout ll_one = dialogView.findViewById(R.id.ll_one);
        LinearLayout ll_two = dialogView.findViewById(R.id.ll_two);


        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wordDialog.dismiss();
                ShowWx();
            }
        });
        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wordDialog.dismiss();
                ShowWxPyq();
            }
        });


        // Same bottom-anchored, full-width window setup as the purchase dialog; an outside tap
        // dismisses it.
        try {
            wordDialog.show();
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = wordDialog.getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = display.getWidth();
            wordDialog.getWindow().setAttributes(params);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(dialogView);
            wordDialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {

        }
    }

    private void ShowWx() {
        // Title and description come from the detail, so nothing is shared until getData has
        // succeeded.
        if (goodBean == null) {
            return;
        }
        // A new API object is created and registered on every share; if the app is not installed,
        // a toast is shown and nothing is sent.
        final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        if ((!api.isWXAppInstalled())) {
            Toast.makeText(this, "您还没有安装微信", Toast.LENGTH_LONG).show();
            return;
        }


        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://203.0.113.10:8091/check";

        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The message shows the product name as title and the corporate name as description.
        msg.title = goodBean.getProductName();
        msg.description =goodBean.getCorporateName();

        try {
            // The thumbnail comes from the first banner image; if the banner is empty or its
            // drawable is not a BitmapDrawable, the exception is caught and the message is sent
            // without a thumbnail.
            BitmapDrawable bd = (BitmapDrawable) mBanner.getItemImageView(0).getDrawable();

            Bitmap bitmap = bd.getBitmap();
            if (null != bitmap) {

                // Scales to 120 × 150 with filtering, regardless of the source's aspect ratio.
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
                msg.setThumbImage(thumb);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction label is returned in the SDK's response, matching it to this request.
        req.transaction = "webpage";
        req.message = msg;
        // WXSceneSession sends to a chat; ShowWxPyq is identical except for WXSceneTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private void ShowWxPyq() {
        if (goodBean == null) {
            return;
        }
        final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        if ((!api.isWXAppInstalled())) {
            Toast.makeText(this, "您还没有安装微信", Toast.LENGTH_LONG).show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://203.0.113.10:8091/check";

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = goodBean.getProductName();
        msg.description =goodBean.getCorporateName();

        try {
            BitmapDrawable bd = (BitmapDrawable) mBanner.getItemImageView(0).getDrawable();

            Bitmap bitmap = bd.getBitmap();
            if (null != bitmap) {

                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
                msg.setThumbImage(thumb);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }


    private void getType(int disShopId) {
        // Sends {"disShopId": enterprise id} and fills the coupon list that tv_quan's dialog
        // shows.
        Request<String> stringRequest = NoHttp.createStringRequest(AppConfig.GET_GOOD_YOUHUIQUAN, RequestMethod.POST);
        Map<String, Object> params = new HashMap<>();
        params.put("disShopId", disShopId);
        stringRequest.setDefineRequestBodyForJson(new JSONObject(params));
        request(0, stringRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();//请求响应码
                if (responseCode == 200) {//成功了。

                    String result = response.get();
                    // Success is detected by the substring code":200 (a number, no space), unlike
                    // the JavaBean string comparison in the other loaders; a body like
                    // {"code":200,...} passes, while {"code": 200} or {"code":"200"} does not.
                    if (result.contains("code\":200")) {
                        Gson gson = new Gson();
                        BuildQuanBean bean = gson.fromJson(result, BuildQuanBean.class);
                        if (bean != null) {
                            // The shared list is cleared and refilled, not replaced, so the
                            // reference the coupon handler reads stays the same.
                            list.clear();
                            for (int s = 0; s < bean.getData().size(); s++) {
                                list.add(bean.getData().get(s));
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

    private void getFuwu(int constructionId) {
        // Sends {"constructionId": enterprise id}; on the same substring check the service bean is
        // replaced, which enables the five service rows.
        Request<String> stringRequest = NoHttp.createStringRequest(AppConfig.GET_GOOD_TESE, RequestMethod.POST);
        Map<String, Object> params = new HashMap<>();
        params.put("constructionId", constructionId);
        stringRequest.setDefineRequestBodyForJson(new JSONObject(params));
        request(0, stringRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();//请求响应码
                if (responseCode == 200) {//成功了。

                    String result = response.get();
                    if (result.contains("code\":200")) {
                        Gson gson = new Gson();
                        teseSeverBean = gson.fromJson(result, TeseSeverBean.class);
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
     * Coupons shared between getType and the tv_quan handler; it starts empty, so tapping before
     * the response shows the "no coupons" toast.
     */
    List<BuildQuanBean.DataBean> list = new ArrayList<>();

    /**
     * 优惠券信息
     */
    private void showDialogType(List<BuildQuanBean.DataBean> myNipicon) {
        if (myNipicon.size() == 0) {
            Toast.makeText(this, "暂无优惠券", Toast.LENGTH_LONG).show();
            return;
        }


        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_build_quan, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ImageView tv_sure = dialogView.findViewById(R.id.tv_sure);


        RecyclerView rv_jifenlist = dialogView.findViewById(R.id.rv_jifenlist);
        // Scrolling of the list is turned off through setScrollEnabled(false).
        ScrollLinearLayoutManager layoutManager = new ScrollLinearLayoutManager(getContext());
        layoutManager.setScrollEnabled(false);
        rv_jifenlist.setLayoutManager(layoutManager);

        // The adapter receives the list passed in, which here is the shared coupon list.
        BuildQuanAdapter adapter = new BuildQuanAdapter(getContext(), 1, R.layout.item_build_quan, myNipicon);
        rv_jifenlist.setAdapter(adapter);


        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                wordDialog.dismiss();
            }
        });


        // Cancelable false and touch-outside false mean neither back nor an outside tap closes
        // this dialog; only tv_sure dismisses it.
        try {
            wordDialog.show();
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = wordDialog.getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = display.getWidth();
            wordDialog.getWindow().setAttributes(params);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(dialogView);
            wordDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {

        }
    }
}
