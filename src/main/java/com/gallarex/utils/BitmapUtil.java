/*
 * Provides two kinds of image help: setWidthHeightRatio squares an ImageView, deferring to a
 * posted runnable while the view has no width yet, and getBitmap fetches a url into a small
 * thumbnail. The fetch runs on the shared daemon EXECUTOR while the caller blocks on the Future
 * for up to TIMEOUT_MS. download reads the whole HTTP body into memory and hands the bytes to
 * decodeThumb, which subsamples and then scales so the longest side is at most THUMB_SIZE.
 * Failures along this path end as null rather than as exceptions.
 */
package com.gallarex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Bitmap helpers: square image views, and small thumbnails downloaded from a url
 * (WeChat share thumbs must stay small).
 */
public class BitmapUtil {

    /**
     * Pixel limit for the thumbnail's longest side; decodeThumb also uses it as the floor for
     * subsampling.
     */
    private static final int THUMB_SIZE = 120;
    /**
     * How long getBitmap's caller waits for the whole fetch and decode, separate from the socket
     * timeouts below.
     */
    private static final long TIMEOUT_MS = 5000;
    /**
     * Applied to the connect and to each read separately, so a slow download can outlast it;
     * getBitmap's wait still caps the caller.
     */
    private static final int CONNECT_TIMEOUT_MS = 4000;

    // daemon threads, so a stuck download never keeps the process alive
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // The pool is cached: a fetch reuses an idle thread or starts a new one, with no upper
            // bound on concurrent threads.
            Thread t = new Thread(r, "BitmapUtil");
            t.setDaemon(true);
            return t;
        }
    });

    /** Makes the view's height equal to its width (square), now or once it is laid out. */
    public static void setWidthHeightRatio(final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // A view not yet laid out reports width 0, so the resize is posted; if the width is still
        // 0 when it runs, applySquare does nothing.
        if (imageView.getWidth() > 0) {
            applySquare(imageView);
        } else {
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    applySquare(imageView);
                }
            });
        }
    }

    private static void applySquare(ImageView imageView) {
        int width = imageView.getWidth();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Skipping when the height already matches avoids a setLayoutParams call, which would
        // request another layout.
        if (width <= 0 || lp == null || lp.height == width) {
            return;
        }
        lp.height = width;
        imageView.setLayoutParams(lp);
    }

    /**
     * Downloads the image on a background thread and waits at most 5 s for it, so it may be
     * called on the UI thread. Returns a thumbnail (longest side 120 px), or null on failure.
     */
    public static Bitmap getBitmap(final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Future<Bitmap> future = EXECUTOR.submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return download(url);
            }
        });
        try {
            // Timeout, interruption and any exception or error from download all land in this
            // catch and become null; cancel(true) interrupts the worker thread.
            return future.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            future.cancel(true);
            return null;
        }
    }

    /** Same as getBitmap. */
    public static Bitmap getBitmapurl(String url) {
        return getBitmap(url);
    }

    private static Bitmap download(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(CONNECT_TIMEOUT_MS);
        conn.setDoInput(true);
        try {
            // A non-200 status gives null without reading the body; connection and read errors
            // throw and end in getBitmap's catch.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            // The body is buffered whole because decodeThumb decodes the same bytes twice.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return decodeThumb(out.toByteArray());
        } finally {
            conn.disconnect();
        }
    }

    // 先按 inSampleSize 解码，再缩放到 THUMB_SIZE 以内
    private static Bitmap decodeThumb(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels; a zero or
        // negative size means the bytes are not a decodable image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while both sides would stay at least THUMB_SIZE after halving.
        // Example: 1000x800 goes to 2 (500x400), then 4 (250x200); at 8 the height would be 100,
        // so the sample stays 4.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return null;
        }
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (max <= THUMB_SIZE) {
            return bitmap;
        }
        // Continuing the example: a 250x200 decode gives scale 120/250 = 0.48, so the result is
        // 120x96. Math.max keeps each side at least 1 for very thin images.
        float scale = (float) THUMB_SIZE / max;
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        // createScaledBitmap can return the same object when the size does not change, so the
        // source is recycled only when a new bitmap was made.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
