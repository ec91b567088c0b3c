package com.gallarex;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.gallarex.ui.mine.MyQrcodeActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My QR code: the code picture and the id of the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class MyQrcodeActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void showsTheCodeOfTheUser() {
        // The user from newUser is the one logged in, so tv_code must show its id.
        JsonObject user = LoginActivityTest.newUser("qr1111");
        MyQrcodeActivity qr = Robolectric.buildActivity(MyQrcodeActivity.class).setup().get();
        TestSupport.waitUntil(() -> TestSupport.text(qr, R.id.tv_code).equals(user.get("id").getAsString()));
        ImageView code = qr.findViewById(R.id.im_code);
        // The bitmap is judged by its pixels, so any picture without the code's shape keeps the
        // wait going.
        TestSupport.waitUntil(() -> code.getDrawable() instanceof BitmapDrawable
                && looksLikeTheCode(((BitmapDrawable) code.getDrawable()).getBitmap()));
    }

    /** The served picture: a white border, then the dark ring of a corner square on the diagonal. */
    private static boolean looksLikeTheCode(Bitmap b) {
        // Pixel (1,1) must be near white, with red at least 200, for the border.
        if (Color.red(b.getPixel(1, 1)) < 200) {
            return false;
        }
        // Scans the diagonal over the first quarter of the width: on a 400-pixel image, (0,0) to
        // (99,99); any red under 60 counts as the dark ring.
        for (int i = 0; i < b.getWidth() / 4; i++) {
            if (Color.red(b.getPixel(i, i)) < 60) {
                return true;
            }
        }
        return false;
    }
}
