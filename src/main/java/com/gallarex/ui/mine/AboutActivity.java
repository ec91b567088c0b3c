/*
 * Shows one of two server-provided HTML pages, chosen by the int extra type. Type 1 sets the title
 * and loads content from AppConfig.BANGZHANG_US through getdataFive; type 2 loads from
 * AppConfig.ABOUT_US through getData. When a loader gets a successful reply with non-null data, it
 * passes the HTML content to fromText, which renders it into tv_content with HtmlText. Images
 * inside the HTML are fetched with Glide and handed back as bitmaps through drawableToBitmap2. The
 * logo drawable is used as both the default and the error image.
 */
package com.gallarex.ui.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.AboutBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.XieyiTwoBean;
import com.gallarex.sing.AppConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

import me.wcy.htmltext.HtmlImageLoader;
import me.wcy.htmltext.HtmlText;
import me.wcy.htmltext.OnTagClickListener;

//平台保障服务 / 关于我们
public class AboutActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_content;
    private ImageView back;
    /**
     * Defaults to 1 here, and again when the launching intent carries no type extra.
     */
    private int type = 1;

    @Override
    public int getLayout() {
        return R.layout.activity_about;
    }

    @Override
    public void init() {

        back = findViewById(R.id.back);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);

        type = getIntent().getIntExtra("type", 1);
        // Any type other than 1 or 2 leaves the title and content unchanged and sends no request.
        if (type == 1) {
            tv_title.setText("平台保障服务");
            getdataFive();
        } else if (type == 2) {
            tv_title.setText("关于我们");
            getData();
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A reply counts as success only when the HTTP code is 200 and the raw body contains the
     * substring code":200. Any other outcome, including a failed request, leaves the content empty
     * and shows no message.
     */
    private void getData() {
        try {
            Request<String> request = NoHttp.createStringRequest(
                    AppConfig.ABOUT_US, RequestMethod.POST);
            request(0, request, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    if (response.getHeaders().getResponseCode() == 200) {
                        String result = response.get();
                        Gson gson = new Gson();
                        if (result.contains("code\":200")) {
                            AboutBean aboutBean = gson.fromJson(result, AboutBean.class);
                            if (aboutBean.getData() != null) {
                                // The null check on data guards the getContent call.
                                fromText(aboutBean.getData().getContent(), tv_content);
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
     * Uses a two-step parse. JavaBean is read first and its code is compared with the string 200
     * through equals; only then is the body parsed again as XieyiTwoBean for its content. Any
     * other code shows the server's msg in a toast, while a non-200 HTTP reply or a failed request
     * shows nothing.
     */
    private void getdataFive() {
        Request<String> mRequest = NoHttp.createStringRequest(AppConfig.BANGZHANG_US, RequestMethod.POST);

        request(0, mRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean bean = new Gson().fromJson(result, JavaBean.class);
                    if (bean.getCode().equals("200")) {
                        XieyiTwoBean xieyiBean = new Gson().fromJson(result, XieyiTwoBean.class);
                        if (xieyiBean.getData() != null) {

                            fromText(xieyiBean.getData().getContent(), tv_content);
                        }
                    } else {
                        Toast.makeText(AboutActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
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

    private void fromText(String content, TextView textView) {
        // The builder is fully configured before into(textView), which renders the HTML into the
        // view.
        HtmlText.from(content)      //要转换的html文本
                .setImageLoader(new HtmlImageLoader() {
                    @Override
                    public void loadImage(String url, final Callback callback) {
                        // Glide delivers a Drawable, which is converted to a Bitmap before being
                        // passed to the loader's callback.
                        Glide.with(AboutActivity.this)
                                .load(url)
                                .into(new SimpleTarget<Drawable>() {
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
                        // Both the default and the error drawable are the logo.
                        return ContextCompat.getDrawable(AboutActivity.this, R.drawable.logo);
                    }

                    @Override
                    public Drawable getErrorDrawable() {
                        return ContextCompat.getDrawable(AboutActivity.this, R.drawable.logo);
                    }

                    @Override
                    public int getMaxWidth() {
                        // Images are limited to the text view's current width in pixels.
                        return textView.getWidth();
                    }

                    @Override
                    public boolean fitWidth() {
                        // 不拉伸图片
                        return false;
                    }
                }).setOnTagClickListener(new OnTagClickListener() {
            // Both tap handlers are empty, so tapping an image or a link in the content does
            // nothing.
            @Override
            public void onImageClick(Context context, List<String> imageList, int position) {

            }

            @Override
            public void onLinkClick(Context context, String url) {

            }
        }).into(textView);         //设置要显示的 textView
    }

    /**
     * drawable转换bitmap
     */
    public static final Bitmap drawableToBitmap2(Drawable drawable) {
        // A BitmapDrawable already holds a bitmap, which is returned as is without drawing.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Any other drawable is painted onto a new ARGB_8888 bitmap sized to its intrinsic size.
        // Math.max keeps each side at least 1, because drawables without an intrinsic size report
        // -1; such a drawable therefore gives a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the whole canvas makes draw fill the bitmap, since a drawable's
        // default bounds are empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
