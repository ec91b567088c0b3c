/*
 * Shows a title and an HTML body taken from the Intent extras title and data. HtmlText renders the
 * HTML, and Glide loads its images. Each loaded Drawable becomes a Bitmap through
 * drawableToBitmap2 before it is handed to HtmlText's callback.
 */
package com.gallarex.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;

import java.util.List;

import me.wcy.htmltext.HtmlImageLoader;
import me.wcy.htmltext.HtmlText;
import me.wcy.htmltext.OnTagClickListener;

public class TeseSeverActivity extends BaseActivity {

    private ImageView back;
    private TextView tv_title;
    private String type;
    private String data;
    private TextView tv_content;

    @Override
    public void init() {
        back = findViewById(R.id.back);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        type = getIntent().getStringExtra("title");
        data = getIntent().getStringExtra("data");
        tv_title.setText(type);
        // The data extra is the HTML string itself, not a bean, and it is rendered as soon as init
        // runs.
        fromText(data,tv_content);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void fromText(String content,TextView textView) {

        HtmlText.from(content).setImageLoader(new HtmlImageLoader() {
            @Override
            public void loadImage(final String url, final Callback callback) {
                    // Glide fetches the URL of the image tag. On success the Drawable goes through
                    // drawableToBitmap2 and then onLoadComplete, and on failure onLoadFailed is
                    // called instead.
                    Glide.with(TeseSeverActivity.this).load(url).into(new SimpleTarget<Drawable>() {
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
                return ContextCompat.getDrawable(TeseSeverActivity.this, R.drawable.logo);
            }

            @Override
            public Drawable getErrorDrawable() {
                return ContextCompat.getDrawable(TeseSeverActivity.this, R.drawable.logo);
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
            // Taps on images and links do nothing.
            @Override
            public void onImageClick(Context context, List<String> imageUrlList, int position) {
            }

            @Override
            public void onLinkClick(Context context, String url) {
            }
        }).into(textView);
    }
    /**
     * A BitmapDrawable gives the Bitmap it holds, not a copy; any other Drawable (e.g. an animated
     * GIF) is drawn into a new Bitmap.
     */
    public static final Bitmap drawableToBitmap2(final Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without a natural size,
        // and createBitmap rejects sides below 1, so each side is clamped to at least 1: a -1 by
        // -1 drawable gives a 1 by 1 bitmap, while a 200 by 120 one stays 200 by 120.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable draws only inside its bounds, so they are set to the whole canvas to make it
        // fill the new bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    @Override
    public int getLayout() {
        return R.layout.activity_tese_sever;
    }
}
