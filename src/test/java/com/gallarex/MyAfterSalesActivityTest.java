/*
 * Checks that after-sales lists only the order that was put under return, showing the state "售后中"
 * and that order's number, while a second order of the same user is left out.
 */
package com.gallarex;

import android.content.Intent;

import com.gallarex.ui.mine.MyAfterSalesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** After-sales lists only the user's orders under return. */
@RunWith(RobolectricTestRunner.class)
public class MyAfterSalesActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        OrdersSupport.newUser();
    }

    @Test
    public void listsTheOrdersUnderReturnOnly() {
        OrdersSupport.bankOrder();
        int returned = OrdersSupport.bankOrder();
        // Only the second order is moved to return through the server's good_order_tuihuo
        // endpoint, with orderStart 4 and a damage reason; the first stays unchanged.
        OrdersSupport.post("good_order_tuihuo", "{\"orderShopId\":" + returned + ",\"orderStart\":4,\"salesText\":\"破损\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAfterSalesActivity.class).putExtra("type", 1);
        MyAfterSalesActivity a = Robolectric.buildActivity(MyAfterSalesActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> OrdersSupport.row(a, R.id.rv_hot_goods, 0) != null);
        // Waiting for one row is not enough: the settle lets any later rows arrive, so the count
        // of 1 proves the other order is excluded.
        TestSupport.settle();
        assertEquals(1, OrdersSupport.count(a, R.id.rv_hot_goods));
        assertEquals("售后中", TestSupport.text(OrdersSupport.row(a, R.id.rv_hot_goods, 0), R.id.tv_state));
        assertEquals("订单号：" + OrdersSupport.order(returned).get("orderNumber").getAsString(),
                TestSupport.text(OrdersSupport.row(a, R.id.rv_hot_goods, 0), R.id.tv_number));
    }
}
