package com.gallarex.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.gallarex.R;
import com.gallarex.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picked or photographed image (the intent's data Uri) to its centred square, shows the
 * result, and on confirm saves it as a JPEG in the cache dir and returns its content Uri (through
 * the app's FileProvider) as the result data with RESULT_OK. EditInfoActivity turns that Uri back
 * into a file path and uploads it as the head image.
 */
public class ClipImageActivity extends BaseActivity {

    /** The longest side of the image that is decoded, and the side of the saved square. */
    private static final int MAX_SIZE = 800;

    private ImageView back;
    private TextView tv_title;
    private ImageView im_img;
    private Button bt_commit;
    private Bitmap clipped;

    @Override
    public int getLayout() {
        return R.layout.activity_clip_image;
    }

    @Override
    public void init() {
        back = findViewById(R.id.back);
        tv_title = findViewById(R.id.tv_title);
        im_img = findViewById(R.id.im_img);
        bt_commit = findViewById(R.id.bt_commit);
        tv_title.setText("裁剪图片");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // A null Uri, an unreadable stream or an undecodable image all end the screen with
        // RESULT_CANCELED.
        Uri uri = getIntent().getData();
        Bitmap source = uri == null ? null : decode(uri);
        if (source == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The rotation is read from the same Uri, through a stream of its own.
        clipped = centreSquare(source, readRotation(uri));
        im_img.setImageBitmap(clipped);
    }

    /**
     * Decodes the image scaled down by a power of two so its longest side is near MAX_SIZE.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the size and returns no bitmap.
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            int sample = 1;
            // Doubles the sample while the halved size still reaches MAX_SIZE, so 4000x3000 gives
            // sample 4 and decodes at 1000x750. An image under 1600 on its longest side decodes at
            // full size. If the bounds pass fails, the sizes are -1 and sample stays 1.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIZE) {
                sample *= 2;
            }
            // The first stream has been consumed, so the second pass opens a new one.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** The rotation a camera photo is stored with, in degrees (0 when unknown). */
    private int readRotation(Uri uri) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return 0;
            }
            // A third stream is opened, because ExifInterface needs the stream from its start.
            ExifInterface exif = new ExifInterface(in);
            in.close();
            // Gives 0, 90, 180 or 270.
            return exif.getRotationDegrees();
        } catch (IOException | SecurityException e) {
            return 0;
        }
    }

    /**
     * The largest centred square, turned upright and scaled to at most MAX_SIZE; for example a
     * 1200x800 picture gives the 800x800 square from x 200 to 1000.
     */
    private static Bitmap centreSquare(Bitmap source, int rotation) {
        int side = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - side) / 2;
        int y = (source.getHeight() - side) / 2;
        Matrix matrix = new Matrix();
        // Scaling is applied before the rotation. Since the region is a centred square, rotating
        // it gives the same square as cropping the upright image.
        if (side > MAX_SIZE) {
            float scale = (float) MAX_SIZE / side;
            matrix.postScale(scale, scale);
        }
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        // The true flag filters when scaling. A 1000x750 decode gives side 750 from x 125, with no
        // scaling.
        return Bitmap.createBitmap(source, x, y, side, side, matrix, true);
    }

    private void save() {
        // Guards a tap when no image was clipped.
        if (clipped == null) {
            return;
        }
        // A folder of its own, so that reading the Uri back (which may copy the file into the
        // cache dir under its own name) never writes over the file it reads.
        File dir = new File(getCacheDir(), "clip");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A timestamped name, so each save writes a new file.
        File file = new File(dir, "clip_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_LONG).show();
            // The finally block still closes the stream before this return.
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The authority must match a declared FileProvider whose paths cover cache/clip, or
        // getUriForFile throws IllegalArgumentException.
        Uri result = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent intent = new Intent();
        intent.setData(result);
        // Lets the receiver of the result read the Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setResult(RESULT_OK, intent);
        finish();
    }
}
