/*
 * Tests the rental item page, built directly from an intent carrying the item id. open() waits
 * until the name shows and pending work settles. rent() also serves other test classes and returns
 * the order intent produced by buying with a chosen chip and count. One test follows the
 * specification row to the rental order and checks each extra it carries, including the serialized
 * item. The other checks the sheet's refusals, the coupons, the phone and sharing.
 */
package com.gallarex;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.bean.GoodZulinBean;
import com.gallarex.ui.good.GoodInfoZulinActivity;
import com.gallarex.ui.order.BuildZuLinOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A rental item's page: its specifications, coupons and details (id in the URL), the rental order, phone, sharing. */
@RunWith(RobolectricTestRunner.class)
public class GoodInfoZulinActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Package-private so other test classes can reuse it. Callers get a page whose data is already
     * shown.
     */
    static GoodInfoZulinActivity open(int id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodInfoZulinActivity.class).putExtra("id", id);
        GoodInfoZulinActivity a = Robolectric.buildActivity(GoodInfoZulinActivity.class, i).setup().get();
        TestSupport.waitUntil(() -> TestSupport.text(a, R.id.tv_name).length() > 0);
        TestSupport.settle();
        return a;
    }

    /** The rental order that choosing the chip at index with count opens. */
    static Intent rent(int id, int chip, int count) {
        // Buy opens the sheet and choose picks the chip and count. The result is whatever
        // TestSupport.started reports, which can be null when the pick is refused.
        GoodInfoZulinActivity a = open(id);
        a.findViewById(R.id.bt_buy).performClick();
        GoodsBuildActivityTest.choose(chip, count);
        return TestSupport.started(a);
    }

    @Test
    public void itemShowsItsDataAndTheChosenSpecificationReachesTheRentalOrder() {
        GoodInfoZulinActivity a = open(301);
        assertEquals("盘扣式脚手架租赁", TestSupport.text(a, R.id.tv_name));
        assertEquals("12.0", TestSupport.text(a, R.id.tv_time));
        assertEquals("商家已缴纳2000元诚信金作为所售商品及服务质量的担保金", TestSupport.text(a, R.id.phone));
        assertEquals(2, ((BGABanner) a.findViewById(R.id.banner)).getItemCount());

        // The specification row opens the same sheet as buy. Chip 0 with count 3 opens the rental
        // order and finishes this page.
        a.findViewById(R.id.ll_guige).performClick();
        GoodsBuildActivityTest.choose(0, 3);
        Intent order = TestSupport.started(a);
        assertEquals(BuildZuLinOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(569, order.getIntExtra("typeId", 0));
        assertEquals(12.0, order.getDoubleExtra("specificationPrice", 0), 0.001);
        assertEquals(3, order.getIntExtra("count", 0));
        // The deposit travels as shopPledge. The whole item bean goes as a serializable extra
        // whose rentId is the opened id.
        assertEquals(2000.0, order.getDoubleExtra("shopPledge", 0), 0.001);
        assertEquals(301, ((GoodZulinBean) order.getSerializableExtra("hoomGoodsBean")).getData().getRentId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void checksCouponsPhoneAndSharing() {
        GoodInfoZulinActivity a = open(301);
        a.findViewById(R.id.bt_buy).performClick();
        // With no chip chosen, the confirm button only shows a toast. Chip 1 is then refused for
        // its stock.
        ShadowDialog.getLatestDialog().findViewById(R.id.im_gx).performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
        GoodsBuildActivityTest.choose(1, 1);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        // reopened, the sheet shows no pick, and buying asks for one again
        a.findViewById(R.id.bt_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.im_gx).performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
        // Neither refusal may have started an activity.
        assertEquals(null, TestSupport.started(a));

        a.findViewById(R.id.tv_quan).performClick();
        // The coupon dialog lists two coupons.
        assertEquals(2, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_jifenlist)).getAdapter().getItemCount());

        a.findViewById(R.id.ll_phone).performClick();
        // The phone row starts an intent whose data is a tel: URI with the shop's number.
        assertEquals("tel:13800001002", TestSupport.started(a).getDataString());

        a.findViewById(R.id.im_share).performClick();
        // The ll_one share target ends in a toast here instead of a share.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_one).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
