/*
 * Drives the service page under Robolectric against the stub server and checks what it shows and
 * where its taps lead. `open` starts the page with an `id` extra and waits until the name is
 * filled before it settles. `choose` then works whichever dialog the page showed last, so a test
 * taps buy or the specification row first. The intents the page starts are read back through
 * `TestSupport.started` and checked by target class and extras. A test builds the next screen from
 * such an intent when that screen must be checked too.
 */
package com.gallarex;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.ui.good.GoodsBuildActivity;
import com.gallarex.ui.good.ShopActivity;
import com.gallarex.ui.home.TeseConstructionCaseActivity;
import com.gallarex.ui.home.TeseConstructionInfoActivity;
import com.gallarex.ui.home.TeseSeverActivity;
import com.gallarex.ui.location.PolylineActivity;
import com.gallarex.ui.order.BuildAndCityOrderActivity;
import com.gallarex.ui.order.BuildOrderBeforActivity;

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

/** A service's page: its data from the server, the specification dialog, the info rows, links and sharing. */
@RunWith(RobolectricTestRunner.class)
public class GoodsBuildActivityTest {

    /**
     * Runs before each test, so every page opened below loads its data from the server set up
     * here.
     */
    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Builds the page through setup with the service id as the `id` extra, then polls until
     * `tv_name` has text. The tests take that as the sign that the service data is on screen. A
     * caller can tap at once after this returns.
     */
    static GoodsBuildActivity open(int id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsBuildActivity.class).putExtra("id", id);
        GoodsBuildActivity a = Robolectric.buildActivity(GoodsBuildActivity.class, i).setup().get();
        TestSupport.waitUntil(() -> TestSupport.text(a, R.id.tv_name).length() > 0);
        // Lets any work still queued after the first fill finish, such as the banner images,
        // before assertions read the page.
        TestSupport.settle();
        return a;
    }

    /** Taps the chip at index, presses plus (count - 1) times and confirms; returns the dialog. */
    static Dialog choose(int chip, int count) {
        // Works on the latest dialog, so the caller must have just opened the specification
        // dialog; the children of `flowLayout` are the specification chips in shown order.
        Dialog d = ShadowDialog.getLatestDialog();
        ((ViewGroup) d.findViewById(R.id.flowLayout)).getChildAt(chip).performClick();
        // The count starts at 1, so count 3 means two plus taps, and a count of 1 or less taps
        // plus not at all.
        for (int n = 1; n < count; n++) {
            d.findViewById(R.id.ivStepperPlus).performClick();
        }
        // `im_gx` confirms the choice; the dialog is returned for callers that want to look at it
        // afterwards.
        d.findViewById(R.id.im_gx).performClick();
        return d;
    }

    @Test
    public void serviceShowsItsDataAndTheChosenSpecificationReachesTheOrder() {
        // Service 101 shows its price 1280.0 in `tv_time` and its sales label in `tv_price`, and
        // its banner holds two pictures.
        GoodsBuildActivity a = open(101);
        assertEquals("三层自建别墅整体施工", TestSupport.text(a, R.id.tv_name));
        assertEquals("1280.0", TestSupport.text(a, R.id.tv_time));
        assertEquals("销量：36", TestSupport.text(a, R.id.tv_price));
        assertEquals("店铺地址：广东省深圳市南山区科技园南路18号", TestSupport.text(a, R.id.tv_address));
        assertEquals(2, ((BGABanner) a.findViewById(R.id.banner)).getItemCount());

        // Buy opens the dialog; chip 0 with count 3 is specification 501 at 1280.0. The page hands
        // name, price, count and `guigeId` to the order screen and finishes itself.
        a.findViewById(R.id.bt_buy).performClick();
        choose(0, 3);
        Intent order = TestSupport.started(a);
        assertEquals(BuildOrderBeforActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("主体施工（元/平米）", order.getStringExtra("specificationName"));
        assertEquals(1280.0, order.getDoubleExtra("specificationPrice", 0), 0.001);
        assertEquals(3, order.getIntExtra("count", 0));
        assertEquals(501, order.getIntExtra("guigeId", 0));
        assertTrue(a.isFinishing());

        // a same-city service goes to the same-city order with the line total
        GoodsBuildActivity city = open(111);
        // Here the dialog comes from the `ll_guige` row rather than buy. Chip 1 with count 2 gives
        // `allMoney` 900.0, that is 450.0 each times 2, and its `typeId` is 522.
        city.findViewById(R.id.ll_guige).performClick();
        choose(1, 2);
        Intent cityOrder = TestSupport.started(city);
        assertEquals(BuildAndCityOrderActivity.class.getName(), cityOrder.getComponent().getClassName());
        assertEquals(900.0, cityOrder.getDoubleExtra("allMoney", 0), 0.001);
        assertEquals(522, cityOrder.getIntExtra("typeId", 0));
    }

    @Test
    public void infoRowsAddressPhoneAndShopOpenTheirPages() {
        GoodsBuildActivity a = open(101);
        a.findViewById(R.id.ll_tesefuwu).performClick();
        // Each info row starts a screen, which the test builds from the started intent so that
        // screen loads what the page passed to it.
        TeseSeverActivity sever = Robolectric.buildActivity(TeseSeverActivity.class, TestSupport.started(a)).setup().get();
        assertEquals("特色服务", TestSupport.text(sever, R.id.tv_title));
        assertTrue(TestSupport.text(sever, R.id.tv_content).startsWith("免费上门勘察测量"));

        a.findViewById(R.id.ll_anli).performClick();
        TeseConstructionCaseActivity cases = Robolectric.buildActivity(TeseConstructionCaseActivity.class, TestSupport.started(a)).setup().get();
        GridView grid = cases.findViewById(R.id.classify_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 opens the second case, whose detail title comes from the grid's item.
        grid.performItemClick(null, 1, 1);
        TeseConstructionInfoActivity info = Robolectric.buildActivity(TeseConstructionInfoActivity.class, TestSupport.started(cases)).setup().get();
        assertEquals("宝安区钢结构仓库", TestSupport.text(info, R.id.id_tv_list_item));

        // The address opens the map screen, which prints the shop's latitude and longitude on two
        // lines.
        a.findViewById(R.id.tv_address).performClick();
        PolylineActivity map = Robolectric.buildActivity(PolylineActivity.class, TestSupport.started(a)).setup().get();
        assertEquals("纬度：22.5431\n经度：114.0579", TestSupport.text(map, R.id.tv_address));

        // The phone row starts an intent whose data is a `tel:` URI with the shop's number.
        a.findViewById(R.id.ll_phone).performClick();
        assertEquals("tel:13800001001", TestSupport.started(a).getDataString());

        // The shop button passes shop id 1 and type 0.
        a.findViewById(R.id.im_shop).performClick();
        Intent shop = TestSupport.started(a);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1, shop.getIntExtra("id", 0));
        assertEquals(0, shop.getIntExtra("type", -1));
    }

    @Test
    public void checksAndSharing() {
        GoodsBuildActivity a = open(101);
        a.findViewById(R.id.bt_buy).performClick();
        // Confirming before any chip is tapped is refused with a toast asking for a specification.
        ShadowDialog.getLatestDialog().findViewById(R.id.im_gx).performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
        // Chip 1 of service 101 has no stock, so even a count of 1 is refused, and `started`
        // returns null because nothing was launched.
        choose(1, 1);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals(null, TestSupport.started(a));

        // The coupon dialog's list holds the service's two coupons.
        a.findViewById(R.id.tv_quan).performClick();
        assertEquals(2, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_jifenlist)).getAdapter().getItemCount());

        a.findViewById(R.id.im_share).performClick();
        // The first share option toasts that WeChat is not installed, as the test expects in this
        // environment.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_one).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        // an unknown service loads nothing: no coupons to show
        GoodsBuildActivity none = Robolectric.buildActivity(GoodsBuildActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsBuildActivity.class).putExtra("id", 999)).setup().get();
        // Id 999 fills no name, so the test cannot wait on `tv_name` and only settles.
        TestSupport.settle();
        none.findViewById(R.id.tv_quan).performClick();
        assertEquals("暂无优惠券", ShadowToast.getTextOfLatestToast());
        // With no data loaded, neither the address nor the shop tap starts a screen.
        none.findViewById(R.id.tv_address).performClick();
        none.findViewById(R.id.im_shop).performClick();
        assertEquals(null, TestSupport.started(none));
    }

    @Test
    public void aNonBitmapPictureInTheHtmlIsDrawnIntoABitmap() {
        // A `ColorDrawable` is not a bitmap drawable and has no size of its own. Both helpers are
        // expected to still return a bitmap, 1 pixel wide.
        android.graphics.drawable.ColorDrawable gif = new android.graphics.drawable.ColorDrawable(0xFF336699);
        assertEquals(1, TeseSeverActivity.drawableToBitmap2(gif).getWidth());
        assertEquals(1, com.gallarex.ui.home.IntroductionTextActivity.drawableToBitmap2(gif).getWidth());
    }
}
