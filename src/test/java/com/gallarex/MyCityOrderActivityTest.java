/*
 * Checks the same-city order tabs against orders stored for a fresh user: an unpaid order shows
 * "待支付" and its pay button reaches OrderInfoActivity with type 6, whose pay tap makes the server
 * record a prepay. A paid order shows "待收货" under the second tab; confirming receipt sets its
 * stored state to 2, removes it there and shows it as "已收货" under the third tab.
 */
package com.gallarex;

import android.content.Intent;

import com.gallarex.ui.mine.MyCityOrderActivity;
import com.gallarex.ui.order.OrderInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.PayApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Same-city orders: unpaid ones are paid, paid ones are confirmed as received. */
@RunWith(RobolectricTestRunner.class)
public class MyCityOrderActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        OrdersSupport.newUser();
    }

    @Test
    public void unpaidOrderLeadsToPayment() {
        int id = OrdersSupport.cityOrder();
        MyCityOrderActivity a = Robolectric.buildActivity(MyCityOrderActivity.class).setup().get();
        TestSupport.waitUntil(() -> OrdersSupport.row(a, R.id.rv_hot_goods, 0) != null);
        assertEquals("待支付", TestSupport.text(OrdersSupport.row(a, R.id.rv_hot_goods, 0), R.id.tv_state));
        OrdersSupport.row(a, R.id.rv_hot_goods, 0).findViewById(R.id.tv_pay).performClick();
        Intent pay = TestSupport.started(a);
        assertEquals(6, pay.getIntExtra("type", 0));
        // The order id travels as the cityOrderId extra; type 6 selects the same-city case on
        // OrderInfoActivity.
        assertEquals(id, pay.getIntExtra("cityOrderId", 0));
        OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, pay).setup().get();
        info.findViewById(R.id.bt_pay).performClick();
        TestSupport.waitUntil(() -> "请完成支付".equals(ShadowToast.getTextOfLatestToast()));
        // The toast and the stored prepay show that payment was requested, not that it completed;
        // the order is not marked paid here.
        assertTrue(OrdersSupport.order(id).has("prepay"));
    }

    @Test
    public void confirmingReceiptMovesThePaidOrderToReceived() {
        int id = OrdersSupport.cityOrder();
        // PayApi marks the order paid on the stub server directly, skipping the pay screen.
        PayApi.markPaid(id);
        MyCityOrderActivity a = Robolectric.buildActivity(MyCityOrderActivity.class).setup().get();
        TestSupport.settle(); // the first tab's list answers before another tab is asked for
        a.findViewById(R.id.ll_two).performClick();
        TestSupport.waitUntil(() -> OrdersSupport.row(a, R.id.rv_hot_goods, 0) != null);
        assertEquals("待收货", TestSupport.text(OrdersSupport.row(a, R.id.rv_hot_goods, 0), R.id.tv_state));
        // The confirm button acts on the server first; the test waits on the stored state before
        // the list, since the list is refreshed after that.
        OrdersSupport.row(a, R.id.rv_hot_goods, 0).findViewById(R.id.tv_shouhuo).performClick();
        TestSupport.waitUntil(() -> OrdersSupport.state(id) == 2);
        // A received order leaves the awaiting-receipt tab, so the list there empties.
        TestSupport.waitUntil(() -> OrdersSupport.count(a, R.id.rv_hot_goods) == 0);
        a.findViewById(R.id.ll_three).performClick();
        TestSupport.waitUntil(() -> OrdersSupport.row(a, R.id.rv_hot_goods, 0) != null);
        // The third tab shows the same order with its received state.
        assertEquals("已收货", TestSupport.text(OrdersSupport.row(a, R.id.rv_hot_goods, 0), R.id.tv_state));
    }
}
