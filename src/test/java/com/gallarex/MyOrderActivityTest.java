/*
 * Walks a new user's bank-transfer goods orders through the order tabs: waiting for receipt,
 * confirming, returning with a reason and photo, and moves that the server refuses. Each test
 * creates its order through OrdersSupport, opens a tab with openTab and polls rv_hot_goods,
 * because rows appear only after the server answers. Order states are read back from the store; as
 * the asserts show, 2 is waiting for receipt, 3 is completed and 4 is after-sales.
 */
package com.gallarex;

import android.app.Dialog;
import android.view.View;

import com.gallarex.ui.mine.MyOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Goods orders by state: a bank-transfer order waits for receipt, is confirmed, or is sent back with a reason. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        // Each test runs as a fresh user, so the only orders listed are the ones the test creates.
        OrdersSupport.newUser();
    }

    private MyOrderActivity openTab(int tab) {
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        TestSupport.settle(); // the first tab's list answers before another tab is asked for
        // tab is 1-based, so tab 2 picks ll_two from the array.
        a.findViewById(new int[]{R.id.ll_one, R.id.ll_two, R.id.ll_three, R.id.ll_four}[tab - 1]).performClick();
        return a;
    }

    @Test
    public void bankOrderWaitsForReceiptAndConfirmingMovesItToCompleted() {
        int id = OrdersSupport.bankOrder();
        MyOrderActivity a = openTab(2);
        TestSupport.waitUntil(() -> OrdersSupport.row(a, R.id.rv_hot_goods, 0) != null);
        View row = OrdersSupport.row(a, R.id.rv_hot_goods, 0);
        assertEquals("待收货", TestSupport.text(row, R.id.tv_state));
        assertEquals("海螺P.O42.5普通硅酸盐水泥", TestSupport.text(row, R.id.tv_name));
        row.findViewById(R.id.tv_shouhuo).performClick();
        // Confirming takes the order off the waiting tab, so the list empties, and the store then
        // holds state 3.
        TestSupport.waitUntil(() -> OrdersSupport.count(a, R.id.rv_hot_goods) == 0);
        assertEquals(3, OrdersSupport.state(id));
        // The completed tab ll_three must now list the same order.
        a.findViewById(R.id.ll_three).performClick();
        TestSupport.waitUntil(() -> OrdersSupport.row(a, R.id.rv_hot_goods, 0) != null);
        assertEquals("已完成", TestSupport.text(OrdersSupport.row(a, R.id.rv_hot_goods, 0), R.id.tv_state));
    }

    @Test
    public void reloadWithNullDataEmptiesTheShownList() {
        OrdersSupport.bankOrder();
        MyOrderActivity a = openTab(2);
        TestSupport.waitUntil(() -> OrdersSupport.row(a, R.id.rv_hot_goods, 0) != null);
        // While nullData runs, the my_order endpoint answers with null data; the reload must clear
        // the old rows instead of keeping them.
        TestSupport.nullData("my_order", () -> {
            a.findViewById(R.id.ll_two).performClick();
            TestSupport.waitUntil(() -> OrdersSupport.row(a, R.id.rv_hot_goods, 0) == null);
        });
    }

    @Test
    public void returnNeedsAReasonAndMovesTheOrderToAfterSalesWithItsPhoto() {
        int id = OrdersSupport.bankOrder();
        MyOrderActivity a = openTab(2);
        TestSupport.waitUntil(() -> OrdersSupport.row(a, R.id.rv_hot_goods, 0) != null);
        OrdersSupport.row(a, R.id.rv_hot_goods, 0).findViewById(R.id.tv_tuihuo).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Submitting with no reason shows the prompt and sends nothing, so the order stays in
        // state 2.
        d.findViewById(R.id.im_gx).performClick();
        assertEquals("请填写申请理由", ShadowToast.getTextOfLatestToast());
        assertEquals(2, OrdersSupport.state(id));
        // The reason is entered and submitted while a photo upload runs; salesImg then holds the
        // uploaded file's path, hence the "/files/" check.
        OrdersSupport.submitDuringUpload(a, d, "水泥受潮结块");
        TestSupport.waitUntil(() -> OrdersSupport.state(id) == 4);
        assertEquals("水泥受潮结块", OrdersSupport.order(id).get("salesText").getAsString());
        assertTrue(OrdersSupport.order(id).get("salesImg").getAsString().contains("/files/"));
        // After the return the waiting tab empties, and the order turns up in the after-sales tab
        // ll_four.
        TestSupport.waitUntil(() -> OrdersSupport.count(a, R.id.rv_hot_goods) == 0);
        a.findViewById(R.id.ll_four).performClick();
        TestSupport.waitUntil(() -> OrdersSupport.row(a, R.id.rv_hot_goods, 0) != null);
        assertEquals("售后中", TestSupport.text(OrdersSupport.row(a, R.id.rv_hot_goods, 0), R.id.tv_state));

        // a second return without a photo sends none
        int second = OrdersSupport.bankOrder();
        // The same return is made from tab ll_two with tv_tuihuo but no photo, so the stored
        // salesImg is empty.
        OrdersSupport.requestWithoutPhoto(a, R.id.ll_two, "待收货", R.id.tv_tuihuo, "数量不符");
        TestSupport.waitUntil(() -> OrdersSupport.state(second) == 4);
        assertEquals("", OrdersSupport.order(second).get("salesImg").getAsString());
    }

    @Test
    public void movesOutOfTurnAreRefusedAndAStaleRowShowsWhy() {
        int id = OrdersSupport.bankOrder();
        MyOrderActivity a = openTab(2);
        TestSupport.waitUntil(() -> OrdersSupport.row(a, R.id.rv_hot_goods, 0) != null);
        // Confirming directly through the server makes the shown row stale; tapping its confirm
        // button then gets the server's already-confirmed message.
        OrdersSupport.post("good_order_shouhuo", "{\"orderShopId\":" + id + "}");
        OrdersSupport.row(a, R.id.rv_hot_goods, 0).findViewById(R.id.tv_shouhuo).performClick();
        TestSupport.waitUntil(() -> "订单已确认收货".equals(ShadowToast.getTextOfLatestToast()));

        String sendBack = "{\"orderShopId\":" + id + ",\"orderStart\":4,\"salesText\":\"尺寸不符\"}";
        // The first send-back succeeds with code 200 and moves the order to state 4; repeating it
        // is refused.
        assertEquals(200, OrdersSupport.post("good_order_tuihuo", sendBack).get("code").getAsInt());
        assertEquals("已提交过售后申请", OrdersSupport.post("good_order_tuihuo", sendBack).get("msg").getAsString());
        // Once an order is in after-sales it can no longer be confirmed.
        assertEquals("订单售后中", OrdersSupport.post("good_order_shouhuo", "{\"orderShopId\":" + id + "}").get("msg").getAsString());
        // the seeded user's unpaid order is not this user's
        assertEquals("订单不存在", OrdersSupport.post("good_order_shouhuo", "{\"orderShopId\":53}").get("msg").getAsString());
        int city = OrdersSupport.cityOrder();
        // An unpaid same-city order can't be confirmed, and an unpaid rental order can't enter
        // after-sales.
        assertEquals("订单未支付", OrdersSupport.post("good_order_shouhuo_city", "{\"id\":" + city + ",\"receiptStatus\":1}").get("msg").getAsString());
        int rental = OrdersSupport.rentalOrder();
        assertEquals("订单未支付，不能申请售后", OrdersSupport.post("good_order_zulin_tuihuo", "{\"afterShopType\":" + rental
                + ",\"afterShopId\":569,\"afterType\":0,\"afterIssueText\":\"漏油\"}").get("msg").getAsString());
        // None of the refused calls changed the order, so it stays in after-sales.
        assertEquals(4, OrdersSupport.state(id));
    }
}
