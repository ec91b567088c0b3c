/*
 * Covers GoodInfoActivity, which is built with no intent extras and takes its item from a sticky
 * EventBus event posted just before creation. With seed user 1 logged in, the first test checks
 * the shown fields. It then adds to the cart after one stepper tap and checks the stored total for
 * goods 205, and finally buys and expects the order screen. The second test passes a drawable that
 * is not a bitmap to the drawableToBitmap2 helper of four page classes.
 */
package com.gallarex;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.gallarex.bean.GoodBean;
import com.gallarex.ui.good.GoodInfZuCaiActivity;
import com.gallarex.ui.good.GoodInfoActivity;
import com.gallarex.ui.good.GoodInfoZulinActivity;
import com.gallarex.ui.good.GoodsBuildActivity;
import com.gallarex.ui.order.OrderInfoActivity;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** The goods page that nothing starts: it works from the sticky item it reads, adds to the cart and orders. */
@RunWith(RobolectricTestRunner.class)
public class GoodInfoActivityTest {

    @Before
    public void setUp() {
        TestSupport.loginSeedUser();
    }

    private static int cartLines() {
        // Adds up the counts of every user 1 cart row for goods 205, so several lines for the same
        // goods count together.
        return StubServer.current().store.where("cart", r -> r.get("userId").getAsInt() == 1
                && r.get("shopGoodsId").getAsInt() == 205).stream().mapToInt(r -> r.get("count").getAsInt()).sum();
    }

    @Test
    public void showsTheStickyItemAddsToCartAndOrders() {
        GoodBean.DataBean item = new Gson().fromJson("{\"id\":205,\"move\":0,\"productName\":\"联塑PPR冷热水管 DN25\","
                + "\"price\":26,\"salesVolume\":320,\"introduction\":\"<p>4米/根</p>\"}", GoodBean.DataBean.class);
        // Posted sticky before the build so it is waiting when the activity is created. It is
        // removed right after, so later tests find no leftover event.
        EventBus.getDefault().postSticky(item);
        GoodInfoActivity a = Robolectric.buildActivity(GoodInfoActivity.class).setup().get();
        EventBus.getDefault().removeStickyEvent(item);
        assertEquals("联塑PPR冷热水管 DN25", TestSupport.text(a, R.id.tv_name));
        assertEquals("26.0", TestSupport.text(a, R.id.tv_time));
        assertEquals("销量：320", TestSupport.text(a, R.id.tv_price));

        int before = cartLines();
        a.findViewById(R.id.bt_cart).performClick();
        // One plus tap and a confirm must add 2 to the cart total, as asserted below.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivStepperPlus).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.im_gx).performClick();
        TestSupport.waitUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 2, cartLines());

        a.findViewById(R.id.bt_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.im_gx).performClick();
        // Buying finishes this page and starts the order screen with type 2.
        TestSupport.waitUntil(() -> a.isFinishing());
        Intent pay = TestSupport.started(a);
        assertEquals(OrderInfoActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2, pay.getIntExtra("type", 0));
    }

    /** An HTML image that loads as another drawable than a bitmap (an animated GIF) still becomes a bitmap. */
    @Test
    public void htmlImagesThatAreNoBitmapsAreDrawn() {
        // A ColorDrawable has no intrinsic size (it reports -1), and each helper is still expected
        // to return a bitmap 1 pixel wide.
        ColorDrawable gif = new ColorDrawable(Color.RED);
        assertEquals(1, GoodInfoActivity.drawableToBitmap2(gif).getWidth());
        assertEquals(1, GoodInfZuCaiActivity.drawableToBitmap2(gif).getWidth());
        assertEquals(1, GoodInfoZulinActivity.drawableToBitmap2(gif).getWidth());
        assertEquals(1, GoodsBuildActivity.drawableToBitmap2(gif).getWidth());
    }
}
