/*
 * Opens the service page for id 101 through GoodsBuildActivityTest.open, clicks ll_zizhirongyu and
 * starts ZizhiRongyuActivity with the Intent that click started. Each of the three banners is
 * checked by the RGB colour at the centre of its first image, so the class runs in Robolectric's
 * native graphics mode, where decoded bitmaps hold real pixels.
 */
package com.gallarex;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.gallarex.ui.good.GoodsBuildActivity;
import com.gallarex.ui.home.ZizhiRongyuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;

/** The qualifications page shows the shop's license, qualification and certificate, each in its own banner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZizhiRongyuActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * centre gives 0 while the first image has no bitmap yet, which keeps waitUntil waiting;
     * otherwise it returns the middle pixel with alpha masked off, so 0xFF1F2311 gives 0x1F2311.
     */
    private static int centre(BGABanner banner) {
        Drawable d = banner.getItemImageView(0).getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF;
    }

    @Test
    public void eachBannerShowsItsOwnPicture() {
        GoodsBuildActivity service = GoodsBuildActivityTest.open(101);
        service.findViewById(R.id.ll_zizhirongyu).performClick();
        ZizhiRongyuActivity a = Robolectric.buildActivity(ZizhiRongyuActivity.class, TestSupport.started(service)).setup().get();
        BGABanner license = a.findViewById(R.id.banner);
        BGABanner qualification = a.findViewById(R.id.bannertwo);
        BGABanner certificate = a.findViewById(R.id.bannerthree);
        TestSupport.waitUntil(() -> centre(license) != 0 && centre(qualification) != 0 && centre(certificate) != 0);
        // the seeded pictures of shop 1: license-1, qualification-1, certificate-1
        assertEquals(0x1F2311, centre(license));
        assertEquals(0x27F4A1, centre(qualification));
        assertEquals(0x8C0AC9, centre(certificate));
    }
}
