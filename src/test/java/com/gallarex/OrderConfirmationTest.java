/*
 * Takes each order confirmation screen from its product page to the payment step, checking
 * coupons, totals, delivery mode and the extras handed on. ShopFlow creates the user, cart lines
 * and product pages and reads the coupon dialog; in that dialog tv_one and tv_two count the usable
 * and unusable coupons, a row click applies a coupon, and the dialog's bt_buy applies none. Most
 * tests stop at the intent a screen starts, so no payment screen is opened here. A total is
 * quantity times price less the chosen coupon, for example 4 × 28.0 = 112.0 and 112.0 − 10.0 =
 * 102.0.
 */
package com.gallarex;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.ui.good.GoodInfZuCaiActivity;
import com.gallarex.ui.good.GoodsBuildActivity;
import com.gallarex.ui.mine.MyAddressActivity;
import com.gallarex.ui.order.BuildAndCityOrderActivity;
import com.gallarex.ui.order.BuildCartOrderActivity;
import com.gallarex.ui.order.BuildOrderActivity;
import com.gallarex.ui.order.BuildOrderBeforActivity;
import com.gallarex.ui.order.BuildZucaiOrderActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.gallarex.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The order confirmation screens (one material, the cart's lines, a construction order, a same-city service):
 * coupons and the totals they give, delivery or pick-up and the address, and on to the payment step.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmationTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void oneMaterial_aCouponOrNoneSetsTheTotalThatGoesToPayment() throws Exception {
        // Made with true, the user has a saved address, so this screen starts with one; users made
        // with false get the missing-address toast.
        int uid = ShopFlow.newUser(true);
        BuildZucaiOrderActivity z = ShopFlow.zucaiOrder(3);   // 4 bags at 28.0
        assertEquals("1张可用", text(z, R.id.tv_quan));
        assertEquals("￥112.0", text(z, R.id.tv_allmoney));
        z.findViewById(R.id.ll_quan).performClick();
        View d = ShopFlow.dialogView();
        assertEquals("不可用(1)", text(d, R.id.tv_two));
        // Picking the one usable coupon takes 10.0 off, so 112.0 becomes 102.0.
        ShopFlow.row(d, R.id.rv_jifenlist, 0).performClick();
        assertEquals("-￥10.0", text(z, R.id.tv_quan));
        assertEquals("￥102.0", text(z, R.id.tv_allmoney));
        z.findViewById(R.id.ll_quan).performClick();
        ShopFlow.dialogView().findViewById(R.id.bt_buy).performClick();   // 不使用
        // Choosing none brings back the full 112.0, so a coupon that was picked can be dropped
        // again.
        assertEquals("￥112.0", text(z, R.id.tv_allmoney));
        z.findViewById(R.id.ll_quan).performClick();
        // The coupon is picked once more so that the payment intent carries it.
        ShopFlow.row(ShopFlow.dialogView(), R.id.rv_jifenlist, 0).performClick();

        z.findViewById(R.id.bt_buy).performClick();
        Intent pay = TestSupport.started(z);
        // The payment intent carries type 1, the discounted total, coupon 603 and the default
        // address.
        assertEquals(1, pay.getIntExtra("type", 0));
        assertEquals(102.0, pay.getDoubleExtra("allMoney", 0), 0.001);
        assertEquals(603, pay.getIntExtra("cuponId", 0));
        assertEquals(1, pay.getIntExtra("orderCouponStart", 0));
        assertEquals(ShopFlow.addressId(uid, "福田区"), pay.getIntExtra("customerAddressId", 0));
    }

    @Test
    public void oneMaterial_aDecimalPriceGivesAnExactTotalAndTheCouponRowWaitsForItsCoupons() throws Exception {
        ShopFlow.newUser(true);
        GoodInfZuCaiActivity page = ShopFlow.materialPage(201, 2);
        page.findViewById(R.id.bt_buy).performClick();
        ShopFlow.buySheet(0, 2);
        Intent order = TestSupport.started(page).putExtra("specificationPrice", 19.9);
        // The screen is only created, not started, so the coupon row can be tapped while its
        // coupons are still loading.
        BuildZucaiOrderActivity z = Robolectric.buildActivity(BuildZucaiOrderActivity.class, order).create().get();
        z.findViewById(R.id.ll_quan).performClick();   // before the coupons arrive
        // 3 × 19.9 in plain double arithmetic is 59.699999999999996, so both labels show that the
        // total is computed exactly to 59.7.
        assertEquals("￥59.7", text(z, R.id.tv_money));
        assertEquals("￥59.7", text(z, R.id.tv_allmoney));
    }

    @Test
    public void oneMaterial_anotherAddressFromTheAddressListGoesWithTheOrder() throws Exception {
        int uid = ShopFlow.newUser(true);
        BuildZucaiOrderActivity z = ShopFlow.zucaiOrder(0);
        z.findViewById(R.id.ll_selectAddress).performClick();
        // The address list is started for a result with type 1; its result is handed back to the
        // order screen by hand through receiveResult.
        Intent pick = Shadows.shadowOf(z).getNextStartedActivityForResult().intent;
        assertEquals(1, pick.getIntExtra("type", 0));
        MyAddressActivity list = ShopFlow.open(MyAddressActivity.class, pick);
        TestSupport.waitUntil(() -> ((RecyclerView) list.findViewById(R.id.rv_addresslist)).getAdapter().getItemCount() == 2);
        // Row 1 is the second saved address, which then replaces the default one on the order
        // screen.
        ShopFlow.row(list, R.id.rv_addresslist, 1).performClick();
        ShadowActivity picked = Shadows.shadowOf(list);
        Shadows.shadowOf(z).receiveResult(pick, picked.getResultCode(), picked.getResultIntent());
        assertEquals("广东省深圳市宝安区深南大道1号", text(z, R.id.tv_customerAddress));

        z.findViewById(R.id.bt_buy).performClick();
        Intent pay = TestSupport.started(z);
        assertEquals(ShopFlow.addressId(uid, "宝安区"), pay.getIntExtra("customerAddressId", 0));
        // The intent carries the picked address's id, and orderReceive 0 keeps delivery.
        assertEquals(0, pay.getIntExtra("orderReceive", -1));
    }

    @Test
    public void cart_aLineCouponLowersTheTotalByItsDiscountAndGoesToPayment() {
        int uid = ShopFlow.newUser(true);
        ShopFlow.cartLine(uid, 201, 531, 5, 28);   // 140.0: shop 2's coupon 满100减10 fits, 满500减60 not
        ShopFlow.cartLine(uid, 204, 537, 1, 168);
        BuildCartOrderActivity order = ShopFlow.open(BuildCartOrderActivity.class, ShopFlow.cartCheckout());
        TestSupport.waitUntil(() -> text(order, R.id.tv_customerAddress).equals("广东省深圳市福田区深南大道1号"));

        // The dialog opens only after the line's coupons load, hence the wait; one coupon is
        // usable and the 满500减60 one sits in tab ll_two.
        ShopFlow.row(order, R.id.rv_hot_goods, 1).findViewById(R.id.ll_quan).performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        View d = ShopFlow.dialogView();
        assertEquals("可用(1)", text(d, R.id.tv_one));
        d.findViewById(R.id.ll_two).performClick();
        assertEquals("满500.0减60.0", text(ShopFlow.row(d, R.id.rv_jifenlist, 0), R.id.tv_allmoney));
        d.findViewById(R.id.ll_one).performClick();
        ShopFlow.row(d, R.id.rv_jifenlist, 0).performClick();
        assertEquals("-￥10.0", text(ShopFlow.row(order, R.id.rv_hot_goods, 1), R.id.tv_quan));

        order.findViewById(R.id.bt_buy).performClick();
        Intent pay = TestSupport.started(order);
        assertEquals(2, pay.getIntExtra("type", 0));
        // 5 × 28 + 1 × 168 = 308.0, less the 10.0 coupon, gives 298.0, and both lines go along in
        // cartData.
        assertEquals(298.0, pay.getDoubleExtra("allMoney", 0), 0.001);
        assertEquals(2, ((List<?>) pay.getSerializableExtra("cartData")).size());
    }

    @Test
    public void cart_deliveryNeedsAnAddressAndPickUpAName() {
        int uid = ShopFlow.newUser(false);
        ShopFlow.cartLine(uid, 201, 531, 2, 28);
        BuildCartOrderActivity order = ShopFlow.open(BuildCartOrderActivity.class, ShopFlow.cartCheckout());
        TestSupport.settle();
        // A user with no saved address can't order for delivery.
        order.findViewById(R.id.bt_buy).performClick();
        assertEquals("请选择收货地址！", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.ll_two).performClick();
        // Clearing the toasts shows that the second refusal produces its own toast rather than
        // leaving the first one's.
        ShadowToast.reset();
        order.findViewById(R.id.bt_buy).performClick();
        assertEquals("请选择收货地址！", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.started(order));

        ((EditText) order.findViewById(R.id.et_name)).setText("孙七");
        order.findViewById(R.id.bt_buy).performClick();
        // With a name filled in, the lines go on marked for pick-up (orderReceive "1") together
        // with that name.
        String lines = TestSupport.started(order).getSerializableExtra("cartData").toString();
        assertTrue(lines, lines.contains("\"orderReceive\":\"1\"") && lines.contains("\"receiveName\":\"孙七\""));
    }

    @Test
    public void construction_theOrderWithItsCouponIsStoredAndGoesToItsPaymentScreen() throws Exception {
        int uid = ShopFlow.newUser(false);
        GoodsBuildActivity page = ShopFlow.servicePage(101);   // 1280.0; shop 1: 满1000减50, 满5000减300
        page.findViewById(R.id.bt_buy).performClick();
        ShopFlow.buySheet(0, 0);
        BuildOrderBeforActivity b = ShopFlow.open(BuildOrderBeforActivity.class, TestSupport.started(page));
        // The coupon count arrives asynchronously: 满1000减50 fits 1280.0 and 满5000减300 doesn't,
        // giving one usable and one unusable coupon.
        TestSupport.waitUntil(() -> text(b, R.id.tv_quan).equals("1张可用"));
        assertEquals("￥1280.0", text(b, R.id.tv_allmoney));
        b.findViewById(R.id.ll_quan).performClick();
        View d = ShopFlow.dialogView();
        assertEquals("不可用(1)", text(d, R.id.tv_two));
        ShopFlow.row(d, R.id.rv_jifenlist, 0).performClick();
        // 1280.0 − 50.0 = 1230.0.
        assertEquals("￥1230.0", text(b, R.id.tv_allmoney));

        b.findViewById(R.id.bt_buy).performClick();
        // The next screen starts only after the order is stored on the server, so the test polls
        // for the start.
        TestSupport.waitUntil(() -> Shadows.shadowOf(b).peekNextStartedActivity() != null);
        Intent next = TestSupport.started(b);
        assertEquals(BuildOrderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isfirst", false));
        assertEquals(1230.0, next.getDoubleExtra("allMoney", 0), 0.001);
        // The stored order keeps the full amount, the discount and the paid amount, and its id
        // goes along as orderConstructionFromId.
        JsonObject o = ShopFlow.lastOrder(uid);
        assertEquals(o.get("id").getAsInt(), next.getIntExtra("orderConstructionFromId", 0));
        assertEquals(1280.0, o.get("orderMoney").getAsDouble(), 0.001);
        assertEquals(50.0, o.get("orderDiscountsMoney").getAsDouble(), 0.001);
        assertEquals(1230.0, o.get("orderPayMoney").getAsDouble(), 0.001);
        assertEquals(601, o.get("cuponId").getAsInt());
    }

    @Test
    public void construction_aDecimalPriceGivesAnExactTotal() throws Exception {
        ShopFlow.newUser(false);
        GoodsBuildActivity page = ShopFlow.servicePage(101);
        page.findViewById(R.id.bt_buy).performClick();
        ShopFlow.buySheet(0, 2);
        // As with one material, 3 × 19.9 must show as 59.7 and not as the double product
        // 59.699999999999996.
        BuildOrderBeforActivity b = ShopFlow.open(BuildOrderBeforActivity.class, TestSupport.started(page).putExtra("specificationPrice", 19.9));
        assertEquals("￥59.7", text(b, R.id.tv_allmoney));
    }

    @Test
    public void sameCity_theCouponRowWaitsForItsCouponsAndNoCouponSendsNoDiscount() throws Exception {
        ShopFlow.newUser(false);
        GoodsBuildActivity page = ShopFlow.servicePage(111);   // moving, 260.0 a trip
        page.findViewById(R.id.bt_buy).performClick();
        ShopFlow.buySheet(0, 3);
        // The controller is only created, so the coupon row can be tapped before the rest of the
        // lifecycle runs.
        ActivityController<BuildAndCityOrderActivity> screen = Robolectric.buildActivity(BuildAndCityOrderActivity.class, TestSupport.started(page)).create();
        BuildAndCityOrderActivity c = screen.get();
        c.findViewById(R.id.ll_quan).performClick();   // before the coupons arrive
        screen.start().resume().visible();
        // 4 trips at 260.0 make 1040.0, and one coupon becomes usable.
        TestSupport.waitUntil(() -> text(c, R.id.tv_quan).equals("1张可用"));
        c.findViewById(R.id.ll_quan).performClick();
        ShopFlow.row(ShopFlow.dialogView(), R.id.rv_jifenlist, 0).performClick();
        c.findViewById(R.id.ll_quan).performClick();
        // After the coupon is picked and then dropped, the intent carries the full 1040.0 and an
        // orderDiscountsMoney of 0.0.
        ShopFlow.dialogView().findViewById(R.id.bt_buy).performClick();   // 不使用
        ((EditText) c.findViewById(R.id.et_name)).setText("赵六");
        c.findViewById(R.id.bt_buy).performClick();
        Intent pay = TestSupport.started(c);
        assertEquals(1040.0, pay.getDoubleExtra("allMoney", 0), 0.001);
        assertEquals(0.0, pay.getDoubleExtra("orderDiscountsMoney", -1), 0.001);
    }

    @Test
    public void sameCity_theOrderNeedsANameAndGoesToPaymentWithItsCoupon() throws Exception {
        ShopFlow.newUser(false);
        GoodsBuildActivity page = ShopFlow.servicePage(111);   // moving, 260.0 a trip
        page.findViewById(R.id.bt_buy).performClick();
        ShopFlow.buySheet(0, 3);
        BuildAndCityOrderActivity c = ShopFlow.open(BuildAndCityOrderActivity.class, TestSupport.started(page));
        TestSupport.waitUntil(() -> text(c, R.id.tv_quan).equals("1张可用"));
        assertEquals("￥1040.0", text(c, R.id.tv_allmoney));
        // Without a name the screen refuses with the address toast and starts nothing.
        c.findViewById(R.id.bt_buy).performClick();
        assertEquals("请选择收货地址！", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.started(c));

        c.findViewById(R.id.ll_quan).performClick();
        ShopFlow.row(ShopFlow.dialogView(), R.id.rv_jifenlist, 0).performClick();
        // 1040.0 − 50.0 = 990.0 with coupon 601.
        assertEquals("￥990.0", text(c, R.id.tv_allmoney));
        ((EditText) c.findViewById(R.id.et_name)).setText("赵六");
        c.findViewById(R.id.bt_buy).performClick();
        Intent pay = TestSupport.started(c);
        // The same-city payment intent carries type 5, the discounted total and the coupon id.
        assertEquals(5, pay.getIntExtra("type", 0));
        assertEquals(990.0, pay.getDoubleExtra("allMoney", 0), 0.001);
        assertEquals(601, pay.getIntExtra("cuponId", 0));
    }
}
