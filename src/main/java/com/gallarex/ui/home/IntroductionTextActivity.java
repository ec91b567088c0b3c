/*
 * Shows one text entry fetched from the server by its id, renders it as HTML, lets the user read
 * and post comments, and shares a link to it on WeChat. init reads the id and two state flags from
 * the launching intent, sets the two icons from those flags, wires the buttons and starts getData.
 * getData fills introductBean, which both share methods need, so sharing does nothing until that
 * request has succeeded. The comment flow runs PostPinlun, then showDialogType, then addPinlun.
 * All three requests go through the base class's request with what code 0 and post the id in a
 * JSON body.
 */
package com.gallarex.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gallarex.R;
import com.gallarex.adapter.PinLinAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.IntroductBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.PingLunListBean;
import com.gallarex.sing.AppConfig;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.wcy.htmltext.HtmlImageLoader;
import me.wcy.htmltext.HtmlText;
import me.wcy.htmltext.OnTagClickListener;

import org.json.JSONObject;

/**
 * 简介
 */
public class IntroductionTextActivity extends BaseActivity {

    private ImageView back;
    private TextView tv_content;
    private TextView tv_tit;
    private LinearLayout ll_pinglun;
    /**
     * Entry id read from the intent extra "data". It falls back to 0 when the extra is absent, and
     * that 0 is then sent in every request and share link.
     */
    private int introductionTextId;
    /**
     * Null until getData gets a 200 reply; ShowWx and ShowWxPyq return early while it is null.
     */
    private IntroductBean introductBean;
    //赞
    private ImageView im_zan;
    //收藏
    private ImageView im_collection;
    private ImageView im_share;
    /**
     * Flag strings from the intent: "0" picks the unset icon and any other value picks the set
     * one. They are read only in init, so this class never changes the two icons afterwards.
     */
    private String isCollection, isFabulous;


    @Override
    public int getLayout() {
        return R.layout.activity_introduction_text;
    }

    /**
     * Order matters here: the views must be found before listeners and icons are set, and the
     * intent extras must be read before getData, which sends introductionTextId.
     */
    @Override
    public void init() {
        back = findViewById(R.id.back);
        tv_content = findViewById(R.id.tv_content);
        tv_tit = findViewById(R.id.tv_tit);
        ll_pinglun = findViewById(R.id.ll_pinglun);
        im_zan = findViewById(R.id.im_zan);
        im_collection = findViewById(R.id.im_collection);
        im_share = findViewById(R.id.im_share);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        introductionTextId = getIntent().getIntExtra("data", 0);
        isCollection = getIntent().getStringExtra("isCollection");
        // Both extras are dereferenced with equals a few lines below, so the launching intent must
        // supply isCollection and isFabulous.
        isFabulous = getIntent().getStringExtra("isFabulous");

        im_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });


        //0是未赞 1是已赞
        if (isFabulous.equals("0")) {
            //未赞
            Glide.with(IntroductionTextActivity.this).load("")
                    .error(R.drawable.zan)
                    .dontAnimate()
                    .into(im_zan);
        } else {
            //已赞
            Glide.with(IntroductionTextActivity.this).load("")
                    .error(R.drawable.xin)
                    .dontAnimate()
                    .into(im_zan);
        }

        //0是未收藏 1是已收藏
        if (isCollection.equals("0")) {
            //未收藏
            Glide.with(IntroductionTextActivity.this).load("")
                    .error(R.drawable.baiwujiaoxing)
                    .dontAnimate()
                    .into(im_collection);
        } else {
            //已收藏
            Glide.with(IntroductionTextActivity.this).load("")
                    .error(R.drawable.wujiaoxin)
                    .dontAnimate()
                    .into(im_collection);
        }

        // Starts the detail request. The title and content stay empty until its reply arrives, and
        // a failed request leaves them empty without any message.
        getData();

        // Lets tv_content scroll its own text, so long rendered content stays reachable inside the
        // view's fixed bounds.
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());


        // Each tap refetches the comment list from the server and opens a fresh dialog, so a
        // comment added earlier shows up on the next tap.
        ll_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostPinlun();
            }
        });

    }


    /**
     * Posts {"introductionTextId": id} and fills the title and content from the reply. Success
     * needs both HTTP 200 and a body containing the exact substring code":200, so a reply whose
     * code is the quoted string "200" does not match and nothing is shown.
     */
    private void getData() {
        //第一个参数是url链接
        //第二个是请求的method类型 GET，POST，PUT，DELETE，HEAD，OPTIONS，PATCH，TRACE(扩展用)
        Request<String> stringRequset = NoHttp.createStringRequest(AppConfig.GET_BUILD_GONGLUE_INFO, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();

        map.put("introductionTextId", introductionTextId);

        JSONObject jsonObject = new JSONObject(map);
        stringRequset.setDefineRequestBodyForJson(jsonObject);

        request(0, stringRequset, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    if (result.contains("code\":200")) {
                        // Kept in the field as well as used here, because the share methods read
                        // its title later.
                        introductBean = new Gson().fromJson(result, IntroductBean.class);
                        if (introductBean != null) {
                            tv_tit.setText(introductBean.getData().getTitle());
                            fromText(introductBean.getData().getContent(), tv_content);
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
     * Renders an HTML string into the given TextView with HtmlText. Each embedded image is fetched
     * by Glide and handed back as a Bitmap through the loader callback.
     */
    private void fromText(String detailTxt, TextView mTvContent) {

        HtmlText.from(detailTxt)
                .setImageLoader(new HtmlImageLoader() {
                    @Override
                    public void loadImage(String url, final Callback callback) {
                        Glide.with(IntroductionTextActivity.this).load(url).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource,
                                                        @Nullable Transition<? super Drawable> transition) {

                                // The callback takes a Bitmap, so the Drawable from Glide is
                                // converted first with drawableToBitmap2.
                                callback.onLoadComplete(drawableToBitmap2(resource));
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                callback.onLoadFailed();
                            }
                        });
                    }

                    // The same logo drawable serves as both the placeholder and the error image.
                    @Override
                    public Drawable getDefaultDrawable() {
                        return ContextCompat.getDrawable(IntroductionTextActivity.this, R.drawable.logo);
                    }

                    @Override
                    public Drawable getErrorDrawable() {
                        return ContextCompat.getDrawable(IntroductionTextActivity.this, R.drawable.logo);
                    }

                    // Read when an image is sized, so it reflects the TextView's width at that
                    // moment.
                    @Override
                    public int getMaxWidth() {
                        return mTvContent.getWidth();
                    }


                    // false asks HtmlText not to stretch smaller images up to the max width.
                    @Override
                    public boolean fitWidth() {
                        return false;
                    }
                })
                .setOnTagClickListener(new OnTagClickListener() {
                    // Both tag handlers are empty, so taps on images and links in the content do
                    // nothing.
                    @Override
                    public void onImageClick(Context context, List<String> imageList, int position) {
                    }

                    @Override
                    public void onLinkClick(Context context, String url) {
                    }
                })
                .into(mTvContent);


    }

    /**
     * Returns the backing Bitmap of a BitmapDrawable directly, without copying it. Any other
     * drawable is drawn onto a new ARGB_8888 bitmap of its intrinsic size.
     */
    public static final Bitmap drawableToBitmap2(Drawable drawable) {
        // A non-bitmap drawable (e.g. an animated GIF) is drawn into a new Bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no natural size, such as a ColorDrawable, report -1, and createBitmap
        // rejects sizes below 1. Each side is therefore clamped to at least 1, so a -1 by 40
        // drawable gives a 1 by 40 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the canvas, or the drawable would draw at whatever bounds it
        // already had, which may be empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Fetches the comment list for this entry and opens the comment dialog with it. A non-200 code
     * shows the server's msg in a toast instead.
     */
    private void PostPinlun() {
        //第一个参数是url链接
        //第二个是请求的method类型 GET，POST，PUT，DELETE，HEAD，OPTIONS，PATCH，TRACE(扩展用)
        Request<String> stringRequset = NoHttp.createStringRequest(AppConfig.GET_BUILD_GONGLUE_PINHLUN, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("introductionTextId", introductionTextId);

        JSONObject jsonObject = new JSONObject(map);
        stringRequset.setDefineRequestBodyForJson(jsonObject);

        request(0, stringRequset, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    // The body is parsed twice: first into JavaBean for code and msg, then, only
                    // when the code string equals "200", into PingLunListBean for the list.
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        PingLunListBean pingLunListBean = new Gson().fromJson(result, PingLunListBean.class);
                        showDialogType(pingLunListBean);
                    } else {
                        Toast.makeText(IntroductionTextActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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
     * Builds a dialog with the comment list and a send box, anchored to the bottom of the screen.
     * It closes only through im_close or by sending.
     */
    private void showDialogType(PingLunListBean pingLunListBean) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_pinglun, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv_nodata = dialogView.findViewById(R.id.tv_nodata);
        EditText et_send = dialogView.findViewById(R.id.et_send);
        ImageView im_close = dialogView.findViewById(R.id.im_close);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tv_search = dialogView.findViewById(R.id.tv_search);
        //评论列表集合
        RecyclerView rv_jifenlist = dialogView.findViewById(R.id.rv_jifenlist);

        ScrollLinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(this);
        linearLayoutManager.setScrollEnabled(false);
        rv_jifenlist.setLayoutManager(linearLayoutManager);

        // An empty list shows tv_nodata in place of the RecyclerView and leaves tv_title with its
        // layout text. Otherwise the title shows the count, so 3 comments give "全部评论3条".
        if (pingLunListBean.getData().size() == 0) {
            tv_nodata.setVisibility(View.VISIBLE);
            rv_jifenlist.setVisibility(View.GONE);
        } else {
            PinLinAdapter linAdapter = new PinLinAdapter(this, 0, R.layout.item_pinglun, pingLunListBean.getData());
            rv_jifenlist.setAdapter(linAdapter);
            tv_title.setText("全部评论" + pingLunListBean.getData().size() + "条");
        }

        //发送
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input is ignored and the dialog stays open. Non-empty text is posted and
                // the dialog closes at once, without waiting for the reply.
                if (!et_send.getText().toString().equals("") && et_send.getText().toString() != null) {
                    addPinlun(et_send.getText().toString());
                    wordDialog.dismiss();
                }
            }
        });

        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
            }
        });

        // Any exception while showing or sizing the dialog is swallowed, so a failure here shows
        // nothing to the user.
        try {
            wordDialog.show();
            //宽度全屏，必须在show下面
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams wlp = wordDialog.getWindow().getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            // The width comes from the default display, so the dialog spans the full screen width.
            wlp.width = display.getWidth();    //设置的窗体宽度
            wordDialog.getWindow().setAttributes(wlp);
            // Together with setCanceledOnTouchOutside(false) below, this keeps the dialog open on
            // back presses and outside taps.
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(dialogView);
            wordDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {

        }
    }

    /**
     * Posts the id and the comment text. The server's msg is shown as a toast whatever the code
     * is, and the comment list is not refreshed here.
     */
    private void addPinlun(String content) {
        //第一个参数是url链接
        //第二个是请求的method类型 GET，POST，PUT，DELETE，HEAD，OPTIONS，PATCH，TRACE(扩展用)
        Request<String> stringRequset = NoHttp.createStringRequest(AppConfig.GET_BUILD_GONGLUE_PINHLUN_ADD, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("introductionTextId", introductionTextId);
        map.put("content", content);

        JSONObject jsonObject = new JSONObject(map);
        stringRequset.setDefineRequestBodyForJson(jsonObject);

        request(0, stringRequset, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        Toast.makeText(IntroductionTextActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        //意思是发送失败
                        Toast.makeText(IntroductionTextActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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
     * Shows a bottom dialog with two share targets: ll_one sends to a WeChat chat and ll_two to
     * the WeChat timeline. Each one closes the dialog before sharing.
     */
    private void showShareDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_share, null);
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
            //宽度全屏，必须在show下面
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams wlp = wordDialog.getWindow().getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = display.getWidth();    //设置的窗体宽度
            wordDialog.getWindow().setAttributes(wlp);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(dialogView);
            // Unlike the comment dialog, this one closes on a tap outside it.
            wordDialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {

        }
    }

    /**
     * Shares the entry to a WeChat chat as a web page link. The link carries introductionTextId as
     * its param, the title comes from introductBean, and no thumbnail is attached.
     */
    private void ShowWx() {
        if (introductBean == null) {
            return;
        }
        String APP_ID = "YOUR_WECHAT_APP_ID"; //微信appid
        // Registers the app id with the WeChat API on every share, then stops with a toast if
        // WeChat is not installed.
        IWXAPI api = WXAPIFactory.createWXAPI(IntroductionTextActivity.this, APP_ID, false);
        //将该app注册到微信
        api.registerApp(APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(IntroductionTextActivity.this, "您还没有安装微信", Toast.LENGTH_LONG).show();
            return;
        }
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = "http://203.0.113.1:8091/textImage?param=" + introductionTextId;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        // introductBean is only set after getData succeeds; before that the share returns above.
        msg.title = introductBean.getData().getTitle();
        msg.setThumbImage(null);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // WXSceneSession sends the link to a single chat; ShowWxPyq differs only in using
        // WXSceneTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Same steps as ShowWx, but posts the link to the WeChat timeline instead of a chat.
     */
    private void ShowWxPyq() {
        if (introductBean == null) {
            return;
        }
        String APP_ID = "YOUR_WECHAT_APP_ID"; //微信appid
        IWXAPI api = WXAPIFactory.createWXAPI(IntroductionTextActivity.this, APP_ID, false);
        //将该app注册到微信
        api.registerApp(APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(IntroductionTextActivity.this, "您还没有安装微信", Toast.LENGTH_LONG).show();
            return;
        }
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = "http://203.0.113.1:8091/textImage?param=" + introductionTextId;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = introductBean.getData().getTitle();
        msg.setThumbImage(null);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
}
