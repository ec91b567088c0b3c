/*
 * Checks the cart built from two materials added through ShopFlow: it reports two lines, refuses
 * checkout with none ticked, and recomputes a line's money when its count goes up. Checkout passes
 * only the ticked lines, with their count and price, as a serializable "data" list; ticking all
 * passes both lines and closes the cart.
 */
package com.gallarex;

import android.content.Intent;
import android.view.View;

import com.gallarex.bean.MyCartBean;
import com.gallarex.ui.good.MyCartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.gallarex.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cart: the lines added from materials' pages, ticking them, and checking the ticked ones out. */
@RunWith(RobolectricTestRunner.class)
public class MyCartActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @SuppressWarnings("unchecked")
    private static List<MyCartBean.DataBean> lines(Intent i) {
        // The cart order screen receives the lines as one serializable list under "data"; the cast
        // is unchecked, so a wrong element type only fails when an element is read.
        return (List<MyCartBean.DataBean>) i.getSerializableExtra("data");
    }

    @Test
    public void linesAddedFromMaterialPagesShowAndTheTickedOnesGoToTheCartOrder() throws Exception {
        ShopFlow.newUser(true);
        ShopFlow.addToCart(201, 2, 3);
        ShopFlow.addToCart(204, 2, 0);
        MyCartActivity cart = ShopFlow.open(MyCartActivity.class, null);
        // "共2件商品" counts lines, not units: there are two lines here, and row 1 alone holds 4
        // units.
        TestSupport.waitUntil(() -> text(cart, R.id.tv_tip).equals("共2件商品"));
        cart.findViewById(R.id.bt_buy).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        // With nothing ticked, the buy button only shows the "请选择商品" toast and starts no screen.
        assertNull(TestSupport.started(cart));

        View cement = ShopFlow.row(cart, R.id.rv_hot_goods, 1);
        assertEquals("海螺P.O42.5普通硅酸盐水泥", text(cement, R.id.tv_name));
        assertEquals("4", text(cement, R.id.tv_count));
        assertEquals("￥112.0", text(cement, R.id.tv_money));
        cement.findViewById(R.id.ck_select).performClick();
        cement.findViewById(R.id.tv_add).performClick();
        // The row view is fetched again after the add tap, as the list may have rebound it.
        cement = ShopFlow.row(cart, R.id.rv_hot_goods, 1);
        assertEquals("5", text(cement, R.id.tv_count));
        // Money is unit price times count: ￥112.0 for 4 units is 28 each, so 5 units make ￥140.0.
        assertEquals("￥140.0", text(cement, R.id.tv_money));
        cart.findViewById(R.id.bt_buy).performClick();
        List<MyCartBean.DataBean> ticked = lines(TestSupport.started(cart));
        assertEquals(1, ticked.size());
        // The passed line carries the new count and total, 5 and 140.0, and the cement's
        // specification id 531, so the order screen needs no reload.
        assertEquals(531, ticked.get(0).getSpecificationId());
        assertEquals(5, ticked.get(0).getCount());
        assertEquals(140.0, ticked.get(0).getPrice(), 0.001);

        cart.findViewById(R.id.ck_cart).performClick();
        cart.findViewById(R.id.bt_buy).performClick();
        assertEquals(2, lines(TestSupport.started(cart)).size());
        // Ticking ck_cart ticks every line, so both go to the order, and the cart then finishes.
        assertTrue(cart.isFinishing());
    }
}
