/*
 * Checks the construction-order list's two tabs: an order with only the first instalment recorded
 * shows as under way and its pay button opens BuildOrderActivity for the next instalment, with the
 * first amount filled and locked; an order with both instalments recorded shows as completed in
 * the second tab. A reload answered with null data then empties the list.
 */
package com.gallarex;

import android.content.Intent;

import com.gallarex.ui.mine.MyBuildOrderActivity;
import com.gallarex.ui.order.BuildOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Construction orders under way and completed; an order under way leads to its next instalment. */
@RunWith(RobolectricTestRunner.class)
public class MyBuildOrderActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        OrdersSupport.newUser();
    }

    @Test
    public void underwayOrderLeadsToItsNextInstalmentAndPaidOneIsCompleted() {
        // One voucher URL on the stub server serves as the payment proof for both orders.
        String voucher = TestSupport.server().url() + "files/goods.png";
        int underway = OrdersSupport.constructionOrder(2);
        OrdersSupport.post("good_order_post", "{\"orderConstructionFromId\":" + underway + ",\"id\":0,\"firstPhase\":1000,"
                + "\"firstPhaseVoucher\":\"" + voucher + "\",\"secondPhase\":1560,\"firstTime\":1000,\"inputStatus\":0}");
        int done = OrdersSupport.constructionOrder(1);
        OrdersSupport.post("good_order_post", "{\"orderConstructionFromId\":" + done + ",\"id\":0,\"firstPhase\":1000,"
                + "\"firstPhaseVoucher\":\"" + voucher + "\",\"secondPhase\":280,\"firstTime\":1000,\"secondTime\":280,\"inputStatus\":0}");

        MyBuildOrderActivity a = Robolectric.buildActivity(MyBuildOrderActivity.class).setup().get();
        TestSupport.waitUntil(() -> OrdersSupport.row(a, R.id.rv_hot_goods, 0) != null);
        // The first tab holds only the order that is under way; the completed one appears only
        // under ll_two.
        assertEquals(1, OrdersSupport.count(a, R.id.rv_hot_goods));
        assertEquals("进行中", TestSupport.text(OrdersSupport.row(a, R.id.rv_hot_goods, 0), R.id.tv_state));
        OrdersSupport.row(a, R.id.rv_hot_goods, 0).findViewById(R.id.tv_pay).performClick();
        Intent next = TestSupport.started(a);
        assertEquals(BuildOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(underway, next.getIntExtra("orderConstructionFromId", 0));

        BuildOrderActivity pay = Robolectric.buildActivity(BuildOrderActivity.class, next).setup().get();
        TestSupport.waitUntil(() -> TestSupport.text(pay, R.id.et_one).equals("1000.0"));
        // The first instalment shows its paid amount, 1000 as the double "1000.0", and cannot be
        // edited.
        assertFalse(pay.findViewById(R.id.et_one).isEnabled());

        a.findViewById(R.id.ll_two).performClick();
        // Both the row and its state are waited on, because the first tab's row stays until the
        // new list replaces it.
        TestSupport.waitUntil(() -> OrdersSupport.row(a, R.id.rv_hot_goods, 0) != null
                && TestSupport.text(OrdersSupport.row(a, R.id.rv_hot_goods, 0), R.id.tv_state).equals("已完成"));
        assertEquals("订单号：" + OrdersSupport.order(done).get("orderNumber").getAsString(),
                TestSupport.text(OrdersSupport.row(a, R.id.rv_hot_goods, 0), R.id.tv_number));

        // a reload answered with null data empties the shown list
        TestSupport.nullData("my_order_build", () -> {
            // The server's my_order_build answer is nulled only inside this block, so the tab
            // reload must clear the rows rather than keep the completed order.
            a.findViewById(R.id.ll_two).performClick();
            TestSupport.waitUntil(() -> OrdersSupport.row(a, R.id.rv_hot_goods, 0) == null);
        });
    }
}
