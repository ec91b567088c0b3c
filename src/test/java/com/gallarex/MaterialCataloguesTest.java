/*
 * Drives the building-materials, home-furnishing and category-browser screens under Robolectric
 * against the stub server, and checks each shown list against rows read straight from the server's
 * store. open builds an activity and waits until its goods grid holds items. items reads any
 * AdapterView's adapter, and goods and categories map those items to ids and names. materials
 * filters and sorts the store's materials table, usually with a predicate from in, to give the
 * expected id list that goods is compared with. setUp logs in the seed user and saves a
 * Guangdong/Shenzhen/Nanshan region before any screen opens, so the expected lists are filtered to
 * Shenzhen.
 */
package com.gallarex;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.gallarex.bean.BuildGoodTypeBean;
import com.gallarex.bean.TypeBean;
import com.gallarex.bean.TypeTwoBean;
import com.gallarex.ui.good.GoodInfZuCaiActivity;
import com.gallarex.ui.home.BuildHomeActivity;
import com.gallarex.ui.home.BuildTypeActivity;
import com.gallarex.ui.home.BuildTypeInfoActivity;
import com.gallarex.ui.home.BuildZhuCaiActivity;
import com.gallarex.utils.SafePreference;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import cn.bingoogolapple.bgabanner.BGABanner;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Building materials and home furnishing (BuildZhuCaiActivity, BuildHomeActivity) and the category browser. */
@RunWith(RobolectricTestRunner.class)
public class MaterialCataloguesTest {

    /**
     * Ascending order by the integer "id" field; it is the default order the screens are expected
     * to show, and the tiebreaker after price or sales so that equal keys still give one fixed
     * expected list.
     */
    private static final Comparator<JsonObject> BY_ID = Comparator.comparingInt(r -> r.get("id").getAsInt());

    @Before
    public void setUp() {
        TestSupport.loginSeedUser();
        // The region must be saved before any activity is built, because the screens read it when
        // they load; the expected lists below filter on the same city, "深圳市".
        SafePreference.saveProvince(RuntimeEnvironment.getApplication(), "广东省");
        SafePreference.saveCity(RuntimeEnvironment.getApplication(), "深圳市");
        SafePreference.saveQu(RuntimeEnvironment.getApplication(), "南山区");
    }

    /**
     * Returns only once the classify_grid adapter reports at least one item, so every caller can
     * read goods or categories at once without its own wait.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        TestSupport.waitUntil(() -> items(a, R.id.classify_grid).size() > 0);
        return a;
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static List<Object> items(Activity a, int id) {
        AdapterView<?> view = a.findViewById(id);
        List<Object> items = new ArrayList<>();
        // A missing adapter is treated as an empty list rather than an error, which lets open poll
        // a grid whose data has not arrived yet.
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            items.add(view.getAdapter().getItem(i));
        }
        return items;
    }

    /** The ids of the goods in the grid (materials of a category). */
    private static List<Integer> goods(Activity a) {
        List<Integer> ids = new ArrayList<>();
        for (Object o : items(a, R.id.classify_grid)) {
            ids.add(((BuildGoodTypeBean.DataBean.ShopGoodsBean) o).getId());
        }
        return ids;
    }

    /**
     * The left column holds TypeBean.DataBean items in the category browser and
     * BuildGoodTypeBean.DataBean items on the material screens; any other item type makes the cast
     * throw ClassCastException.
     */
    private static List<String> categories(Activity a) {
        List<String> names = new ArrayList<>();
        for (Object o : items(a, R.id.classify_left)) {
            names.add(o instanceof TypeBean.DataBean ? ((TypeBean.DataBean) o).getCategoryName()
                    : ((BuildGoodTypeBean.DataBean) o).getCategoryName());
        }
        return names;
    }

    /**
     * Gives the ids of the stored materials that pass test, in the given order; where results
     * shall match the screen exactly, the comparator should end in BY_ID so that rows with equal
     * keys come out in one fixed order.
     */
    private static List<Integer> materials(Predicate<JsonObject> test, Comparator<JsonObject> order) {
        List<JsonObject> rows = StubServer.current().store.where("materials", test);
        rows.sort(order);
        List<Integer> ids = new ArrayList<>();
        for (JsonObject r : rows) {
            ids.add(r.get("id").getAsInt());
        }
        return ids;
    }

    private static Predicate<JsonObject> in(int category, String city) {
        // A null city matches materials of every city, which is how the search check expects hits
        // from all cities; e.g. in(701, null) keeps every row with categoryId 701.
        return r -> r.get("categoryId").getAsInt() == category && (city == null || r.get("city").getAsString().equals(city));
    }

    /** A search that no goods match answers an empty list: the screen stays open and keeps the goods it showed. */
    private static void emptySearchKeepsTheGoods(Activity a) {
        List<Integer> shown = goods(a);
        AdapterView<?> grid = a.findViewById(R.id.classify_grid);
        // The adapter object is kept so the wait below can tell, by identity, when the screen has
        // installed a new adapter after the search answer.
        Object before = grid.getAdapter();
        ((EditText) a.findViewById(R.id.et_search)).setText("不存在的材料");
        a.findViewById(R.id.im_search).performClick();
        // The wait ends once the screen has set a different adapter object, so the goods check
        // below runs after the empty answer was applied rather than before it arrived.
        TestSupport.waitUntil(() -> grid.getAdapter() != before);
        assertTrue(!a.isFinishing());
        assertEquals(shown, goods(a));
    }

    @Test
    public void materialsShowBannerCategoriesAndTheFirstCategorysGoodsOfTheCity() {
        BuildZhuCaiActivity a = open(BuildZhuCaiActivity.class);
        assertEquals(Arrays.asList("主材", "辅材"), categories(a));
        // The first category is shown selected on open, so the grid must equal Shenzhen's category
        // 701 materials ordered by id.
        assertEquals(materials(in(701, "深圳市"), BY_ID), goods(a));
        BGABanner banner = a.findViewById(R.id.banner);
        // The expected banner count is the number of stored carousels with type 4; the banner
        // fills asynchronously, hence the wait below.
        int expected = StubServer.current().store.where("carousels", r -> r.get("type").getAsInt() == 4).size();
        TestSupport.waitUntil(() -> banner.getItemCount() == expected);
        AdapterView<?> left = a.findViewById(R.id.classify_left);
        // Without idling the main looper the list has laid out no rows yet and getChildCount would
        // be 0, not the two categories.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS); // a frame: the row lays out
        assertEquals(2, left.getChildCount());
        // Position 1 is the second category ("辅材"); the grid then reloads with the category 702
        // materials of Shenzhen.
        left.performItemClick(null, 1, 1);
        assertEquals(materials(in(702, "深圳市"), BY_ID), goods(a));
        // a material opens its page with its shop
        AdapterView<?> grid = a.findViewById(R.id.classify_grid);
        grid.performItemClick(null, 0, 0);
        Intent page = TestSupport.started(a);
        assertEquals(GoodInfZuCaiActivity.class.getName(), page.getComponent().getClassName());
        // The first shown id is looked up in the store so that the page extras can be checked
        // against its id and its shopId.
        JsonObject first = StubServer.current().store.find("materials", "id", goods(a).get(0));
        assertEquals(first.get("id").getAsInt(), page.getIntExtra("goodId", 0));
        assertEquals(first.get("shopId").getAsInt(), page.getIntExtra("shopId", 0));
        a.findViewById(R.id.im_bars).performClick();
        // The bars button on the materials screen passes type 0; the home-furnishing screen below
        // passes type 1.
        assertEquals(0, TestSupport.started(a).getIntExtra("type", -1));
    }

    @Test
    public void homeFurnishingSortTabsOrderByPriceAndBySalesAndAnEmptySearchKeepsTheScreen() {
        BuildHomeActivity a = open(BuildHomeActivity.class);
        // Sales sort highest first, price lowest first; both break ties by id so each expected
        // list is unique.
        Comparator<JsonObject> sales = Comparator.comparingInt((JsonObject r) -> r.get("salesVolume").getAsInt()).reversed();
        Comparator<JsonObject> price = Comparator.comparingDouble((JsonObject r) -> r.get("price").getAsDouble());
        List<Integer> byDefault = materials(in(703, "深圳市"), BY_ID);
        List<Integer> byPrice = materials(in(703, "深圳市"), price.thenComparing(BY_ID));
        List<Integer> bySales = materials(in(703, "深圳市"), sales.thenComparing(BY_ID));
        // Guards the data: if the default order equalled the price or sales order, the tab checks
        // below would pass without any re-sorting taking place.
        assertTrue(!byDefault.equals(byPrice) && !byDefault.equals(bySales));
        // tv_three, tv_one and tv_two are expected to give the price, default and sales orders;
        // each is checked by waiting, since every tap reloads from the server.
        a.findViewById(R.id.tv_three).performClick();
        TestSupport.waitUntil(() -> goods(a).equals(byPrice));
        a.findViewById(R.id.tv_one).performClick();
        TestSupport.waitUntil(() -> goods(a).equals(byDefault));
        a.findViewById(R.id.tv_two).performClick();
        TestSupport.waitUntil(() -> goods(a).equals(bySales));
        emptySearchKeepsTheGoods(a);
        a.findViewById(R.id.im_bars).performClick();
        assertEquals(1, TestSupport.started(a).getIntExtra("type", -1));
    }

    @Test
    public void searchFindsTheNameInEveryCityAndAPickedRegionReloadsForIt() {
        BuildZhuCaiActivity a = open(BuildZhuCaiActivity.class);
        ((EditText) a.findViewById(R.id.et_search)).setText("水泥");
        a.findViewById(R.id.im_search).performClick();
        Predicate<JsonObject> named = r -> r.get("shopGoodsName").getAsString().contains("水泥");
        // The name search is expected to find "水泥" materials of category 701 in every city, not
        // only Shenzhen; requiring more than one hit keeps the list comparison meaningful.
        List<Integer> found = materials(in(701, null).and(named), BY_ID);
        assertTrue(found.size() > 1);
        TestSupport.waitUntil(() -> goods(a).equals(found));
        emptySearchKeepsTheGoods(a);
        a.findViewById(R.id.ll_address).performClick();
        // After the region is picked, tv_city shows province, city and district joined, and the
        // grid reloads with category 701 goods of Guangzhou instead of Shenzhen.
        HomeFragmentTest.pickRegion(4, 0);
        assertEquals("广东省广州市越秀区", TestSupport.text(a, R.id.tv_city));
        TestSupport.waitUntil(() -> goods(a).equals(materials(in(701, "广州市"), BY_ID)));
    }

    @Test
    public void theCategoryBrowserListsSecondLevelsAndTheirGoods() {
        // The category browser reads its "type" extra; 0 is the value the materials screen's bars
        // button sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuildTypeActivity.class).putExtra("type", 0);
        BuildTypeActivity a = open(BuildTypeActivity.class, intent);
        assertEquals(Arrays.asList("主材", "辅材"), categories(a));
        AdapterView<?> left = a.findViewById(R.id.classify_left);
        // Choosing the second top category fills the grid with its secondary categories instead of
        // goods, hence the cast to SecondaryCategoriesBean.
        left.performItemClick(null, 1, 1);
        List<String> seconds = new ArrayList<>();
        for (Object o : items(a, R.id.classify_grid)) {
            seconds.add(((TypeBean.DataBean.SecondaryCategoriesBean) o).getSecodaryCategoryName());
        }
        assertEquals(Arrays.asList("防水材料", "管材管件"), seconds);
        AdapterView<?> grid = a.findViewById(R.id.classify_grid);
        grid.performItemClick(null, 0, 0);
        Intent next = TestSupport.started(a);
        assertEquals(BuildTypeInfoActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is fed back into open, so the info screen gets exactly the extras the
        // browser sent.
        BuildTypeInfoActivity info = open(BuildTypeInfoActivity.class, next);
        assertEquals("防水材料", TestSupport.text(info, R.id.tv_title));
        List<Object> shown = items(info, R.id.classify_grid);
        List<Integer> ids = new ArrayList<>();
        for (Object o : shown) {
            ids.add(((TypeTwoBean.DataBean) o).getShopGoodsId());
        }
        // The expected goods are the Shenzhen materials whose secondaryCategoryId is 714, by id;
        // the grid holds TypeTwoBean.DataBean items, so their shopGoodsId is compared.
        assertEquals(materials(r -> r.get("secondaryCategoryId").getAsInt() == 714
                && r.get("city").getAsString().equals("深圳市"), BY_ID), ids);
        AdapterView<?> goods = info.findViewById(R.id.classify_grid);
        goods.performItemClick(null, 0, 0);
        Intent page = TestSupport.started(info);
        assertEquals(GoodInfZuCaiActivity.class.getName(), page.getComponent().getClassName());
        // The tapped goods page must receive the first item's shopGoodsId and its shopId.
        assertEquals((int) ids.get(0), page.getIntExtra("goodId", 0));
        assertEquals(((TypeTwoBean.DataBean) shown.get(0)).getShopId(), page.getIntExtra("shopId", 0));
    }
}
