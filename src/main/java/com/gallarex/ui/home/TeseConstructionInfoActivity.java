/*
 * Shows one construction case passed in the Intent: Glide loads its picture into a rounded,
 * center-cropped image, its title goes into a TextView, and HtmlText renders its HTML content.
 * Images inside the HTML are not fetched over the network. loadImage treats each image source as
 * Base64 data, strips a leading part up to a comma and decodes the rest straight into a Bitmap.
 */
package com.gallarex.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.TeseSeverBean;
import com.gallarex.utils.GlideRoundTransform;

import java.util.List;

import me.wcy.htmltext.HtmlImageLoader;
import me.wcy.htmltext.HtmlText;
import me.wcy.htmltext.OnTagClickListener;

public class TeseConstructionInfoActivity extends BaseActivity {
    private ImageView back;

    @Override
    public void init() {
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Expects the ConstructionCase that TeseConstructionCaseActivity puts under data; the
        // lines below use it without a null check, so the Intent must carry one.
        data = (TeseSeverBean.DataBean.ConstructionCase) getIntent().getSerializableExtra("data");
        TextView tvNews = findViewById(R.id.id_tv_list_item);
        TextView dynamics = findViewById(R.id.id_tv_list_info);
        ImageView ImageBook = findViewById(R.id.id_tv_list_item_icon);
        // Disk caching is turned off, so the picture is never written to Glide's disk cache; the
        // error drawable and rounding also come from these options.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_launcher_foreground)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new GlideRoundTransform(5));
        Glide.with(TeseConstructionInfoActivity.this)
                .load(data.getPicture()).error(R.drawable.banner_one).apply(requestOptions)
                .into(ImageBook);
        tvNews.setText(data.getTitle());
        fromText(data.getContent(), dynamics);
    }

    /**
     * Assigned in init from the Intent before it is first read.
     */
    private TeseSeverBean.DataBean.ConstructionCase data;
    public void fromText(String content, TextView textView) {
        HtmlText.from(content).setImageLoader(new HtmlImageLoader() {
            @Override
            public void loadImage(final String url, final Callback callback) {
                // 图片以 Base64 数据内嵌，去掉逗号前的 data URI 前缀后解码
                String regex = ",";
                String mBaseString = url;
                // The source is split only when this gives exactly two pieces: "prefix,payload"
                // keeps "payload", while a source with no comma or with two or more commas is
                // decoded whole.
                if (mBaseString.contains(regex)) {
                    String[] strarr = mBaseString.split(regex);
                    if (strarr.length == 2) {
                        mBaseString = strarr[1];
                    }
                }
                // Base64.decode throws IllegalArgumentException on malformed input, and
                // decodeByteArray returns null for bytes it cannot decode; that null goes to
                // onLoadComplete unchanged.
                byte[] decodedBitmapData = Base64.decode(mBaseString, Base64.DEFAULT);
                Bitmap decordedBitmap = BitmapFactory.decodeByteArray(decodedBitmapData, 0, decodedBitmapData.length);
                callback.onLoadComplete(decordedBitmap);
            }

            @Override
            public Drawable getDefaultDrawable() {
                return ContextCompat.getDrawable(TeseConstructionInfoActivity.this, R.drawable.logo);
            }

            @Override
            public Drawable getErrorDrawable() {
                return ContextCompat.getDrawable(TeseConstructionInfoActivity.this, R.drawable.logo);
            }

            @Override
            public int getMaxWidth() {
                // Read whenever HtmlText asks, so it is 0 before textView has been laid out.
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

    @Override
    public int getLayout() {
        return R.layout.activity_tese_construction_info;
    }
}
