/*
 * Shows one product's details and lets the user add it to the cart, order it at once, or share a
 * web page to WeChat. The product first comes from the "data" intent extra in init. A sticky
 * EventBus event then replaces it, and that event handler is the only place the name, figures,
 * image and HTML introduction are drawn. The cart and buy buttons open a bottom dialog whose
 * stepper writes butCount. Its confirm button posts that count and the product id through upCart
 * or upBuy, and a successful order hands the server reply to the order detail screen.
 */
package com.gallarex.ui.good;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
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

import com.bigkoo.snappingstepper.SnappingStepper;
import com.bigkoo.snappingstepper.listener.SnappingStepperValueChangeListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.GoodAddressBean;
import com.gallarex.bean.GoodBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.order.OrderInfoActivity;
import com.gallarex.utils.BitmapUtil;
import com.gallarex.utils.ToastUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Holds its views and shared state in fields declared at the bottom. goodBean and butCount are
 * written by event and stepper callbacks and read later by the dialog and request code, so all of
 * it runs on the main thread.
 */
public class GoodInfoActivity extends BaseActivity {

    /**
     * Only binds views and reads the intent product; the product fields stay as the layout defines
     * them until onGetStickyEvent runs.
     */
    @Override
    public void init() {
        back = findViewById(R.id.back);
        im_share = findViewById(R.id.im_share);
        tv_content = findViewById(R.id.tv_content);
        bt_buy = findViewById(R.id.bt_buy);
        bt_cart = findViewById(R.id.bt_cart);
        tv_price = findViewById(R.id.tv_price);
        tv_name = findViewById(R.id.tv_name);
        tv_type = findViewById(R.id.tv_type);
        tv_time = findViewById(R.id.tv_time);
        icon_list_item = findViewById(R.id.icon_list_item);
        // getSerializableExtra gives null when the intent has no "data" extra, so goodBean can be
        // null until a sticky event arrives.
        goodBean = (GoodBean.DataBean) getIntent().getSerializableExtra("data");
        setOnclisten();
    }

    /**
     * Wires the back, cart, buy and share controls. Cart and buy open the same dialog and differ
     * only by the type flag, 1 for cart and 2 for buy; the flag decides the confirm label and
     * which request is sent.
     */
    private void setOnclisten() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // goodBean is read when the button is tapped, not when the listener is set, so a product
        // delivered later by the sticky event is the one used.
        bt_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogCart(goodBean, 1);
            }
        });
        bt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogCart(goodBean, 2);
            }
        });
        im_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_good_info;
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus delivers any stored sticky event during register, so the fields are filled at
        // once. Because onStop unregisters, each return to the foreground delivers the latest
        // sticky product again and redraws the screen.
        EventBus.getDefault().register(this);
    }

    /**
     * Registration happens in onStart, so a sticky GoodBean.DataBean posted before this screen
     * opened is delivered here right away and replaces the object read from the intent in init.
     * All product fields on screen are filled only here. A null event keeps the views as they are
     * but still clears goodBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetStickyEvent(GoodBean.DataBean good) {
        // The log tag and message are for debugging only and have no effect on the screen.
        Log.d("StickyEvents", "onNormalEvent:" + good);
        goodBean = good;
        if (goodBean != null) {
            // The introduction is HTML; fromText renders it with its embedded images rather than
            // setting it as plain text.
            fromText(goodBean.getIntroduction(), tv_content);
            tv_name.setText(goodBean.getProductName());
            tv_price.setText("销量：" + goodBean.getSalesVolume());
            tv_time.setText("" + goodBean.getPrice());
            // On a load error Glide shows the logo drawable; dontAnimate skips the fade-in so the
            // image appears directly.
            Glide.with(this).load(goodBean.getProductImage()).error(R.drawable.logo).dontAnimate().into(icon_list_item);
            BitmapUtil.setWidthHeightRatio(icon_list_item);
        }

    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop means no event handler runs on this activity while it
        // is stopped.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Builds the bottom quantity dialog for the current product. type 1 sends the chosen count to
     * the cart; any other value places a direct order. The header and price come from
     * goodBean, while the stepper total and the request use the good argument.
     */
    private void showDialogCart(GoodBean.DataBean good, int type) {
        View viewDialog;
        Dialog wordDialog;
        // Reset on every open so a new dialog does not inherit the last count; if the stepper
        // never reports a change, confirm sends 1.
        butCount = 1;
        // The view is inflated with no parent and attached later through setContentView once the
        // dialog window exists.
        viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_cart, null);
        wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView im_gx = viewDialog.findViewById(R.id.im_gx);
        TextView tv_dimiss = viewDialog.findViewById(R.id.tv_dimiss);
        TextView tv_name = viewDialog.findViewById(R.id.tv_name);
        TextView tv_price = viewDialog.findViewById(R.id.tv_price);
        ImageView im_img = viewDialog.findViewById(R.id.im_img);
        TextView tv_xiaoliang = viewDialog.findViewById(R.id.tv_xiaoliang);
        tv_price.setText("" + goodBean.getPrice());
        tv_xiaoliang.setText("剩余" + goodBean.getSalesVolume() + "件");
        Glide.with(this).load(goodBean.getProductImage()).error(R.drawable.logo).dontAnimate().into(im_img);
        FlowLayout flowLayout = viewDialog.findViewById(R.id.flowLayout);
        // Cleared first so the option row holds only the boxes built below.
        flowLayout.removeAllViews();
        List<String> names = new ArrayList<>();
        names.add("测试规格1");
        names.add("测试规格2");
        // Builds one CheckBox per option label, all in the unselected style; tapping one hands off
        // to refreshCheckBox, which rebuilds the whole row.
        for (int j = 0; j < names.size(); j++) {
            CheckBox tv = (CheckBox) View.inflate(this, R.layout.item_flowlayout, null);
            // A copy of j is needed because the click listener can only capture an effectively
            // final local.
            int finalI = j;
            tv.setText(names.get(j));
            tv.setTextColor(getResources().getColor(R.color.text_color));
            tv.setBackground(getResources().getDrawable(R.drawable.app_loginstyle));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show(GoodInfoActivity.this, names.get(finalI), Toast.LENGTH_SHORT);
                    refreshCheckBox(viewDialog, flowLayout, finalI);
                }
            });
            flowLayout.addView(tv);
        }
        SnappingStepper stepper = viewDialog.findViewById(R.id.stepper);
        if (type == 1) {
            im_gx.setText("确认添加购物车");
        } else {
            im_gx.setText("立即购买");
        }
        stepper.setOnValueChangeListener(new SnappingStepperValueChangeListener() {
            @Override
            public void onValueChange(View v, int value) {
                // The id check limits the handler to the stepper in this dialog's layout.
                if (v.getId() == R.id.stepper) {
                    butCount = value;
                    // The total is the unit price times the count, e.g. 3 units at a price of 20
                    // give a total of 60. It overwrites the unit price shown when the dialog
                    // opened.
                    tv_price.setText((good.getPrice() * butCount) + "元");
                }
            }
        });
        tv_dimiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
            }
        });
        im_gx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts; the result only comes back later as
                // a toast or, for a purchase, a new screen.
                wordDialog.dismiss();
                // type 1 goes to the cart endpoint; every other value goes to the direct order
                // endpoint.
                if (type == 1) {
                    upCart(good.getId(), butCount);
                } else {
                    upBuy(good.getId(), butCount);
                }
            }
        });
        // show must run first, because the window attributes and content are applied to the window
        // the dialog creates on show. The dialog is placed at the bottom at full display width.
        // With cancel and outside touch both off, it closes only through tv_dimiss or the confirm
        // button.
        try {
            wordDialog.show();
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = wordDialog.getWindow().getAttributes();
            p.gravity = Gravity.BOTTOM;
            p.width = d.getWidth();
            wordDialog.getWindow().setAttributes(p);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(viewDialog);
            wordDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the option row rather than restyling existing boxes. Only index pos gets the accent
     * colour and red background, and each new box's listener calls back here, so exactly one
     * option is highlighted after any tap. The chosen index is kept only in the views and is not
     * passed to upCart or upBuy.
     */
    private void refreshCheckBox(View viewDialog, FlowLayout flowLayout, int pos) {
        flowLayout.removeAllViews();
        List<String> names = new ArrayList<>();
        names.add("测试规格1");
        names.add("测试规格2");
        for (int j = 0; j < names.size(); j++) {
            CheckBox tv = (CheckBox) View.inflate(this, R.layout.item_flowlayout, null);
            int finalI = j;
            tv.setText(names.get(j));
            // For example, with pos 1 the first box is drawn plain and the second is highlighted.
            if (finalI == pos) {
                tv.setTextColor(getResources().getColor(R.color.colorAccent));
                tv.setBackground(getResources().getDrawable(R.drawable.app_team_red_corners));
            } else {
                tv.setTextColor(getResources().getColor(R.color.text_color));
                tv.setBackground(getResources().getDrawable(R.drawable.app_loginstyle));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show(GoodInfoActivity.this, names.get(finalI), Toast.LENGTH_SHORT);
                    refreshCheckBox(viewDialog, flowLayout, finalI);
                }
            });
            flowLayout.addView(tv);
        }
    }

    /**
     * Adds count units of product id to the cart. This endpoint takes the quantity under the key
     * "number".
     */
    private void upCart(int id, int count) {
        // The request is sent with what = 0 and this listener through the inherited request
        // method.
        Request<String> request  = NoHttp.createStringRequest(AppConfig.GOODCARTADD, RequestMethod.POST);
        Map<String, Object > jsonMap = new HashMap<>();
        jsonMap.put("number", count);
        jsonMap.put("commodityInfoId", id);
        // The map becomes the JSON body, e.g. {"number":2,"commodityInfoId":15} for two units of
        // product 15.
        JSONObject jsonObject = new JSONObject(jsonMap);
        request.setDefineRequestBodyForJson(jsonObject);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Success is checked at two levels: first the HTTP status, then the code string
                // inside the JSON reply. Both values of the code show the server's msg, so the
                // user sees its text either way.
                if (response.getHeaders().getResponseCode() == 200){
                    String string = response.get();
                    Gson gson = new Gson();
                    JavaBean c = gson.fromJson(string,JavaBean.class);
                    if (c.getCode().equals("200")){
                        Toast.makeText(GoodInfoActivity.this,c.getMsg(),Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(GoodInfoActivity.this,c.getMsg(),Toast.LENGTH_LONG).show();
                    }
                }else{
                    // Any HTTP status other than 200 shows the same generic network message as a
                    // failed request.
                    Toast.makeText(GoodInfoActivity.this,"网络异常",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(GoodInfoActivity.this,"网络异常",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }


    /**
     * Places a direct order for count units of product id. This endpoint takes the quantity under the
     * key "num", not "number" as the cart does.
     */
    private void upBuy(int id, int count) {
        Request<String> request  = NoHttp.createStringRequest(AppConfig.GOODORDER, RequestMethod.POST);
        Map<String, Object > jsonMap = new HashMap<>();
        // The body, e.g. {"num":2,"commodityInfoId":15}, differs from the cart body only in this
        // key.
        jsonMap.put("num", count);
        jsonMap.put("commodityInfoId", id);
        JSONObject jsonObject = new JSONObject(jsonMap);
        request.setDefineRequestBodyForJson(jsonObject);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200){
                    String string = response.get();
                    Gson gson = new Gson();
                    JavaBean c = gson.fromJson(string,JavaBean.class);
                    if (c.getCode().equals("200")){
                        Toast.makeText(GoodInfoActivity.this,c.getMsg(),Toast.LENGTH_LONG).show();
                        // The same reply text is parsed a second time as GoodAddressBean, and that
                        // object is what the order screen receives.
                        GoodAddressBean bean = gson.fromJson(string,GoodAddressBean.class);
                        Intent intent = new Intent(GoodInfoActivity.this, OrderInfoActivity.class);
                        intent.putExtra("data",bean);
                        // type 2 is passed to OrderInfoActivity along with the parsed reply.
                        intent.putExtra("type",2);
                        startActivity(intent);
                        // finish closes this screen, so pressing back on the order screen does not
                        // return to the product.
                        finish();
                    }else {
                        Toast.makeText(GoodInfoActivity.this,c.getMsg(),Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(GoodInfoActivity.this,"网络异常",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(GoodInfoActivity.this,"网络异常",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Renders the HTML text into textView with HtmlText. Each embedded image is fetched through
     * Glide and turned into a Bitmap by drawableToBitmap2 before it is handed to the loader
     * callback.
     */
    private void fromText(String text, TextView textView) {
        HtmlText.from(text)
                .setImageLoader(new HtmlImageLoader() {
                    @Override
                    public void loadImage(String url, Callback callback) {
                        Glide.with(GoodInfoActivity.this)
                                .load(url)
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        // Glide may deliver a non-bitmap drawable, such as an
                                        // animated GIF, so it is converted here.
                                        callback.onLoadComplete(drawableToBitmap2(resource));
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        callback.onLoadFailed();
                                    }
                                });
                    }

                    @Override
                    public Drawable getDefaultDrawable() {
                        // The logo serves both as the placeholder while an image loads and as the
                        // image shown when it fails.
                        return ContextCompat.getDrawable(GoodInfoActivity.this, R.drawable.logo);
                    }

                    @Override
                    public Drawable getErrorDrawable() {
                        return ContextCompat.getDrawable(GoodInfoActivity.this, R.drawable.logo);
                    }

                    @Override
                    public int getMaxWidth() {
                        // The limit is the view's width at the moment the image is loaded, read
                        // each time rather than cached.
                        return textView.getWidth();
                    }

                    @Override
                    public boolean fitWidth() {
                        return false;
                    }
                })
                .setOnTagClickListener(new OnTagClickListener() {
                    // Taps on images and links inside the introduction are received but do
                    // nothing.
                    @Override
                    public void onImageClick(Context context, List<String> urlList, int position) {
                    }

                    @Override
                    public void onLinkClick(Context context, String url) {
                    }
                })
                .into(textView);
    }

    /**
     * Returns a BitmapDrawable's own bitmap; any other Drawable type (e.g. an animated GIF) is
     * drawn onto a new bitmap of its size.
     */
    public static final Bitmap drawableToBitmap2(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no natural size,
        // and createBitmap rejects a zero or negative size, so each side is clamped to at least 1.
        // A drawable reporting -1 by -1 becomes a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must cover the canvas, or draw paints nothing or only part of the drawable.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Opens a bottom share sheet: ll_one sends to a single WeChat chat and ll_two to the WeChat
     * timeline. Each option closes the sheet before sharing.
     */
    private void showShareDialog() {
        View viewDialog;
        Dialog wordDialog;
        viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
        wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout ll_one = viewDialog.findViewById(R.id.ll_one);
        LinearLayout ll_two = viewDialog.findViewById(R.id.ll_two);
        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
                ShowWx();
            }
        });
        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
                ShowWxPyq();
            }
        });
        // Same window setup as the cart dialog. The later setCanceledOnTouchOutside(true) lets a
        // tap outside the sheet close it.
        try {
            wordDialog.show();
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = wordDialog.getWindow().getAttributes();
            p.gravity = Gravity.BOTTOM;
            p.width = d.getWidth();
            wordDialog.getWindow().setAttributes(p);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(viewDialog);
            wordDialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
        }
    }

    private void ShowWx() {
        // A fresh API instance is created and registered on every share; when WeChat is not
        // installed the user gets a toast and nothing is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您还没有安装微信", Toast.LENGTH_LONG).show();
            return;
        }
        String url = "www.baidu.com";
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "ceshi";
        msg.description = "aaaaa";
        // The thumbnail is taken from the share icon's current drawable and scaled to 120 by 150
        // pixels.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) im_share.getDrawable();
        Bitmap bmp = bitmapDrawable.getBitmap();
        if (null != bmp) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
            msg.setThumbImage(thumbBmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string tags the request so a WeChat response can be matched to it.
        req.transaction = "webpage";
        req.message = msg;
        // WXSceneSession sends the page into a chat the user picks; ShowWxPyq builds the same kind
        // of message for the timeline scene.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Mirrors ShowWx except for the description text and the timeline scene.
     */
    private void ShowWxPyq() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您还没有安装微信", Toast.LENGTH_LONG).show();
            return;
        }
        String url = "www.baidu.com";
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "ceshi";
        msg.description = "aaaa";
        BitmapDrawable bitmapDrawable = (BitmapDrawable) im_share.getDrawable();
        Bitmap bmp = bitmapDrawable.getBitmap();
        if (null != bmp) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
            msg.setThumbImage(thumbBmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // WXSceneTimeline posts the page to the user's timeline instead of a single chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Bound once in init; the cart dialog declares its own local tv_name and tv_price, which hide
     * these two inside showDialogCart.
     */
    private TextView tv_type, tv_time, tv_price, tv_name, tv_content;
    private Button bt_buy, bt_cart;
    private ImageView back, im_share, icon_list_item;
    private int id;
    /**
     * Set by init and replaced by each sticky event; the dialog header and the button listeners
     * read it at the time they run.
     */
    private GoodBean.DataBean goodBean;
    /**
     * Written by the stepper listener and read when the confirm button is tapped; showDialogCart
     * resets it to 1 on each open.
     */
    private int butCount = 1;

}
