/*
 * Tests the rental order screen from the intent GoodInfoZulinActivityTest.rent builds for a
 * rental, a spec chip and a count. open waits for the voucher summary before totals are read, and
 * tapRow picks a voucher in the dialog; totals and summary are checked after each change. The
 * payment test carries the chosen spec, count, voucher and contact in the extras into the payment
 * screen, whose total must match.
 */
package com.gallarex;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.ui.order.BuildZuLinOrderActivity;
import com.gallarex.ui.order.OrderInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The rental order: total of price, count and pledge, the shop's vouchers, the pick-up contact, on to payment. */
@RunWith(RobolectricTestRunner.class)
public class BuildZuLinOrderActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private static BuildZuLinOrderActivity open(int rental, int chip, int count) {
        Intent intent = GoodInfoZulinActivityTest.rent(rental, chip, count);
        BuildZuLinOrderActivity a = Robolectric.buildActivity(BuildZuLinOrderActivity.class, intent).setup().get();
        // Both "2张可用" and "暂无可用" contain 可用, so the wait ends once the vouchers have been counted,
        // whether any is usable or none.
        TestSupport.waitUntil(() -> TestSupport.text(a, R.id.tv_quan).contains("可用"));
        TestSupport.settle();
        return a;
    }

    private static void tapRow(RecyclerView rv, int position) {
        // Children exist only after layout; with none, the list is measured at an exact 1080 width
        // and up to 1920 high, then laid out at its measured height so row views exist.
        if (rv.getChildCount() == 0) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        }
        // The index is of the child views, which matches the adapter position only while the list
        // shows from its first row.
        rv.getChildAt(position).performClick();
    }

    @Test
    public void totalWithPledgeAndVoucherReachesPayment() {
        BuildZuLinOrderActivity a = open(301, 0, 3);
        assertEquals("￥36.0", TestSupport.text(a, R.id.tv_money));
        assertEquals("￥2000.0", TestSupport.text(a, R.id.tv_ya_money));
        // 36.0 for count 3 plus the 2000.0 pledge gives 2036.0; the 60 voucher picked below brings
        // it to 1976.0.
        assertEquals("￥2036.0", TestSupport.text(a, R.id.tv_allmoney));
        assertEquals("2张可用", TestSupport.text(a, R.id.tv_quan));

        a.findViewById(R.id.ll_quan).performClick();
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rv_jifenlist), 0);   // 满500减60
        assertEquals("-￥60.0", TestSupport.text(a, R.id.tv_quan));
        assertEquals("￥1976.0", TestSupport.text(a, R.id.tv_allmoney));

        a.findViewById(R.id.bt_buy).performClick();
        // Without a name and phone typed, buying only shows this toast.
        assertEquals("请选择收货地址！", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.et_name)).setText("王师傅");
        ((TextView) a.findViewById(R.id.et_phone)).setText("13800000001");
        a.findViewById(R.id.bt_buy).performClick();
        Intent pay = TestSupport.started(a);
        assertEquals(OrderInfoActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(3, pay.getIntExtra("type", 0));
        assertEquals(569, pay.getIntExtra("specificationId", 0));
        assertEquals(3, pay.getIntExtra("orderRentNum", 0));
        assertEquals(604, pay.getIntExtra("cuponId", 0));
        assertEquals("王师傅", pay.getStringExtra("receiveName"));
        OrderInfoActivity payment = Robolectric.buildActivity(OrderInfoActivity.class, pay).setup().get();
        assertEquals("￥1976.0", TestSupport.text(payment, R.id.tv_allmoney));
    }

    @Test
    public void voucherRowDoesNothingBeforeTheVouchersArrive() {
        Intent intent = GoodInfoZulinActivityTest.rent(301, 0, 3);
        // Only create runs, so the vouchers have not arrived; the test passes as long as the click
        // throws nothing.
        Robolectric.buildActivity(BuildZuLinOrderActivity.class, intent).create().get().findViewById(R.id.ll_quan).performClick();
    }

    @Test
    public void vouchersUsableByTotalAndDroppedAgain() {
        // 2 + 50 pledge is below every voucher of the shop
        BuildZuLinOrderActivity small = open(303, 0, 1);
        assertEquals("￥52.0", TestSupport.text(small, R.id.tv_allmoney));
        assertEquals("暂无可用", TestSupport.text(small, R.id.tv_quan));
        // The dialog still opens when no voucher is usable, splitting the shop's two by usability.
        small.findViewById(R.id.ll_quan).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("可用(0)", ((TextView) d.findViewById(R.id.tv_one)).getText().toString());
        assertEquals("不可用(2)", ((TextView) d.findViewById(R.id.tv_two)).getText().toString());

        // 4500 + 3000 pledge reaches both; the one chosen can be dropped
        BuildZuLinOrderActivity big = open(303, 1, 1);
        assertEquals("2张可用", TestSupport.text(big, R.id.tv_quan));
        big.findViewById(R.id.ll_quan).performClick();
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rv_jifenlist), 0);   // 满5000减300
        // 7500 less the 300 voucher gives 7200.
        assertEquals("￥7200.0", TestSupport.text(big, R.id.tv_allmoney));
        big.findViewById(R.id.ll_quan).performClick();
        // bt_buy in the open voucher dialog drops the chosen voucher, so the total returns to 7500
        // and both count as usable again.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_buy).performClick();
        assertEquals("￥7500.0", TestSupport.text(big, R.id.tv_allmoney));
        assertEquals("2张可用", TestSupport.text(big, R.id.tv_quan));
    }
}
