/*
 * Shows one goods item's detail page, lets the user pick a specification and quantity and then
 * either add it to the cart or go on to the order screen, and shares the item to WeChat. init
 * reads goodId and shopId from the launching Intent and fires four POST requests. Their callbacks
 * fill the shared fields zuCaiBean, myBanner, zuCaiTypeBean and list. The click handlers read
 * those fields, so each action depends on its response having arrived: the specification sheet
 * needs zuCaiBean and zuCaiTypeBean, sharing needs zuCaiBean, and the coupon sheet reads list.
 * Inside the specification sheet, chip taps write typeId, specificationPrice, inventory and
 * specificationName, the stepper writes butCount, and the confirm button reads all of them.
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
import com.gallarex.bean.BuildQuanBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.ZuCaiBean;
import com.gallarex.bean.ZuCaiTypeBean;
import com.gallarex.bean.ZucaiBanner;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.order.BuildZucaiOrderActivity;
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

public class GoodInfZuCaiActivity extends BaseActivity {

    private ImageView back;
    private Button bt_buy;
    /**
     * Quantity set by the stepper in the specification sheet. showDialogCart puts it back to 1
     * each time the sheet is opened, so every new sheet starts at one item.
     */
    private int butCount = 1;
    private ZuCaiBean zuCaiBean;
    private BGABanner mBanner;
    private Button bt_cart;
    private ImageView im_share;
    private LinearLayout ll_guige, ll_phone;
    private LinearLayout ll_cart;
    private ImageView im_shop, im_head;

    @Override
    public int getLayout() {
        return R.layout.activity_good_inf_zu_cai;
    }

    private int goodId;
    private TextView bao;
    private TextView tv_content;
    private TextView name;
    private ZucaiBanner myBanner;

    private List<String> imgList = new ArrayList<>();
    private List<String> urlList = new ArrayList<>();
    private List<String> tipList = new ArrayList<>();
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_quan;
    private TextView tv_time;
    private LinearLayout ll_shop;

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
        im_head = findViewById(R.id.im_head);
        im_shop = findViewById(R.id.im_shop);
        ll_shop = findViewById(R.id.ll_shop);
        ll_guige = findViewById(R.id.ll_guige);
        ll_phone = findViewById(R.id.ll_phone);
        ll_cart = findViewById(R.id.ll_cart);
        name = findViewById(R.id.name);
        bao = findViewById(R.id.bao);
        mBanner = findViewById(R.id.banner);
        tv_quan = findViewById(R.id.tv_quan);
        // A missing extra gives 0, which is then sent as the id in the requests below. getData,
        // getBanner and getListType are keyed on goodId, while getType is keyed on shopId.
        goodId = getIntent().getIntExtra("goodId", 0);
        shopId = getIntent().getIntExtra("shopId", 0);
        // These requests are not ordered against each other or against user taps. The buy, cart,
        // share and phone buttons do nothing until the responses they need have arrived.
        getData(goodId);
        getBanner(goodId);
        getListType(goodId);
        getType(shopId);
        setOnclisten();
        // The banner adapter is attached here, after the requests have been queued; getBanner's
        // callback later hands the banner its list of image URLs.
        initBanner();
    }

    private ZuCaiTypeBean zuCaiTypeBean;
    /**
     * Unit price of the last tapped chip. It is not reset when the sheet opens, so before a chip
     * is tapped in the current sheet the stepper total uses the previous pick's price, or 0.0 if
     * there has been none.
     */
    private double specificationPrice;
    /**
     * 9999 marks "no specification chosen": showDialogCart resets typeId to it and the confirm
     * button refuses to go on while it holds, so a real specification id must differ from 9999.
     */
    private int typeId = 9999;
    private String specificationName;
    /**
     * Stock of the chosen specification; confirming with 0 shows a toast instead of adding or
     * ordering. It is not reset when the sheet opens, but getting past the typeId check needs a
     * chip tap, and that tap overwrites it.
     */
    private int inventory = 0;
    private TextView tv_type;
    /**
     * Coupons filled by getType. The tv_quan listener reads this field at tap time and hands it to
     * showDialogType.
     */
    List<BuildQuanBean.DataBean> list = new ArrayList<>();
    private int shopId;

    /**
     * Wires every click target on the page. The cart, buy and specification-row taps all go
     * through showDialogCart, which returns without showing anything while its data is missing.
     */
    private void setOnclisten() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 makes the sheet's confirm button call upCart.
                showDialogCart(zuCaiBean, 1);
            }
        });
        ll_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is finished after the cart is opened, so going back from the cart
                // does not return here; both shop handlers below do the same.
                startActivity(MyCartActivity.class);
                finish();
            }
        });
        bt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 2 (any value other than 1) makes the confirm button open
                // BuildZucaiOrderActivity.
                showDialogCart(zuCaiBean, 2);
            }
        });
        im_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        ll_guige.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The specification row opens the same buy-mode sheet as bt_buy.
                showDialogCart(zuCaiBean, 2);
            }
        });
        tv_quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogType(list);
            }
        });
        im_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shopId from the launching Intent is passed as "id" with type 1, the same as
                // in the ll_shop handler below.
                Intent intent = new Intent(GoodInfZuCaiActivity.this, ShopActivity.class);
                intent.putExtra("id", shopId);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
            }
        });
        ll_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GoodInfZuCaiActivity.this, ShopActivity.class);
                intent.putExtra("id", shopId);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
            }
        });
        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (zuCaiBean != null) {
                    // ACTION_DIAL only opens the dialer with the number filled in; no call is
                    // placed, so no call permission is involved. The tap does nothing until
                    // getData has stored zuCaiBean.
                    Intent phone = new Intent(Intent.ACTION_DIAL);
                    phone.setData(Uri.parse("tel:" +
                            zuCaiBean.getData().getFunEnter().getContactsNum()));
                    startActivity(phone);
                }
            }
        });

    }


    /**
     * Bottom sheet for choosing a specification and quantity. type 1 adds to the cart and any
     * other value opens the order screen. The specification chips come from zuCaiTypeBean, so
     * nothing opens until both getData and getListType have returned. butCount and typeId are
     * reset, so confirming needs a chip picked in this dialog.
     */
    private  void showDialogCart(ZuCaiBean bean, int type) {
        // Both values are reset before the null check, so even a tap that opens nothing clears the
        // previous pick.
        butCount = 1;
        typeId = 9999;
        if (bean == null || zuCaiTypeBean == null) {
            return;
        }
        final View time_dialog = LayoutInflater.from(this).inflate(R.layout.dialog_cart, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView im_gx = time_dialog.findViewById(R.id.im_gx);
        TextView tv_dimiss = time_dialog.findViewById(R.id.tv_dimiss);
        TextView tv_name = time_dialog.findViewById(R.id.tv_name);
        TextView tv_price = time_dialog.findViewById(R.id.tv_price);
        ImageView im_img = time_dialog.findViewById(R.id.im_img);
        TextView tv_xiaoliang = time_dialog.findViewById(R.id.tv_xiaoliang);
        // Until a chip is tapped, the sheet shows the goods' base price and sales volume from
        // zuCaiBean. A chip tap swaps in that specification's price, image and stock.
        tv_price.setText("" + bean.getData().getPrice());
        tv_xiaoliang.setText("剩余" + bean.getData().getSalesVolume() + "件");
        Glide.with(this)
                .load(bean.getData().getShopGoodsImg())
                .error(R.drawable.logo)
                .dontAnimate()
                .into(im_img);
        FlowLayout flowLayout = time_dialog.findViewById(R.id.flowLayout);
        // Clears any children the inflated layout gives the FlowLayout before one chip per
        // specification is added.
        flowLayout.removeAllViews();
        for (int i = 0; i < zuCaiTypeBean.getData().size(); i++) {
            // Every chip starts with the unselected colours. The selected look appears only after
            // refreshCheckBox rebuilds the row.
            CheckBox tv = (CheckBox) View.inflate(this, R.layout.item_flowlayout, null);
            tv.setText(zuCaiTypeBean.getData().get(i).getSpecificationName());
            tv.setTextColor(getResources().getColor(R.color.text_color));
            tv.setBackground(getResources().getDrawable(R.drawable.app_loginstyle));
            // Copies the index into an effectively final local so the click listener below can
            // capture it.
            int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This listener and the one in refreshCheckBox do the same work, so a change
                    // to what a tap records has to be made in both.
                    typeId = zuCaiTypeBean.getData().get(finalI).getId();
                    specificationPrice = zuCaiTypeBean.getData().get(finalI).getSpecificationPrice();
                    inventory = zuCaiTypeBean.getData().get(finalI).getInventory();
                    specificationName = zuCaiTypeBean.getData().get(finalI).getSpecificationName();
                    tv_price.setText("" + zuCaiTypeBean.getData().get(finalI).getSpecificationPrice());
                    Glide.with(GoodInfZuCaiActivity.this)
                            .load(zuCaiTypeBean.getData().get(finalI).getSpecificationImage())
                            .error(R.drawable.logo)
                            .dontAnimate()
                            .into(im_img);
                    // tv_type is the activity's field, not a view inside the sheet. The chosen
                    // name therefore stays on the detail page after the sheet closes.
                    tv_type.setText("已选：" + zuCaiTypeBean.getData().get(finalI).getSpecificationName());
                    tv_xiaoliang.setText("剩余" + zuCaiTypeBean.getData().get(finalI).getInventory() + "件");
                    // Rebuilding the whole row is how the tapped chip gets highlighted and all the
                    // others go back to the unselected look.
                    refreshCheckBox(time_dialog, flowLayout, finalI, tv_price, im_img, tv_type, tv_xiaoliang);
                }
            });
            flowLayout.addView(tv);
        }

        SnappingStepper stepper = time_dialog.findViewById(R.id.stepper);
        if (type == 1) {
            im_gx.setText("确认添加购物车");
        } else {
            im_gx.setText("立即购买");
        }
        stepper.setOnValueChangeListener(new SnappingStepperValueChangeListener() {
            @Override
            public void onValueChange(View view, int value) {
                // Only the stepper's own id updates the count. The label shows unit price times
                // count: for example 12.5 × 3 gives "37.5元".
                if (view.getId() == R.id.stepper) {
                    butCount = value;
                    tv_price.setText(specificationPrice * butCount + "元");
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
                // The sentinel is still set, so no chip has been tapped in this sheet.
                if (typeId == 9999) {
                    Toast.makeText(GoodInfZuCaiActivity.this, "请选择规格", Toast.LENGTH_LONG).show();
                } else {
                    // The sheet closes before the stock check, so a zero-stock pick shows its
                    // toast after the sheet is already gone.
                    wordDialog.dismiss();
                    if (inventory == 0) {
                        Toast.makeText(GoodInfZuCaiActivity.this, "库存不足", Toast.LENGTH_LONG).show();
                    } else {
                        if (type == 1) {
                            // The shop id comes from the loaded goods data, not from the Intent's
                            // shopId. The price sent is the total: for example 25.0 per unit × 2
                            // gives 50.0.
                            upCart(typeId, zuCaiBean.getData().getShopId(), zuCaiBean.getData().getId(),
                                    butCount,
                                    specificationPrice * butCount);
                        } else {
                            // The order screen gets the unit price and the count separately, and
                            // the whole ZuCaiBean as an Intent extra, which requires ZuCaiBean to
                            // be Serializable or Parcelable.
                            Intent intent = new Intent(GoodInfZuCaiActivity.this, BuildZucaiOrderActivity.class);
                            intent.putExtra("typeId", typeId);
                            intent.putExtra("specificationPrice", specificationPrice);
                            intent.putExtra("count", butCount);
                            intent.putExtra("hoomGoodsBean", zuCaiBean);
                            intent.putExtra("specificationName", specificationName);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        try {
            // The dialog is shown first and only then moved to the bottom, stretched to full width
            // and given its content view. Any exception in this block is caught and dropped
            // without logging.
            wordDialog.show();
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = wordDialog.getWindow().getAttributes();
            p.gravity = Gravity.BOTTOM;
            // Full screen width.
            p.width = d.getWidth();
            wordDialog.getWindow().setAttributes(p);
            // setCancelable(false) is overridden by the setCancelable(true) three lines down, so
            // the back key does close this sheet.
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(time_dialog);
            wordDialog.setCanceledOnTouchOutside(true);
            wordDialog.setCancelable(true);
        } catch (Exception e) {
        }
    }


    /**
     * Recreates every chip, styles the one at position as selected and the rest as unselected, and
     * gives each chip a listener that records its specification and calls this method again with
     * its own index. Chips are rebuilt instead of restyled, so each tap inflates size() new views.
     * time_dialog is only passed along to the recursive call.
     */
    private void refreshCheckBox(View time_dialog, FlowLayout flowLayout, int position, TextView
            tv_price, ImageView im_img, TextView tv_type, TextView tv_xiaoliang) {
        flowLayout.removeAllViews();
        for (int i = 0; i < zuCaiTypeBean.getData().size(); i++) {
            CheckBox tv = (CheckBox) View.inflate(this, R.layout.item_flowlayout, null);
            tv.setText(zuCaiTypeBean.getData().get(i).getSpecificationName());
            if (i == position) {
                tv.setTextColor(getResources().getColor(R.color.colorAccent));
                tv.setBackground(getResources().getDrawable(R.drawable.app_team_red_corners));
            } else {
                tv.setTextColor(getResources().getColor(R.color.text_color));
                tv.setBackground(getResources().getDrawable(R.drawable.app_loginstyle));
            }
            int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    typeId = zuCaiTypeBean.getData().get(finalI).getId();
                    specificationPrice = zuCaiTypeBean.getData().get(finalI).getSpecificationPrice();
                    inventory = zuCaiTypeBean.getData().get(finalI).getInventory();
                    specificationName = zuCaiTypeBean.getData().get(finalI).getSpecificationName();
                    tv_price.setText("" + zuCaiTypeBean.getData().get(finalI).getSpecificationPrice());
                    Glide.with(GoodInfZuCaiActivity.this)
                            .load(zuCaiTypeBean.getData().get(finalI).getSpecificationImage())
                            .error(R.drawable.logo)
                            .dontAnimate()
                            .into(im_img);
                    tv_type.setText("已选：" + zuCaiTypeBean.getData().get(finalI).getSpecificationName());
                    tv_xiaoliang.setText("剩余" + zuCaiTypeBean.getData().get(finalI).getInventory() + "件");
                    refreshCheckBox(time_dialog, flowLayout, finalI, tv_price, im_img, tv_type, tv_xiaoliang);
                }
            });
            flowLayout.addView(tv);
        }

    }


    /**
     * Posts the pick as a JSON body. The outcome is only shown as a toast; nothing on this page
     * changes, and the sheet has already closed.
     */
    private void upCart(int typeId, int disShopId, int goodId, int butCount, double price) {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOODCARTADD, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("shopId", disShopId);//商铺id
        map.put("shopGoodsId", goodId);//商品ID
        map.put("specificationId", typeId);//规格id
        map.put("count", butCount);//数量
        map.put("price", price);//价格
        request.setDefineRequestBodyForJson(new JSONObject(map));
        // Every request in this activity uses what = 0, so callbacks are told apart by their
        // listener, not by what.
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Only an HTTP 200 is parsed. Any other status, and onFailed, give the same
                // generic network toast.
                if (response.getHeaders().getResponseCode() == 200) {
                    String body = response.get();
                    Gson gson = new Gson();
                    JavaBean bean = gson.fromJson(body, JavaBean.class);
                    // code is compared as a string. The body is parsed as JavaBean only to read
                    // code and msg, and both branches show the server's msg.
                    if (bean.getCode().equals("200")) {
                        Toast.makeText(GoodInfZuCaiActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(GoodInfZuCaiActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(GoodInfZuCaiActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(GoodInfZuCaiActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });

    }

    /**
     * Renders the HTML description into textView and loads its embedded images with Glide. Glide
     * delivers a Drawable but the loader callback takes a Bitmap, which is why drawableToBitmap2
     * is used.
     */
    private void fromText(String str, final TextView textView) {
        HtmlText.from(str)      //设置要显示的文本
                .setImageLoader(new HtmlImageLoader() { //设置图片下载的处理方式
                    @Override
                    public void loadImage(String url, final HtmlImageLoader.Callback callback) {
                        Glide.with(GoodInfZuCaiActivity.this).load(url).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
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
                        return ContextCompat.getDrawable(GoodInfZuCaiActivity.this, R.drawable.logo);
                    }

                    @Override
                    public Drawable getErrorDrawable() {
                        return ContextCompat.getDrawable(GoodInfZuCaiActivity.this, R.drawable.logo);
                    }

                    @Override
                    public int getMaxWidth() {
                        // Read when the loader asks for it. If the TextView has not been laid out
                        // yet, getWidth() returns 0.
                        return textView.getWidth();
                    }

                    @Override
                    public boolean fitWidth() {
                        return false;
                    }
                })
                .setOnTagClickListener(new OnTagClickListener() {
                    @Override
                    public void onLinkClick(Context context, String url) {

                    }

                    @Override
                    public void onImageClick(Context context, List<String> imageUrlList, int position) {

                    }
                })
                .into(textView);  //将结果显示到控件上
    }


    /**
     * Returns a BitmapDrawable's own bitmap; any other Drawable type (e.g. an animated GIF) is
     * drawn onto a new bitmap of its size.
     */
    public static final Bitmap drawableToBitmap2(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and createBitmap rejects a side below 1.
        // Each side is therefore clamped to at least 1, so a size-less drawable becomes a 1×1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds have to match the canvas; otherwise the drawable would draw at whatever
        // bounds it already had.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Bottom sheet with two share targets: ll_one sends to a chat through ShowWx and ll_two to the
     * timeline through ShowWxPyq. Each option closes the sheet before sending.
     */
    private void showShareDialog() {
        final View time_dialog = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout ll_one = time_dialog.findViewById(R.id.ll_one);
        LinearLayout ll_two = time_dialog.findViewById(R.id.ll_two);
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
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = wordDialog.getWindow().getAttributes();
            p.gravity = Gravity.BOTTOM;
            p.width = d.getWidth();
            wordDialog.getWindow().setAttributes(p);
            // Left non-cancelable, so the back key does not close this sheet; a tap outside or one
            // of the two options does.
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(time_dialog);
            wordDialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
        }
    }

    /**
     * Shares a webpage card to a WeChat chat. It does nothing until zuCaiBean has loaded.
     */
    private void ShowWx() {
        if (zuCaiBean == null) {
            return;
        }
        // The API object is created and registered again on every share instead of being kept in a
        // field.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // If WeChat is not installed, a toast is shown and the method stops before any message is
        // built.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您还没有安装微信", Toast.LENGTH_LONG).show();
            return;
        }
        // The shared link is a fixed URL, the same for every goods item; only the title and
        // description come from zuCaiBean.
        String url = "http://203.0.113.10:8091/check";
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = zuCaiBean.getData().getShopGoodsName();  //标题
        msg.description = zuCaiBean.getData().getCorporateName();//描述

        try {
            // The thumbnail is taken from whatever the first banner slot currently shows. If that
            // drawable is null or is not a BitmapDrawable, the call or cast throws, the exception
            // is caught, and the card is sent without a thumbnail.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) mBanner.getItemImageView(0).getDrawable();
            Bitmap bmp = bitmapDrawable.getBitmap();
            if (bmp != null) {
                // Scaled to a fixed 120×150 with filtering, whatever the source's aspect ratio.
                Bitmap thumb = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                msg.setThumbImage(thumb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // WXSceneSession sends the card to a single chat. ShowWxPyq builds the same card and
        // differs only in using WXSceneTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Posts the same webpage card as ShowWx, but to the WeChat timeline.
     */
    private void ShowWxPyq() {
        if (zuCaiBean == null) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您还没有安装微信", Toast.LENGTH_LONG).show();
            return;
        }

        String url = "http://203.0.113.10:8091/check";
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;


        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = zuCaiBean.getData().getShopGoodsName();  //标题
        msg.description = zuCaiBean.getData().getCorporateName();//描述
        try {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) mBanner.getItemImageView(0).getDrawable();
            Bitmap bmp = bitmapDrawable.getBitmap();
            if (bmp != null) {
                Bitmap thumb = Bitmap.createScaledBitmap(bmp, 120, 150, true);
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

    /**
     * 获取数据
     */
    private void getData(int id) {
        // The goods id is sent under the form key "shopId".
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BUILDZHUCAI_INFO, RequestMethod.POST);
        request.add("shopId", id);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Unlike upCart, a non-200 status or a failed request leaves the page blank with
                // no toast.
                if (response.getHeaders().getResponseCode() == 200) {
                    String body = response.get();
                    Gson gson = new Gson();
                    // The body is parsed twice: first as JavaBean to read code and msg, then, when
                    // code is "200", as ZuCaiBean for the full data.
                    JavaBean bean = gson.fromJson(body, JavaBean.class);
                    if (bean.getCode().equals("200")) {
                        zuCaiBean = new Gson().fromJson(body, ZuCaiBean.class);
                        if (zuCaiBean.getData() != null) {
                            fromText(zuCaiBean.getData().getDescrobe(), tv_content);
                            tv_name.setText(zuCaiBean.getData().getShopGoodsName());
                            // tv_price receives the sales volume and tv_time receives the price.
                            tv_price.setText("销量：" + zuCaiBean.getData().getSalesVolume());
                            tv_time.setText(zuCaiBean.getData().getPrice() + "");
                            //商家
                            name.setText(zuCaiBean.getData().getFunEnter().getCorporateName());
                            // The merchant's bond amount from getFunEnter() is placed inside a
                            // fixed sentence.
                            bao.setText("商家已缴纳" + zuCaiBean.getData().getFunEnter().getBond() + "元诚信金作为所售商品及服务质量的担保金");
                            Glide.with(GoodInfZuCaiActivity.this)
                                    .load(zuCaiBean.getData().getFunEnter().getCorporateLogo())
                                    .error(R.drawable.logo)
                                    .dontAnimate()
                                    .into(im_head);
                        }
                    } else {
                        Toast.makeText(GoodInfZuCaiActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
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
     * 初始化 Banner
     */
    private void initBanner() {
        // Each banner slot loads with center-crop, rounded corners of radius 5 through
        // GlideRoundTransform and high priority. With DiskCacheStrategy.NONE nothing is written to
        // or read from Glide's disk cache.
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_launcher_foreground) //设置错误图片 加载失败显示的图片
                        .priority(Priority.HIGH)    //设置优先级
                        .diskCacheStrategy(DiskCacheStrategy.NONE).transform(new GlideRoundTransform(5));
                Glide.with(GoodInfZuCaiActivity.this).load(model)
                        .error(R.drawable.banner)
                        .apply(options)
                        .into(itemView);


            }
        });
        // Banner taps are ignored.
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
            }
        });

    }


    /**
     * 获取Banner
     */
    private void getBanner(int shopId) {

        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BANNER_ZUCAI, RequestMethod.POST);

        // Banner images are requested with the goods id passed in from init.
        request.add("shopId", shopId);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String body = response.get();
                    Gson gson = new Gson();
                    JavaBean bean = gson.fromJson(body, JavaBean.class);
                    if (bean.getCode().equals("200")) {

                        myBanner = new Gson().fromJson(body, ZucaiBanner.class);
                        // With an empty image list a toast is shown and the banner keeps whatever
                        // it already had, because the lists are cleared only in the non-empty
                        // branch.
                        if (myBanner.getData().size() != 0) {
                            imgList.clear();
                            tipList.clear();
                            urlList.clear();
                            for (ZucaiBanner.DataBean dataBean : myBanner.getData()) {
                                imgList.add(dataBean.getShopImage());
                                // Adding one empty tip per image keeps tipList the same length as
                                // imgList, because setData pairs the two lists.
                                tipList.add("");
                                urlList.add("");
                            }
                            mBanner.setData(imgList, tipList);
                        } else {
                            Toast.makeText(GoodInfZuCaiActivity.this, "商品主图暂未上传！", Toast.LENGTH_LONG).show();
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
     * 获取列表规格数据
     */
    private void getListType(int id) {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BUILDZUCAI_TYPE,
                RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("shopId", id);
        // This request sends a JSON body, while getData and getBanner send form parameters.
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String body = response.get();
                    Gson gson = new Gson();
                    JavaBean bean = gson.fromJson(body, JavaBean.class);
                    if (bean.getCode().equals("200")) {
                        // Storing zuCaiTypeBean is what lets showDialogCart open. If code is not
                        // "200" it stays null, and the specification sheet never appears.
                        zuCaiTypeBean = new Gson().fromJson(body, ZuCaiTypeBean.class);
                    } else {
                        Toast.makeText(GoodInfZuCaiActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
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
     * 获取优惠劵
     */
    private void getType(int id) {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BUILD_YOUHUIQUAN,
                RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        // The shop id from the Intent is sent under the key "disShopId".
        map.put("disShopId", id);
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String body = response.get();
                    // Success is a raw substring test, not a parsed code. It matches a numeric 200
                    // written with no space, as in {"code":200,...}, but not "code": 200 or a
                    // quoted "200".
                    if (body.contains("code\":200")) {
                        BuildQuanBean imResult = new Gson().fromJson(body, BuildQuanBean.class);
                        if (imResult != null) {
                            // The list is cleared and refilled in place, so a later successful
                            // response replaces the earlier coupons.
                            list.clear();
                            for (int i = 0; i < imResult.getData().size(); i++) {
                                list.add(imResult.getData().get(i));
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
     * 优惠劵
     */
    private void showDialogType(List<BuildQuanBean.DataBean> list) {
        // An empty list, including one whose request has not returned yet, gives a toast instead
        // of a sheet.
        if (list.size() == 0) {
            Toast.makeText(this, "暂无优惠券", Toast.LENGTH_LONG).show();
            return;
        }
        final View time_dialog = LayoutInflater.from(this).inflate(R.layout.dialog_build_quan, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView tv_sure = time_dialog.findViewById(R.id.tv_sure);
        RecyclerView rv_jifenlist = time_dialog.findViewById(R.id.rv_jifenlist);
        // Scrolling is turned off on the coupon list's layout manager.
        ScrollLinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(getContext());
        linearLayoutManager.setScrollEnabled(false);
        rv_jifenlist.setLayoutManager(linearLayoutManager);
        BuildQuanAdapter adapter = new BuildQuanAdapter(getContext(), 1,
                R.layout.item_build_quan, list);
        // The adapter is given the same list instance that getType fills.
        rv_jifenlist.setAdapter(adapter);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
            }
        });
        try {
            wordDialog.show();
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = wordDialog.getWindow().getAttributes();
            p.gravity = Gravity.BOTTOM;
            p.width = d.getWidth();
            wordDialog.getWindow().setAttributes(p);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(time_dialog);
            // Unlike the other dialogs, a tap outside does not close this one. It closes only
            // through tv_sure: setCancelable(false) is not overridden here, so the back key does not.
            wordDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
        }
    }
}
