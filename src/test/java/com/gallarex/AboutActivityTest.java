/*
 * Drives the about screen opened from two profile rows and checks that the title and the served
 * content appear. open builds the screen from the profile intent for a row and waits for content
 * before any assertion reads it. A separate check turns a drawable that is not a bitmap into one.
 */
package com.gallarex;

import android.graphics.drawable.ColorDrawable;

import com.gallarex.ui.mine.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** About: the platform guarantee (type 1) and about-us (type 2) pages that the server serves, from the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * The row id alone picks which page loads, through the intent MyKefuActivityTest.fromProfile
     * builds; returning only after tv_content has text keeps assertions from reading an empty
     * view.
     */
    private static AboutActivity open(int row) {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, MyKefuActivityTest.fromProfile(row)).setup().get();
        TestSupport.waitUntil(() -> TestSupport.text(a, R.id.tv_content).length() > 0);
        return a;
    }

    @Test
    public void guaranteeAndAboutShowTheirServedTexts() {
        AboutActivity guarantee = open(R.id.ll_fankui);
        assertEquals("平台保障服务", TestSupport.text(guarantee, R.id.tv_title));
        String text = TestSupport.text(guarantee, R.id.tv_content);
        // the seeded HTML, rendered: its text without the tags
        assertTrue(text.contains("资金托管：施工订单按期支付"));
        assertFalse(text.contains("<p>"));

        AboutActivity about = open(R.id.ll_guanyu);
        assertEquals("关于我们", TestSupport.text(about, R.id.tv_title));
        assertTrue(TestSupport.text(about, R.id.tv_content).contains("客服电话：400-820-1688"));
    }

    @Test
    public void anImageThatIsNoBitmapIsDrawnIntoOne() {
        assertNotNull(AboutActivity.drawableToBitmap2(new ColorDrawable(0xFFFF0000)));
    }
}
