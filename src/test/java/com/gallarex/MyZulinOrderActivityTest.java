/*
 * Drives a new user's rental orders through the rental order tabs: paying an unpaid order,
 * renewing one that is renting, and asking for after-sales. Orders come from OrdersSupport, and
 * PayApi.markPaid marks an order paid, which puts it in the renting tab ll_two. In the store,
 * state 5 is after-sales for a rental order. The payment screen is OrderInfoActivity, checked
 * through the extras it is started with.
 */
package com.gallarex;

import android.app.Dialog;
import android.content.Intent;

import com.gallarex.ui.mine.MyZulinOrderActivity;
import com.gallarex.ui.order.OrderInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PayApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rental orders by state: paying, renewing, and asking for after-sales. */
@RunWith(RobolectricTestRunner.class)
public class MyZulinOrderActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        OrdersSupport.newUser();
    }

    @Test
    public void unpaidOrderLeadsToPayment() {
        int id = OrdersSupport.rentalOrder();
        MyZulinOrderActivity a = Robolectric.buildActivity(MyZulinOrderActivity.class).setup().get();
        TestSupport.waitUntil(() -> OrdersSupport.row(a, R.id.rv_hot_goods, 0) != null);
        assertEquals("待付款", TestSupport.text(OrdersSupport.row(a, R.id.rv_hot_goods, 0), R.id.tv_state));
        // On an unpaid row, tv_pay opens the payment screen with type 4 and the order's id under
        // rentOrderId.
        OrdersSupport.row(a, R.id.rv_hot_goods, 0).findViewById(R.id.tv_pay).performClick();
        Intent pay = TestSupport.started(a);
        assertEquals(OrderInfoActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(4, pay.getIntExtra("type", 0));
        assertEquals(id, pay.getIntExtra("rentOrderId", 0));
        OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, pay).setup().get();
        info.findViewById(R.id.bt_pay).performClick();
        // Paying stops at the toast that asks to complete the payment, and the order then holds a
        // prepay record.
        TestSupport.waitUntil(() -> "请完成支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(OrdersSupport.order(id).has("prepay"));

        // a reload answered with null data empties the shown list
        TestSupport.nullData("my_order_zulin", () -> {
            // While nullData runs, the my_order_zulin endpoint answers with null data; reloading
            // tab ll_one must clear the rows.
            a.findViewById(R.id.ll_one).performClick();
            TestSupport.waitUntil(() -> OrdersSupport.row(a, R.id.rv_hot_goods, 0) == null);
        });
    }

    @Test
    public void rentingOrderIsRenewedOrSentToAfterSalesWithAReason() {
        int id = OrdersSupport.rentalOrder();
        // Marking the order paid moves it into the renting state that tab ll_two lists.
        PayApi.markPaid(id);
        MyZulinOrderActivity a = Robolectric.buildActivity(MyZulinOrderActivity.class).setup().get();
        TestSupport.settle(); // the first tab's list answers before another tab is asked for
        a.findViewById(R.id.ll_two).performClick();
        TestSupport.waitUntil(() -> OrdersSupport.row(a, R.id.rv_hot_goods, 0) != null);
        assertEquals("租赁中", TestSupport.text(OrdersSupport.row(a, R.id.rv_hot_goods, 0), R.id.tv_state));

        // On a renting row, tv_pay renews instead of paying: the screen it opens stores a renewal
        // on the order.
        OrdersSupport.row(a, R.id.rv_hot_goods, 0).findViewById(R.id.tv_pay).performClick();
        OrderInfoActivity renew = Robolectric.buildActivity(OrderInfoActivity.class, TestSupport.started(a)).setup().get();
        renew.findViewById(R.id.bt_pay).performClick();
        TestSupport.waitUntil(() -> OrdersSupport.order(id).has("renewal"));
        assertEquals(2024, OrdersSupport.order(id).getAsJsonObject("renewal").get("amount").getAsDouble(), 0.001);

        OrdersSupport.row(a, R.id.rv_hot_goods, 0).findViewById(R.id.tv_shouhou).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // With no reason the request is refused with the prompt, and nothing is sent.
        d.findViewById(R.id.im_gx).performClick();
        assertEquals("请填写申请理由", ShadowToast.getTextOfLatestToast());
        // The reason is submitted while a photo uploads; the order goes to state 5 with afterType
        // "0", the reason and the uploaded file's path.
        OrdersSupport.submitDuringUpload(a, d, "立杆有裂纹");
        TestSupport.waitUntil(() -> OrdersSupport.state(id) == 5);
        assertEquals("0", OrdersSupport.order(id).get("afterType").getAsString());
        assertEquals("立杆有裂纹", OrdersSupport.order(id).get("afterIssueText").getAsString());
        assertTrue(OrdersSupport.order(id).get("afterIssueImg").getAsString().contains("/files/"));
        TestSupport.waitUntil(() -> OrdersSupport.count(a, R.id.rv_hot_goods) == 0);
        a.findViewById(R.id.ll_three).performClick();
        TestSupport.waitUntil(() -> OrdersSupport.row(a, R.id.rv_hot_goods, 0) != null);
        assertEquals("售后中", TestSupport.text(OrdersSupport.row(a, R.id.rv_hot_goods, 0), R.id.tv_state));
        // An order already in after-sales no longer shows its after-sales button.
        assertTrue(OrdersSupport.row(a, R.id.rv_hot_goods, 0).findViewById(R.id.tv_shouhou).getVisibility() != android.view.View.VISIBLE);

        // a second request without a photo sends none
        int second = OrdersSupport.rentalOrder();
        PayApi.markPaid(second);
        // The same request is made from tab ll_two without a photo, so afterIssueImg is stored
        // empty.
        OrdersSupport.requestWithoutPhoto(a, R.id.ll_two, "租赁中", R.id.tv_shouhou, "扣件缺失");
        TestSupport.waitUntil(() -> OrdersSupport.state(second) == 5);
        assertEquals("", OrdersSupport.order(second).get("afterIssueImg").getAsString());
    }
}
