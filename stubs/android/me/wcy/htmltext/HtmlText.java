// Stand-in for the HtmlText library (not served here): renders an HTML string into a TextView
// with android.text.Html. <img> pictures come from an HtmlImageLoader (placeholder first, the
// loaded bitmap when it arrives), and taps on images and links go to an OnTagClickListener.
package me.wcy.htmltext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HtmlText {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String source;
    private HtmlImageLoader imageLoader;
    private OnTagClickListener onTagClickListener;

    private HtmlText(String source) {
        this.source = source == null ? "" : source;
    }

    public static HtmlText from(String source) {
        return new HtmlText(source);
    }

    public HtmlText setImageLoader(HtmlImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public HtmlText setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
        return this;
    }

    public void into(final TextView textView) {
        final Context context = textView.getContext();
        final List<ImageHolder> holders = new ArrayList<>();
        Html.ImageGetter getter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String url) {
                ImageHolder holder = new ImageHolder(url);
                if (imageLoader != null) {
                    holder.show(imageLoader.getDefaultDrawable(), textView, imageLoader);
                }
                holders.add(holder);
                return holder;
            }
        };
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= 24) {
            spanned = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, getter, null);
        } else {
            spanned = Html.fromHtml(source, getter, null);
        }
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        // <p> leaves trailing blank lines
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text.delete(text.length() - 1, text.length());
        }
        if (onTagClickListener != null) {
            addImageClicks(text, context);
            addLinkClicks(text, context);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // loads start once the text is in place, so a quick answer can refresh it
        if (imageLoader != null) {
            for (ImageHolder holder : holders) {
                load(holder, textView);
            }
        }
    }

    private void addImageClicks(final SpannableStringBuilder text, final Context context) {
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        Arrays.sort(spans, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan a, ImageSpan b) {
                return Integer.compare(text.getSpanStart(a), text.getSpanStart(b));
            }
        });
        List<String> urls = new ArrayList<>();
        for (ImageSpan span : spans) {
            urls.add(span.getSource());
        }
        final List<String> imageUrls = Collections.unmodifiableList(urls);
        for (int i = 0; i < spans.length; i++) {
            final int position = i;
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onTagClickListener.onImageClick(context, imageUrls, position);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // images keep their look
                }
            }, text.getSpanStart(spans[i]), text.getSpanEnd(spans[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void addLinkClicks(SpannableStringBuilder text, final Context context) {
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            final String url = span.getURL();
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onTagClickListener.onLinkClick(context, url);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void load(final ImageHolder holder, final TextView textView) {
        final HtmlImageLoader loader = imageLoader;
        loader.loadImage(holder.url, new HtmlImageLoader.Callback() {
            @Override
            public void onLoadComplete(final Bitmap bitmap) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            holder.show(loader.getErrorDrawable(), textView, loader);
                        } else {
                            holder.showBitmap(bitmap, textView, loader);
                        }
                        refresh(textView, holder);
                    }
                });
            }

            @Override
            public void onLoadFailed() {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        Drawable error = loader.getErrorDrawable();
                        if (error != null) {
                            holder.show(error, textView, loader);
                            refresh(textView, holder);
                        }
                    }
                });
            }
        });
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    /** Re-sets the text so the new picture size is laid out, if the view still shows it. */
    private static void refresh(TextView textView, ImageHolder holder) {
        CharSequence current = textView.getText();
        if (!(current instanceof Spanned)) {
            return;
        }
        Spanned spanned = (Spanned) current;
        for (ImageSpan span : spanned.getSpans(0, spanned.length(), ImageSpan.class)) {
            if (span.getDrawable() == holder) {
                textView.setText(current);
                return;
            }
        }
    }

    /** Widest allowed picture: the loader's value, else the TextView's or screen's width. */
    private static int maxWidth(TextView textView, HtmlImageLoader loader) {
        int max = loader.getMaxWidth();
        if (max <= 0) {
            max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        }
        if (max <= 0) {
            max = textView.getResources().getDisplayMetrics().widthPixels;
        }
        return max;
    }

    /** The drawable an ImageSpan holds; its content is swapped when the picture arrives. */
    private static final class ImageHolder extends Drawable {

        final String url;
        private Drawable inner;

        ImageHolder(String url) {
            this.url = url;
        }

        void show(Drawable drawable, TextView textView, HtmlImageLoader loader) {
            if (drawable == null) {
                return;
            }
            setContent(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), textView, loader);
        }

        void showBitmap(Bitmap bitmap, TextView textView, HtmlImageLoader loader) {
            BitmapDrawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
            setContent(drawable, bitmap.getWidth(), bitmap.getHeight(), textView, loader);
        }

        private void setContent(Drawable drawable, int width, int height, TextView textView,
                                HtmlImageLoader loader) {
            width = Math.max(0, width);
            height = Math.max(0, height);
            int max = maxWidth(textView, loader);
            if (width > 0 && height > 0 && (width > max || (loader.fitWidth() && width < max))) {
                height = Math.round(height * (max / (float) width));
                width = max;
            }
            inner = drawable;
            drawable.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (inner != null) {
                inner.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (inner != null) {
                inner.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (inner != null) {
                inner.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
