/*
 * End-to-end payment tests against the in-process server: each test makes a new user, opens a
 * payment screen with the extras the preceding screen would send, drives its views, and checks the
 * order rows the server stored. Checkout tests go through pay(), which waits for the new order row
 * and hands it back for assertions. The construction tests insert an order row directly through
 * order() and open BuildOrderActivity on it with open(). setUp starts the server before each test,
 * so ShopFlow and TestSupport calls find it running.
 */
package com.gallarex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gallarex.ui.order.BuildCartOrderActivity;
import com.gallarex.ui.order.BuildOrderActivity;
import com.gallarex.ui.order.OrderInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.PayApi;

import static com.gallarex.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Payment: the checkout (OrderInfoActivity, types 1 to 6: WeChat leaves orders unpaid here, a bank transfer sends
 * its voucher photo) and a construction order's bank-transfer instalments (BuildOrderActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** What the single-material order screen sends: 4 bags of cement (112.0) less coupon 603 (10.0). */
    private static Intent material(int uid) {
        // The extras add up: allMoney 102.0 is orderMoney 112.0 less orderDiscountsMoney 10.0, and
        // the bank-transfer test checks all three amounts on the stored order.
        return ShopFlow.intent(OrderInfoActivity.class).putExtra("type", 1).putExtra("allMoney", 102.0)
                .putExtra("shopId", 201).putExtra("specificationId", 531).putExtra("funId", 2)
                .putExtra("customerAddressId", ShopFlow.addressId(uid, "福田区")).putExtra("cuponId", 603)
                .putExtra("orderCouponStart", 1).putExtra("orderDiscountsMoney", 10.0).putExtra("orderRentNum", 4);
    }

    /** The cart's order screen, checked out with the user's cart lines. */
    private static Intent cart() {
        BuildCartOrderActivity order = ShopFlow.open(BuildCartOrderActivity.class, ShopFlow.cartCheckout());
        // Buy is tapped only once the delivery address has been filled in; the returned intent is
        // the one the cart screen started, and the tests open OrderInfoActivity with it.
        TestSupport.waitUntil(() -> text(order, R.id.tv_customerAddress).length() > 0);
        order.findViewById(R.id.bt_buy).performClick();
        return TestSupport.started(order);
    }

    private static JsonObject pay(OrderInfoActivity info, int uid) {
        // Counting the user's orders first lets the wait below tell a newly created order apart
        // from an older one. The wait also needs the last order to have an id, so the row is
        // complete before it is returned.
        int before = ShopFlow.orders(uid).size();
        ShopFlow.tap(info.findViewById(R.id.bt_pay));
        TestSupport.waitUntil(() -> ShopFlow.orders(uid).size() > before && ShopFlow.lastOrder(uid).has("id"));
        // Lets the screen finish handling the server's answer before the test looks at isFinishing
        // or the order.
        TestSupport.settle();
        return ShopFlow.lastOrder(uid);
    }

    @Test
    public void checkout_aBankTransferSendsTheUploadedVoucherWithTheOrder() throws Exception {
        int uid = ShopFlow.newUser(true);
        OrderInfoActivity info = ShopFlow.open(OrderInfoActivity.class, material(uid));
        // The bank details arrive from the server, so the test waits for the account text before
        // it checks the bank name.
        TestSupport.waitUntil(() -> text(info, R.id.tv_bankNumber).equals("账号：6222 0210 0112 3456 789"));
        assertEquals("开户行：中国工商银行深圳科技园支行", text(info, R.id.tv_bankWhere));
        info.findViewById(R.id.ll_yinhangka).performClick();
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_pingzheng).getVisibility());
        // Paying by bank transfer with no voucher uploaded only shows a toast; the order count is
        // not checked here.
        info.findViewById(R.id.bt_pay).performClick();
        assertEquals("请上传凭证", ShadowToast.getTextOfLatestToast());

        String voucher = ShopFlow.uploadPhoto(info, info.findViewById(R.id.im_pingzheng));
        JsonObject o = pay(info, uid);
        assertEquals(voucher, o.get("statusImg").getAsString());
        assertEquals(2, o.get("state").getAsInt());
        // Worked amounts: 112.0 ordered, 10.0 off through coupon 603, 102.0 paid.
        assertEquals(112.0, o.get("orderMoney").getAsDouble(), 0.001);
        assertEquals(10.0, o.get("orderDiscountsMoney").getAsDouble(), 0.001);
        assertEquals(102.0, o.get("orderPayMoney").getAsDouble(), 0.001);
        assertTrue(info.isFinishing());

        // The cart half: one line of 2 units at 168 gives the 336.0 asserted below, and afterwards
        // the user must have no cart rows left.
        ShopFlow.cartLine(uid, 204, 537, 2, 168);
        OrderInfoActivity cartPay = ShopFlow.open(OrderInfoActivity.class, cart());
        cartPay.findViewById(R.id.ll_yinhangka).performClick();
        voucher = ShopFlow.uploadPhoto(cartPay, cartPay.findViewById(R.id.im_pingzheng));
        o = pay(cartPay, uid);
        assertEquals("cart", o.get("kind").getAsString());
        assertEquals(voucher, o.get("statusImg").getAsString());
        assertEquals(336.0, o.get("orderPayMoney").getAsDouble(), 0.001);
        assertTrue(ShopFlow.store().where("cart", c -> c.get("userId").getAsInt() == uid).isEmpty());
    }

    @Test
    public void checkout_aVoucherPhotoTakenWhileTheScreenIsRecreatedIsStillSent() throws Exception {
        int uid = ShopFlow.newUser(true);
        ActivityController<OrderInfoActivity> screen = Robolectric.buildActivity(OrderInfoActivity.class, material(uid)).setup();
        OrderInfoActivity info = screen.get();
        info.findViewById(R.id.ll_yinhangka).performClick();
        info.findViewById(R.id.im_pingzheng).performClick();
        ListView items = info.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list);
        // The first item of the photo dialog is the camera; the intent it starts is kept so the
        // result can be delivered after recreation.
        items.performItemClick(items.getChildAt(0), 0, 0);   // 拍照
        Intent camera = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        // tempFile is read by reflection from the first instance so the test can write a PNG
        // header into it the way a camera app would.
        java.lang.reflect.Field photo = OrderInfoActivity.class.getDeclaredField("tempFile");
        photo.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((File) photo.get(info))) {   // what the camera writes
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        // The result goes to the recreated instance, not to the one that asked for the photo; a
        // new uploads row proves the file was still found and sent.
        OrderInfoActivity again = screen.recreate().get();
        int before = ShopFlow.store().where("uploads", r -> true).size();
        Shadows.shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> ShopFlow.store().where("uploads", r -> true).size() > before);
        TestSupport.settle();
        // Bank transfer is selected again on the new instance before paying, and state 2 shows the
        // voucher counted.
        again.findViewById(R.id.ll_yinhangka).performClick();
        assertEquals(2, pay(again, uid).get("state").getAsInt());   // paid by the uploaded voucher
    }

    @Test
    public void checkout_weChatLeavesTheOrderUnpaidWithItsPrepayRecord() {
        int uid = ShopFlow.newUser(true);
        OrderInfoActivity info = ShopFlow.open(OrderInfoActivity.class, material(uid));
        info.findViewById(R.id.ll_ali).performClick();
        info.findViewById(R.id.bt_pay).performClick();
        // Choosing the other payment row and tapping pay gives only a toast; pay() is used only
        // after WeChat is selected.
        assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.ll_wx).performClick();
        JsonObject o = pay(info, uid);
        // A WeChat order stays at state 1 with a prepay record whose totalFee equals allMoney, and
        // the screen stays open.
        assertEquals(1, o.get("state").getAsInt());
        assertEquals(102.0, o.getAsJsonObject("prepay").get("totalFee").getAsDouble(), 0.001);
        assertFalse(info.isFinishing());
        assertTrue(PayApi.markPaid(o.get("id").getAsInt()));
        // o is read again after markPaid, so the test expects the returned order to show the state
        // the server set.
        assertEquals(2, o.get("state").getAsInt());

        // Two cart lines: 3 × 28 + 1 × 168 = 84 + 168 = 252.0, the prepay total asserted below.
        ShopFlow.cartLine(uid, 201, 531, 3, 28);
        ShopFlow.cartLine(uid, 204, 537, 1, 168);
        o = pay(ShopFlow.open(OrderInfoActivity.class, cart()), uid);
        assertEquals(1, o.get("state").getAsInt());
        assertEquals(2, o.getAsJsonArray("lines").size());
        assertEquals(252.0, o.getAsJsonObject("prepay").get("totalFee").getAsDouble(), 0.001);
    }

    @Test
    public void checkout_rentalAndSameCityOrdersAreMadeThenPaidByTheirSecondCall() {
        int uid = ShopFlow.newUser(false);
        Intent rent = ShopFlow.intent(OrderInfoActivity.class).putExtra("type", 3).putExtra("allMoney", 2024.0)
                .putExtra("specificationId", 569).putExtra("zulinId", 0).putExtra("orderRentNum", 2).putExtra("receiveName", "赵六");
        OrderInfoActivity info = ShopFlow.open(OrderInfoActivity.class, rent);
        // The bank-transfer row is hidden for type 3, so pay() goes straight to the server.
        assertEquals(View.GONE, info.findViewById(R.id.ll_yinhangka).getVisibility());
        JsonObject o = pay(info, uid);
        // The prepay record is awaited apart from the order row, so the wait in pay() alone does
        // not ensure it is there; the rental order itself stays at state 0.
        TestSupport.waitUntil(() -> ShopFlow.lastOrder(uid).has("prepay"));
        assertEquals("rental", o.get("kind").getAsString());
        assertEquals(0, o.get("state").getAsInt());
        String prepay = o.getAsJsonObject("prepay").get("prepayid").getAsString();
        info.findViewById(R.id.tv_tuzhuxieyi).performClick();
        // Each of the two links opens a screen whose type extra is checked, 5 then 7.
        assertEquals(5, TestSupport.started(info).getIntExtra("type", 0));   // the agreements
        info.findViewById(R.id.tv_quxiao).performClick();
        assertEquals(7, TestSupport.started(info).getIntExtra("type", 0));

        OrderInfoActivity again = ShopFlow.open(OrderInfoActivity.class, ShopFlow.intent(OrderInfoActivity.class)
                .putExtra("type", 4).putExtra("rentOrderId", o.get("id").getAsInt()).putExtra("allMoney", 2024.0));
        // Toasts are cleared so waitToast can only match what the second call shows.
        ShadowToast.reset();
        again.findViewById(R.id.bt_pay).performClick();
        ShopFlow.waitToast("请完成支付");
        // Paying the same rental order again through type 4 replaces its prepay id, so a second
        // call issues a fresh prepay.
        assertNotEquals(prepay, o.getAsJsonObject("prepay").get("prepayid").getAsString());

        Intent city = ShopFlow.intent(OrderInfoActivity.class).putExtra("type", 5).putExtra("allMoney", 990.0)
                .putExtra("shopId", 111).putExtra("specificationId", 521).putExtra("cuponId", 601)
                .putExtra("orderCouponStart", 1).putExtra("orderRentNum", 4).putExtra("receiveName", "赵六");
        o = pay(ShopFlow.open(OrderInfoActivity.class, city), uid);
        TestSupport.waitUntil(() -> ShopFlow.lastOrder(uid).has("prepay"));
        assertEquals("city", o.get("kind").getAsString());
        // The stored order keeps the price before the coupon: 1040.0 ordered, 990.0 to pay, 50.0
        // off.
        assertEquals(1040.0, o.get("orderMoney").getAsDouble(), 0.001);
        assertEquals(990.0, o.get("orderPayMoney").getAsDouble(), 0.001);
        assertTrue(PayApi.markPaid(o.get("id").getAsInt()));
        OrderInfoActivity paid = ShopFlow.open(OrderInfoActivity.class, ShopFlow.intent(OrderInfoActivity.class)
                .putExtra("type", 6).putExtra("cityOrderId", o.get("id").getAsInt()).putExtra("allMoney", 990.0));
        // After markPaid, opening the order again with type 6 and tapping pay only shows a toast;
        // no new order is expected.
        paid.findViewById(R.id.bt_pay).performClick();
        ShopFlow.waitToast("订单已支付");
    }

    /** A construction order of the user as GOODORDER_ORDER stores it (1230.0 to pay), with instalments if given. */
    private static JsonObject order(int uid, JsonObject plan) {
        // State 0 and 1230.0 to pay; plan holds the instalments already agreed, and null means the
        // first payment is still to be made.
        JsonObject o = ShopFlow.json("kind", "construction", "userId", uid, "state", 0, "orderPayMoney", 1230.0);
        if (plan != null) {
            o.add("plan", plan);
        }
        return ShopFlow.store().insert("orders", o);
    }

    private static BuildOrderActivity open(JsonObject o, boolean first) {
        // isfirst picks the first-payment form; orderConstructionFromId ties the screen to the
        // inserted row, so the test can read the results from o later.
        return ShopFlow.open(BuildOrderActivity.class, ShopFlow.intent(BuildOrderActivity.class).putExtra("isfirst", first)
                .putExtra("allMoney", 1230.0).putExtra("orderConstructionFromId", o.get("id").getAsInt()));
    }

    @Test
    public void construction_theFirstPaymentNeedsAnAmountAndAVoucher() throws Exception {
        JsonObject o = order(ShopFlow.newUser(false), null);
        BuildOrderActivity b = open(o, true);
        TestSupport.waitUntil(() -> text(b, R.id.tv_bankAccount).equals("账户：深圳集筑网络科技有限公司"));
        assertEquals("￥1230.0", text(b, R.id.tv_overmoney));
        // Waits for the rest of the screen to load before the phone row is tapped.
        TestSupport.settle();
        b.findViewById(R.id.ll_phone).performClick();
        Intent dial = TestSupport.started(b);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("400-820-1688", dial.getData().getSchemeSpecificPart());

        // The checks run in order: the amount is asked for first, then the voucher, and only with
        // both does the submission go through.
        b.findViewById(R.id.bt_buy).performClick();
        assertEquals("请填写第一次支付金额", ShadowToast.getTextOfLatestToast());
        ((EditText) b.findViewById(R.id.et_firstPhase)).setText("1000");
        ShopFlow.tap(b.findViewById(R.id.bt_buy));
        assertEquals("请上传支付凭证", ShadowToast.getTextOfLatestToast());
        String voucher = ShopFlow.uploadPhoto(b, b.findViewById(R.id.im_one));
        ShopFlow.tap(b.findViewById(R.id.bt_buy));
        ShopFlow.waitToast("提交成功");
        assertTrue(b.isFinishing());
        // The plan is read from o after the screen submitted, so the test expects the submission
        // to be visible in that stored row.
        JsonObject plan = o.getAsJsonObject("plan");
        assertEquals(1000.0, plan.get("firstPhase").getAsDouble(), 0.001);
        assertEquals(voucher, plan.get("firstPhaseVoucher").getAsString());
        assertEquals(1, o.get("state").getAsInt());
    }

    @Test
    public void construction_anInstalmentIsTakenOnlyAfterTheRightPayPassword() {
        JsonObject o = order(ShopFlow.newUser(false),
                ShopFlow.json("id", 1, "firstPhase", 1000.0, "secondPhase", 230.0, "firstPhaseVoucher", "v.png"));
        BuildOrderActivity b = open(o, false);
        TestSupport.waitUntil(() -> text(b, R.id.et_firstPhase).equals("1000.0"));
        assertFalse(b.findViewById(R.id.et_firstPhase).isEnabled());
        assertEquals("￥1230.0", text(b, R.id.tv_allprice));
        assertFalse(b.findViewById(R.id.et_two).isEnabled());

        ((EditText) b.findViewById(R.id.et_one)).setText("500");
        b.findViewById(R.id.bt_buy).performClick();
        // Without a password, tapping buy only shows a toast, and confirming an empty password
        // shows another.
        assertEquals("请填写支付密码", ShadowToast.getTextOfLatestToast());
        b.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        EditText password = b.findViewById(R.id.pswEditText);
        password.setText("111111");
        // A wrong password keeps the second instalment field locked, and buy still asks for a
        // password.
        ShopFlow.waitToast("支付密码错误");
        assertFalse(b.findViewById(R.id.et_two).isEnabled());
        ShopFlow.tap(b.findViewById(R.id.bt_buy));
        assertEquals("请填写支付密码", ShadowToast.getTextOfLatestToast());
        password.setText("654321");
        ShopFlow.waitToast("密码正确");
        // The right password unlocks the second instalment field.
        assertTrue(b.findViewById(R.id.et_two).isEnabled());
        ShadowToast.reset();
        b.findViewById(R.id.tv_sure).performClick();   // the same password confirmed once more
        ShopFlow.waitToast("密码正确");
        // Confirming the same password again leaves the third field locked, so only one more
        // instalment opens.
        assertFalse(b.findViewById(R.id.et_three).isEnabled());
        ShopFlow.tap(b.findViewById(R.id.bt_buy));
        ShopFlow.waitToast("提交成功");
        assertEquals(500.0, o.getAsJsonObject("plan").get("firstTime").getAsDouble(), 0.001);
        // Paying 500.0 records it as the plan's firstTime and as paidMoney on the order.
        assertEquals(500.0, o.get("paidMoney").getAsDouble(), 0.001);

        BuildOrderActivity next = open(o, false);
        TestSupport.waitUntil(() -> text(next, R.id.et_one).equals("500.0"));
        // Reopened: 1230.0 − 500.0 = 730.0 still owed, the paid instalment locked and the next one
        // open.
        assertEquals("￥730.0", text(next, R.id.tv_overmoney));
        assertFalse(next.findViewById(R.id.et_one).isEnabled());
        assertTrue(next.findViewById(R.id.et_two).isEnabled());
    }
}
