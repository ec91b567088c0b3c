/*
 * Tests a building-material page reached from a shop's grid, against the stub server. open()
 * builds the shop through ShopActivityTest.open and clicks a grid position. It then builds the
 * page from the started intent, waits for the name and lets pending work settle. The tests check
 * the shown data, the buy flow's order extras, that adding to the cart grows user 1's stored line,
 * and the sheet's refusals. They also check the coupon list, sharing, the phone, shop and cart
 * links, and that an unknown goods id opens no sheet. GoodsBuildActivityTest.choose picks a chip
 * and a count in the open sheet.
 */
package com.gallarex;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.ui.good.GoodInfZuCaiActivity;
import com.gallarex.ui.good.MyCartActivity;
import com.gallarex.ui.good.ShopActivity;
import com.gallarex.ui.order.BuildZucaiOrderActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A material's page: data from the server, buy now, add to cart, its links, sharing and its checks. */
@RunWith(RobolectricTestRunner.class)
public class GoodInfZuCaiActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** Opens the material the way a shop's grid does. */
    private static GoodInfZuCaiActivity open(int shopId, int position) {
        ShopActivity shop = ShopActivityTest.open(shopId, 1);
        ((GridView) shop.findViewById(R.id.classify_grid)).performItemClick(null, position, position);
        // The page is built from the intent the shop actually started, so the extras the shop
        // sends are part of what is tested.
        GoodInfZuCaiActivity a = Robolectric.buildActivity(GoodInfZuCaiActivity.class, TestSupport.started(shop)).setup().get();
        TestSupport.waitUntil(() -> TestSupport.text(a, R.id.tv_name).length() > 0);
        // Lets the page's remaining pending work finish after the name appears, before the test
        // reads other views.
        TestSupport.settle();
        return a;
    }

    private static int cartCount(int goodsId, int specId) {
        // Filters the stub store's cart rows by user 1, goods and specification. Only the first
        // match's count is used, and 0 is returned when nothing matches.
        List<JsonObject> lines = StubServer.current().store.where("cart", r -> r.get("userId").getAsInt() == 1
                && r.get("shopGoodsId").getAsInt() == goodsId && r.get("specificationId").getAsInt() == specId);
        return lines.isEmpty() ? 0 : lines.get(0).get("count").getAsInt();
    }

    @Test
    public void materialShowsItsDataAndBuyNowReachesTheOrder() {
        GoodInfZuCaiActivity a = open(2, 1);
        assertEquals("HRB400螺纹钢 Φ12", TestSupport.text(a, R.id.tv_name));
        assertEquals("48.0", TestSupport.text(a, R.id.tv_time));
        assertEquals("深圳美家建材商行", TestSupport.text(a, R.id.name));
        assertEquals("商家已缴纳2000元诚信金作为所售商品及服务质量的担保金", TestSupport.text(a, R.id.bao));
        assertEquals(2, ((BGABanner) a.findViewById(R.id.banner)).getItemCount());

        // Buy opens the specification sheet. Chip 1 with count 2 goes straight to the order screen
        // with that specification's id, price and count.
        a.findViewById(R.id.bt_buy).performClick();
        GoodsBuildActivityTest.choose(1, 2);
        Intent order = TestSupport.started(a);
        assertEquals(BuildZucaiOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(534, order.getIntExtra("typeId", 0));
        assertEquals(4200.0, order.getDoubleExtra("specificationPrice", 0), 0.001);
        assertEquals(2, order.getIntExtra("count", 0));
    }

    @Test
    public void addToCartStoresTheLineForTheUser() {
        // Logs in the seed user, so the cart line is stored under userId 1, which cartCount
        // filters on.
        TestSupport.loginSeedUser();
        int before = cartCount(204, 538);
        GoodInfZuCaiActivity a = open(2, 2);
        a.findViewById(R.id.bt_cart).performClick();
        GoodsBuildActivityTest.choose(1, 3);
        TestSupport.waitUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        // The line is counted before the page opens, so the check holds even if the seed data
        // already has this line: it must grow by exactly 3.
        assertEquals(before + 3, cartCount(204, 538));
    }

    @Test
    public void linksChecksAndSharing() {
        GoodInfZuCaiActivity a = open(2, 0);
        a.findViewById(R.id.bt_buy).performClick();
        // Confirming with no chip picked is refused with a toast. Chip 1 of this first material is
        // then refused for its stock.
        ShadowDialog.getLatestDialog().findViewById(R.id.im_gx).performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
        GoodsBuildActivityTest.choose(1, 1);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        // Reopened, the sheet no longer holds the refused pick and asks for a chip again.
        a.findViewById(R.id.bt_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.im_gx).performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.tv_quan).performClick();
        Dialog coupons = ShadowDialog.getLatestDialog();
        // The coupon dialog lists two coupons for this material.
        assertEquals(2, ((RecyclerView) coupons.findViewById(R.id.rv_jifenlist)).getAdapter().getItemCount());

        a.findViewById(R.id.im_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_two).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.ll_phone).performClick();
        // The phone row starts an intent whose data is a tel: URI with the shop's number.
        assertEquals("tel:13800001002", TestSupport.started(a).getDataString());
        a.findViewById(R.id.ll_shop).performClick();
        Intent shop = TestSupport.started(a);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(2, shop.getIntExtra("id", 0));
        assertEquals(1, shop.getIntExtra("type", 0));
        // The cart link opens the cart screen and finishes this page.
        a.findViewById(R.id.ll_cart).performClick();
        assertEquals(MyCartActivity.class.getName(), TestSupport.started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void anUnknownMaterialOpensNoSheet() {
        // Goods id 999 has no server record. After settling, neither buy nor cart may open a
        // dialog.
        GoodInfZuCaiActivity a = Robolectric.buildActivity(GoodInfZuCaiActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), GoodInfZuCaiActivity.class).putExtra("goodId", 999)).setup().get();
        TestSupport.settle();
        a.findViewById(R.id.bt_buy).performClick();
        a.findViewById(R.id.bt_cart).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
