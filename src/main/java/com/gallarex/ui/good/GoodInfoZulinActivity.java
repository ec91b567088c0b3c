/*
 * Shows one rental item's detail page and lets the user pick a specification and count, then hands
 * that choice to the order screen. init reads the store id from the launching intent and starts
 * three independent requests. One fills zuLinTypeBean (specifications), one fills the coupon list
 * and one fills data (details, banner images, HTML description). The buy, phone and share handlers
 * read those fields and do nothing useful until they are set. The specification dialog writes the
 * picked specification, count and total into shared fields, which its buy button forwards as
 * extras. EventBus registration lasts only from onStart to onStop.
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
import com.gallarex.bean.BuildGoodZuLinBean;
import com.gallarex.bean.BuildQuanBean;
import com.gallarex.bean.GoodZulinBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.ZuLinTypeBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.order.BuildZuLinOrderActivity;
import com.gallarex.utils.BitmapUtil;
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
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import me.wcy.htmltext.HtmlImageLoader;
import me.wcy.htmltext.HtmlText;
import me.wcy.htmltext.OnTagClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each dialog is built fresh on every tap; the fields below carry the current pick between its
 * listeners and the order intent.
 */
public class GoodInfoZulinActivity extends BaseActivity {
    private ImageView back, im_share, im_head;
    private TextView tv_content, tv_price, tv_name, tv_type, tv_time, tv_quan, phone;
    private Button bt_buy;
    private BGABanner mBanner;
    /**
     * Units chosen with the stepper; showDialogCart resets it to 1 and every total is
     * specificationPrice multiplied by it.
     */
    private int butCount = 1;
    /**
     * Total passed to the order screen; it starts as the item's rent money, then becomes unit
     * price × count once a specification is picked or the stepper moves.
     */
    private double allMoney;
    private GoodZulinBean data;
    private int id;
    private LinearLayout ll_phone, ll_guige;
    /**
     * 9999 means "no specification picked": the buy button refuses to continue while it holds this
     * value, and showDialogCart restores it on every opening.
     */
    private int specificationId = 9999;
    /**
     * Stock of the picked specification; a value of 0 stops the order.
     */
    private int inventory = 0;
    private double shopPledge;
    private ZuLinTypeBean zuLinTypeBean;
    /**
     * Unit price of the last picked specification; showDialogCart does not reset it, so it starts
     * at 0.0 and later keeps the previous pick's price.
     */
    private double specificationPrice;
    /**
     * Read from the intent extra "id" (0 when absent) and appended to all three request URLs.
     */
    private int storeId;
    private String specificationName;
    /**
     * Banner image URLs from the detail response; the first one also becomes the share thumbnail.
     */
    private List<String> imgList = new ArrayList<>();
    /**
     * Refilled with one empty string per image alongside tipList, so all three lists stay the same
     * length.
     */
    private List<String> urlList = new ArrayList<>();
    private List<String> tipList = new ArrayList<>();
    /**
     * Coupons from getType, filled in place and handed to showDialogType.
     */
    List<BuildQuanBean.DataBean> list = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_good_info_zulin;
    }

    @Override
    public void init() {
        // Views are looked up before the requests start, because the response handlers write into
        // them.
        back = findViewById(R.id.back);
        im_share = findViewById(R.id.im_share);
        im_head = findViewById(R.id.im_head);
        tv_content = findViewById(R.id.tv_content);
        bt_buy = findViewById(R.id.bt_buy);
        tv_price = findViewById(R.id.tv_price);
        tv_name = findViewById(R.id.tv_name);
        tv_type = findViewById(R.id.tv_type);
        tv_time = findViewById(R.id.tv_time);
        tv_quan = findViewById(R.id.tv_quan);
        mBanner = findViewById(R.id.banner);
        phone = findViewById(R.id.phone);
        ll_phone = findViewById(R.id.ll_phone);
        ll_guige = findViewById(R.id.ll_guige);
        // Must be set before the three request calls below, since each one builds its URL from
        // storeId.
        storeId = getIntent().getIntExtra("id", 0);
        setOnclisten();
        initBanner();
        // No call here waits for another's response, so every handler that uses fetched data
        // checks for it itself.
        getListType();
        //  获取优惠券
        getType(storeId);
        // 获取物品信息
        getGoodsInfo(storeId);
    }

    private void setOnclisten() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The buy button and the specification row open the same dialog, which also rejects the
        // tap while data or zuLinTypeBean is still null.
        bt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogCart(data);
            }
        });
        ll_guige.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogCart(data);
            }
        });
        im_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        // Passes the field list that getType fills in place, so the dialog shows whatever coupons
        // have arrived by the time of the tap.
        tv_quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogType(list);
            }
        });
        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the details arrive, data is null and the tap is ignored without feedback.
                if (data != null) {
                    if (data.getData().getFunEnter().getContactsNum() != null) {
                        // ACTION_DIAL only opens the dialer with the number filled in; no call is
                        // placed, so no call permission is needed.
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                        phoneIntent.setData(Uri.parse("tel:" + data.getData().getFunEnter().getContactsNum()));
                        startActivity(phoneIntent);
                    } else {
                        Toast.makeText(GoodInfoZulinActivity.this, "暂无电话", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        // Registration here pairs with unregister in onStop. Events reach this screen only while
        // it is started, and the sticky subscriber receives the latest sticky event of its type on
        // each registration.
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetStickyEvent(BuildGoodZuLinBean.Data.RentServeBean message) {
        Log.d("StickyEvents", "onNormalEvent:" + message);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop mirrors the registration made after super.onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Builds the bottom dialog for picking a specification and count. It does nothing until the
     * specification request has filled zuLinTypeBean and the detail request has filled data, so
     * early taps on buy or on the specification row are silently dropped.
     */
    private void showDialogCart(GoodZulinBean bean) {
        // Reset before the null check, so even a dropped tap restarts the count at 1 and clears
        // the earlier pick.
        butCount = 1;
        specificationId = 9999;
        if (zuLinTypeBean == null || data == null) {
            return;
        }
        LayoutInflater factory = LayoutInflater.from(this);
        final View dialogView = factory.inflate(R.layout.dialog_cart, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView buyView = dialogView.findViewById(R.id.im_gx);
        TextView dismissView = dialogView.findViewById(R.id.tv_dimiss);
        TextView nameView = dialogView.findViewById(R.id.tv_name);
        final TextView priceView = dialogView.findViewById(R.id.tv_price);
        final ImageView imgView = dialogView.findViewById(R.id.im_img);
        final TextView tv_xiaoliang = dialogView.findViewById(R.id.tv_xiaoliang);
        final TextView tv_type = dialogView.findViewById(R.id.tv_type);

        // Until a specification is tapped, the dialog shows the item's base rent money, not a
        // specification price.
        allMoney = data.getData().getRentMoney();

        // Shown without a unit here and after a pick, while the stepper's listener appends "元".
        priceView.setText(""+allMoney);
        Glide.with(this).load(data.getData().getRentImgUrl()).dontAnimate()
            .error(R.drawable.logo)
            .into(imgView);

        FlowLayout flowLayout = dialogView.findViewById(R.id.flowLayout);
        flowLayout.removeAllViews();
        // One CheckBox per specification, all styled as unselected at first.
        for (int i = 0; i < zuLinTypeBean.getData().size(); i++) {
            final int position = i;
            CheckBox checkBox = (CheckBox) View.inflate(this, R.layout.item_flowlayout, null);
            checkBox.setText(zuLinTypeBean.getData().get(i).getSpecificationName());
            checkBox.setTextColor(getResources().getColor(R.color.text_color));
            checkBox.setBackground(getResources().getDrawable(R.drawable.app_loginstyle));
            // Copies the tapped specification into the shared fields read by the stepper and buy
            // button, then recomputes the total with the current count, e.g. price 30.0 × butCount
            // 2 = 60.0.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    specificationPrice = zuLinTypeBean.getData().get(position).getSpecificationPrice();
                    specificationId=zuLinTypeBean.getData().get(position).getId();
                    specificationName=zuLinTypeBean.getData().get(position).getSpecificationName();
                    inventory = zuLinTypeBean.getData().get(position).getInventory();
                    shopPledge = zuLinTypeBean.getData().get(position).getShopPledge();
                    allMoney = (specificationPrice) * butCount;
                    priceView.setText(""+allMoney);
                    Glide.with(GoodInfoZulinActivity.this).load(zuLinTypeBean.getData().get(position).getSpecificationImage()).dontAnimate()
                        .error(R.drawable.logo)
                        .into(imgView);
                    tv_type.setText("已选：" + zuLinTypeBean.getData().get(position).getSpecificationName());
                    tv_xiaoliang.setText("剩余" + zuLinTypeBean.getData().get(position).getInventory() + "件");
                    // The row is rebuilt so that only the tapped box gets the selected style.
                    refreshCheckBox(dialogView, flowLayout, position, priceView, imgView, tv_type, tv_xiaoliang);
                }
            });
            flowLayout.addView(checkBox);
        }

        SnappingStepper mSnappingStepper = dialogView.findViewById(R.id.stepper);
        buyView.setText("立即购买");
            // Total = specificationPrice × newValue. Before any pick in this dialog it uses
            // whatever specificationPrice already holds, 0.0 on the first opening.
            mSnappingStepper.setOnValueChangeListener(new SnappingStepperValueChangeListener() {
                @Override
                public void onValueChange(View view, int newValue) {
                    if (view.getId() == R.id.stepper) {
                        butCount = newValue;
                        allMoney = (specificationPrice) * (butCount);
                        priceView.setText(allMoney + "元");
                    }
                }
            });


        // The dialog is made non-cancelable below, so this view and a completed purchase are the
        // only ways to close it.
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
            }
        });

        buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no pick, the toast shows and the dialog stays open.
                if (specificationId == 9999) {
                    Toast.makeText(GoodInfoZulinActivity.this, "请选择规格", Toast.LENGTH_LONG).show();
                    return;
                }
                // The dialog closes before the stock check, so an out-of-stock pick closes it, and
                // reopening resets the pick.
                wordDialog.dismiss();
                if (inventory == 0) {
                    Toast.makeText(GoodInfoZulinActivity.this, "库存不足", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // The order screen gets the whole detail bean plus the pick and count;
                    // finish() then removes this screen, so back returns past it.
                    Intent intent = new Intent(GoodInfoZulinActivity.this, BuildZuLinOrderActivity.class);
                    intent.putExtra("hoomGoodsBean", bean);
                    intent.putExtra("allMoney",allMoney);
                    intent.putExtra("shopPledge",shopPledge);
                    intent.putExtra("typeId", specificationId);
                    intent.putExtra("specificationPrice", specificationPrice);
                    intent.putExtra("count", butCount);
                    intent.putExtra("specificationName",specificationName);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                    finish();
                    return;
                }
            }
        });

        // Window attributes are applied after show(), and any exception here is swallowed, leaving
        // the dialog however far setup got.
        try {
            wordDialog.show();
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = wordDialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            // Full display width at the bottom makes the dialog a bottom sheet.
            lp.width = display.getWidth();
            wordDialog.getWindow().setAttributes(lp);
            // With both flags false, neither back nor a tap outside dismisses the dialog.
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(dialogView);
            wordDialog.setCanceledOnTouchOutside(false);

        } catch (Exception e) {
        }
    }

    /**
     * Clears the row and recreates every CheckBox, styling the one at position as selected. Each
     * new box's listener makes the same field updates as in showDialogCart and calls back here, so
     * every tap rebuilds the whole row with the views captured at dialog creation.
     */
    private void refreshCheckBox(final View dialogView, final FlowLayout flowLayout, final int position, final TextView priceView, final ImageView imgView, final TextView tv_type, final TextView tv_xiaoliang) {
        flowLayout.removeAllViews();
        for (int i = 0; i < zuLinTypeBean.getData().size(); i++) {
            CheckBox checkBox = (CheckBox) View.inflate(this, R.layout.item_flowlayout, null);
            checkBox.setText(zuLinTypeBean.getData().get(i).getSpecificationName());
            if (i == position) {
                checkBox.setTextColor(getResources().getColor(R.color.colorAccent));
                checkBox.setBackground(getResources().getDrawable(R.drawable.app_team_red_corners));
            } else {
                checkBox.setTextColor(getResources().getColor(R.color.text_color));
                checkBox.setBackground(getResources().getDrawable(R.drawable.app_loginstyle));
            }
            final int finalPosition = i;
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    specificationId = zuLinTypeBean.getData().get(finalPosition).getId();
                    specificationName = zuLinTypeBean.getData().get(finalPosition).getSpecificationName();
                    inventory = zuLinTypeBean.getData().get(finalPosition).getInventory();
                    shopPledge = zuLinTypeBean.getData().get(finalPosition).getShopPledge();
                    specificationPrice = zuLinTypeBean.getData().get(finalPosition).getSpecificationPrice();
                    allMoney = (specificationPrice) * butCount;
                    priceView.setText("" + allMoney);
                    Glide.with(GoodInfoZulinActivity.this).load(zuLinTypeBean.getData().get(finalPosition).getSpecificationImage()).dontAnimate()
                        .error(R.drawable.logo)
                        .into(imgView);
                    tv_type.setText("已选：" + zuLinTypeBean.getData().get(finalPosition).getSpecificationName());
                    tv_xiaoliang.setText("剩余" + zuLinTypeBean.getData().get(finalPosition).getInventory() + "件");
                    refreshCheckBox(dialogView, flowLayout, finalPosition, priceView, imgView, tv_type, tv_xiaoliang);
                }
            });
            flowLayout.addView(checkBox);
        }

    }

    /**
     * Renders the HTML description into the TextView through HtmlText. Embedded images are fetched
     * with Glide and handed back as bitmaps, with the logo as default and error image.
     */
    private void fromText(String text, final TextView textView) {

        HtmlText.from(text).setImageLoader(new HtmlImageLoader() {
            @Override
            public void loadImage(String url, final Callback callback) {
                Glide.with(GoodInfoZulinActivity.this).load(url).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The loader callback takes a Bitmap, so Glide's Drawable is converted
                        // first.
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
                return ContextCompat.getDrawable(GoodInfoZulinActivity.this, R.drawable.logo);
            }

            @Override
            public Drawable getErrorDrawable() {
                return ContextCompat.getDrawable(GoodInfoZulinActivity.this, R.drawable.logo);
            }

            @Override
            public int getMaxWidth() {
                // Read from the TextView when the loader asks, so it reflects the view's width at
                // that moment.
                return textView.getWidth();
            }

            @Override
            public boolean fitWidth() {
                return false;
            }
        }).setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onImageClick(Context context, List<String> imageUrlList, int position) {
            }

            @Override
            public void onLinkClick(Context context, String url) {
            }
        }).into(textView);
    }

    /**
     * For a BitmapDrawable the returned bitmap is the drawable's own, not a copy made here; any
     * other Drawable type (e.g. an animated GIF) is drawn onto a new bitmap of its size.
     */
    public static final Bitmap drawableToBitmap2(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1.
        // Clamping makes a -1 × -1 drawable produce a 1 × 1 bitmap instead of throwing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds equal to the bitmap make the drawable draw scaled to fill all of it.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Bottom sheet with two targets: the first shares to a WeChat chat, the second to the WeChat
     * timeline. Each dismisses the sheet before sharing.
     */
    private void showShareDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View dialogView = factory.inflate(R.layout.dialog_share, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout ll_one = dialogView.findViewById(R.id.ll_one);
        LinearLayout ll_two = dialogView.findViewById(R.id.ll_two);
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

        try {
            wordDialog.show();
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = wordDialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = display.getWidth();
            wordDialog.getWindow().setAttributes(lp);
            // Android's setCanceledOnTouchOutside(true) also turns cancelable back on. Because it
            // runs after this line, back and outside taps do close this sheet, unlike the other
            // two dialogs.
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(dialogView);
            wordDialog.setCanceledOnTouchOutside(true);

        } catch (Exception e) {
        }
    }


    /**
     * Shares the page link to a WeChat chat. It does nothing until data has loaded, since its
     * title and description come from the details.
     */
    private void ShowWx() {
        if (data == null) {
            return;
        }
        // The API object is created and registered with the same app id string on every share.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        // Without WeChat installed, only a toast is shown and nothing is sent.
        if (!api.isWXAppInstalled()) {//是否安装了微信
            Toast.makeText(this, "您还没有安装微信", Toast.LENGTH_LONG).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        // The shared link is fixed and does not include storeId; only title, description and
        // thumbnail vary per item.
        webpage.webpageUrl = "http://203.0.113.10:8091/check";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = data.getData().getRentName();
        msg.description = data.getData().getFunEnter().getCorporateName();

        try {
            // The thumbnail comes from the first banner image and is forced to 120 × 120
            // regardless of aspect ratio. Any exception is only printed, and the share is still
            // sent without a thumbnail.
            if (imgList.size() > 0) {
                Bitmap thumb = BitmapUtil.getBitmapurl(imgList.get(0));
                if (thumb != null) {
                    Bitmap bMapScaled = Bitmap.createScaledBitmap(thumb, 120, 120, true);
                    msg.setThumbImage(bMapScaled);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;//分享到微信好友
        api.sendReq(req);
    }

    /**
     * Same steps as ShowWx; only the scene differs, targeting the timeline instead of a chat.
     */
    private void ShowWxPyq() {
        if (data == null) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {//是否安装了微信
            Toast.makeText(this, "您还没有安装微信", Toast.LENGTH_LONG).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://203.0.113.10:8091/check";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = data.getData().getRentName();
        msg.description = data.getData().getFunEnter().getCorporateName();

        try {
            if (imgList.size() > 0) {
                Bitmap thumb = BitmapUtil.getBitmapurl(imgList.get(0));
                if (thumb != null) {
                    Bitmap bMapScaled = Bitmap.createScaledBitmap(thumb, 120, 120, true);
                    msg.setThumbImage(bMapScaled);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享朋友圈
        api.sendReq(req);
    }


    //获取规格
    private void getListType() {
        // GET request whose body is parsed twice: first as JavaBean to compare its code with the
        // string "200", then as ZuLinTypeBean. A different code shows the server's message. A
        // non-200 HTTP status or a failure leaves zuLinTypeBean null, so the specification dialog
        // never opens.
        request(0, NoHttp.createStringRequest(AppConfig.GET_BUILDZULINTYPE + storeId, RequestMethod.GET), new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String body = response.get();
                    JavaBean javaBean = new Gson().fromJson(body, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        zuLinTypeBean = new Gson().fromJson(body, ZuLinTypeBean.class);
                    } else {
                        Toast.makeText(GoodInfoZulinActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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

    //获取详情
    private void getGoodsInfo(int id) {
        // POST request. Success is decided by a substring test on the raw text, so
        // {"code":200,...} passes while "code": 200 with a space or "code":"200" as a string fail.
        // On a pass, data is set before the views are filled.
        request(0, NoHttp.createStringRequest(AppConfig.GET_ZULIN_INFO + id, RequestMethod.POST), new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String s = response.get();
                    if (s.contains("code\":200")) {
                        data = new Gson().fromJson(s, GoodZulinBean.class);
                        // tv_time shows the rent money, not a time.
                        tv_time.setText("" + data.getData().getRentMoney());
                        tv_name.setText(data.getData().getRentName());
                        fromText(data.getData().getRentServeText(), tv_content);
                        Glide.with(GoodInfoZulinActivity.this).load(data.getData().getFunEnter().getCorporateLogo()).dontAnimate()
                                .error(R.drawable.logo)
                                .into(im_head);
                        phone.setText("商家已缴纳" + data.getData().getFunEnter().getBond() + "元诚信金作为所售商品及服务质量的担保金");
                        // The lists are cleared before refilling, so a repeated response does not
                        // duplicate banner images; without a ShopImg list, the banner keeps its
                        // previous images.
                        if (data.getData().getShopImg() != null) {
                            imgList.clear();
                            urlList.clear();
                            tipList.clear();
                            for (GoodZulinBean.Data.ShopImgBean bean : data.getData().getShopImg()) {
                                imgList.add(bean.getShopImage());
                                urlList.add("");
                                tipList.add("");
                            }
                            // tipList holds one empty string per image, so the banner gets
                            // matching lists with blank tips.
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

    //优惠卷
    private void getType(int storeId) {
        // Same substring success test as the detail request. On any other outcome the coupon list
        // is left unchanged, so it stays empty if no response succeeds.
        request(0, NoHttp.createStringRequest(AppConfig.GET_ZULIN_YOUHUIQUAN + storeId, RequestMethod.POST), new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String s = response.get();
                    if (s.contains("code\":200")) {
                        // The list is cleared and refilled, not replaced, so the list reference
                        // stays the same.
                        BuildQuanBean bean = new Gson().fromJson(s, BuildQuanBean.class);
                        if (bean != null) {
                            list.clear();
                            // Each coupon is copied into the shared list one by one.
                            for (int i = 0; i < bean.getData().size(); i++) {
                                list.add(bean.getData().get(i));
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


    private void showDialogType(final List<BuildQuanBean.DataBean> list) {
        // An empty list, including before the coupon response arrives, shows a toast and opens no
        // dialog.
        if (list.size() == 0) {
            Toast.makeText(this, "暂无优惠券", Toast.LENGTH_LONG).show();
            return;
        } else {
            LayoutInflater factory = LayoutInflater.from(this);
            final View dialogView = factory.inflate(R.layout.dialog_build_quan, null);
            final Dialog wordDialog = new Dialog(this, R.style.dialog);
            wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            ImageView tv_sure = dialogView.findViewById(R.id.tv_sure);
            RecyclerView rv_jifenlist = dialogView.findViewById(R.id.rv_jifenlist);
            // A new layout manager and adapter are built on each opening, with scrolling turned
            // off through setScrollEnabled(false).
            ScrollLinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(getContext());
            linearLayoutManager.setScrollEnabled(false);
            rv_jifenlist.setLayoutManager(linearLayoutManager);
            BuildQuanAdapter adapter = new BuildQuanAdapter(getContext(), 2, R.layout.item_build_quan, list);
            rv_jifenlist.setAdapter(adapter);

            // tv_sure is the only way to close this dialog, since it is made non-cancelable below.
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wordDialog.dismiss();
                }
            });
            try {
                wordDialog.show();
                Display display = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = wordDialog.getWindow().getAttributes();
                lp.gravity = Gravity.BOTTOM;
                lp.width = display.getWidth();
                wordDialog.getWindow().setAttributes(lp);
                wordDialog.setCancelable(false);
                wordDialog.getWindow().setContentView(dialogView);
                wordDialog.setCanceledOnTouchOutside(false);

            } catch (Exception e) {
            }

        }
    }

    private void initBanner() {
        // The adapter is set once here; the image list arrives later through setData in
        // getGoodsInfo.
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                // Each item is center-cropped with corners rounded by GlideRoundTransform(5),
                // loaded at high priority, and never written to Glide's disk cache.
                RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.ic_launcher_foreground).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.NONE);
                options = options.transform(new GlideRoundTransform(5));
                Glide.with(GoodInfoZulinActivity.this).load(model).error(R.drawable.banner_one).apply(options).into(itemView);
            }
        });
        // Banner item taps are left empty and do nothing.
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
            }
        });
    }


}
