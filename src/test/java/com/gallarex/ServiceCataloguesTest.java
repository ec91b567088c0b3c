/*
 * Robolectric tests of the three service catalogue screens, run against the stub server with a
 * logged-in seed user. setUp saves a province, city and district, and each screen loads its
 * services for that city. Each check works out the expected ids from the store's services table
 * with a filter and an order, then compares them with the ids in the screen's grid adapter.
 * Sorting, searching and region or type picks replace the adapter, and the tests wait until the
 * new list is shown.
 */
package com.gallarex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.gallarex.bean.GoodBean;
import com.gallarex.ui.good.GoodsBuildActivity;
import com.gallarex.ui.home.AndCityActivity;
import com.gallarex.ui.home.BuildTypeActivity;
import com.gallarex.ui.home.BuildingActivity;
import com.gallarex.ui.home.BuildingFixActivity;
import com.gallarex.utils.SafePreference;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import cn.bingoogolapple.bgabanner.BGABanner;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** The construction, repair and same-city service catalogues (BuildingActivity, BuildingFixActivity, AndCityActivity). */
@RunWith(RobolectricTestRunner.class)
public class ServiceCataloguesTest {

    @Before
    public void setUp() {
        // Logs in the seed user, so the screens load with a token.
        TestSupport.loginSeedUser();
        // the city that the home tab saved
        SafePreference.saveProvince(RuntimeEnvironment.getApplication(), "广东省");
        SafePreference.saveCity(RuntimeEnvironment.getApplication(), "深圳市");
        SafePreference.saveQu(RuntimeEnvironment.getApplication(), "南山区");
    }

    private static <T extends Activity> T open(Class<T> screen) {
        T a = Robolectric.buildActivity(screen).setup().get();
        // The list loads asynchronously, so open waits until the grid shows at least one item.
        TestSupport.waitUntil(() -> ids(a).size() > 0);
        return a;
    }

    static List<Integer> ids(Activity a) {
        GridView grid = a.findViewById(R.id.classify_grid);
        List<Integer> ids = new ArrayList<>();
        // With no adapter set yet the loop runs zero times and gives an empty list, so open keeps
        // waiting.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            ids.add(((GoodBean.DataBean) grid.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /** The ids of the seeded services that pass the test, in the order given. */
    private static List<Integer> services(Predicate<JsonObject> test, Comparator<JsonObject> order) {
        // Sorts the list that where returned in place and maps it to ids.
        List<JsonObject> rows = StubServer.current().store.where("services", test);
        rows.sort(order);
        List<Integer> ids = new ArrayList<>();
        for (JsonObject r : rows) {
            ids.add(r.get("id").getAsInt());
        }
        return ids;
    }

    private static Predicate<JsonObject> of(int type, String city) {
        // The city must match by exact name, so "深圳市" and "广州市" select different rows.
        return r -> r.get("constructionTypeId").getAsInt() == type && r.get("city").getAsString().equals(city);
    }

    /**
     * The last tie-break for every expected order, so equal keys still compare in a fixed order.
     */
    private static final Comparator<JsonObject> BY_ID = Comparator.comparingInt(r -> r.get("id").getAsInt());

    /** The stars that a row shows. */
    private static int stars(View row) {
        // Counts which of the five star views are visible; a score of 3 shows three.
        int shown = 0;
        for (int id : new int[]{R.id.im_one, R.id.im_two, R.id.im_three, R.id.im_four, R.id.im_five}) {
            shown += row.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    private static int banners(int type) {
        return StubServer.current().store.where("carousels", r -> r.get("type").getAsInt() == type).size();
    }

    @Test
    public void eachCatalogueShowsItsBannerAndItsServicesInTheSavedCity() {
        Class<?>[] screens = {BuildingActivity.class, BuildingFixActivity.class, AndCityActivity.class};
        // Index i pairs each screen with its banner type and with constructionTypeId i + 1: 1, 2
        // and 3.
        int[] bannerTypes = {2, 3, 7};
        for (int i = 0; i < screens.length; i++) {
            Activity a = open(screens[i].asSubclass(Activity.class));
            assertEquals("广东省深圳市南山区", TestSupport.text(a, R.id.tv_city));
            assertEquals(services(of(i + 1, "深圳市"), BY_ID), ids(a));
            GridView grid = a.findViewById(R.id.classify_grid);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                String score = ((GoodBean.DataBean) grid.getAdapter().getItem(j)).getScore();
                // The score string must equal the number of stars shown in row j.
                assertEquals(Integer.parseInt(score), stars(Steps.row(grid, j)));
                // Rebinding item j into the view of row 0 must still show item j's stars, so a
                // reused row view cannot keep stars left over from another item.
                assertEquals(Integer.parseInt(score), stars(grid.getAdapter().getView(j, Steps.row(grid, 0), grid)));
            }
            BGABanner banner = a.findViewById(R.id.banner);
            int expected = banners(bannerTypes[i]);
            // The banner shows exactly as many items as the store holds carousels of that type.
            TestSupport.waitUntil(() -> banner.getItemCount() == expected);
        }
    }

    /** Taps a sort tab and gives the ids of the list that the server answers. */
    private static List<Integer> sorted(Activity a, int tab) {
        GridView grid = a.findViewById(R.id.classify_grid);
        // The adapter is compared by identity, so the wait ends only once the tab has set a new
        // adapter.
        ListAdapter before = grid.getAdapter();
        a.findViewById(tab).performClick();
        TestSupport.waitUntil(() -> grid.getAdapter() != before);
        return ids(a);
    }

    @Test
    public void theSortTabsOrderByDistanceFromTheUserAndByScore() {
        BuildingFixActivity a = open(BuildingFixActivity.class);
        // the user stands beside the city's second shop, then beside its first: the nearest comes first
        for (int id : new int[]{2, 1}) {
            JsonObject at = StubServer.current().store.find("shops", "id", id);
            double lon = at.get("longitude").getAsDouble();
            double lat = at.get("latitude").getAsDouble();
            // Longitude and latitude are saved as strings.
            SafePreference.saveLong(RuntimeEnvironment.getApplication(), lon + "");
            SafePreference.saveLat(RuntimeEnvironment.getApplication(), lat + "");
            // Expected distance is the straight-line gap in degrees, found with hypot. A service
            // of the shop the user stands at has distance 0 and comes first.
            Comparator<JsonObject> near = Comparator.comparingDouble((JsonObject r) -> {
                JsonObject shop = StubServer.current().store.find("shops", "id", r.get("shopId").getAsInt());
                return Math.hypot(shop.get("longitude").getAsDouble() - lon, shop.get("latitude").getAsDouble() - lat);
            });
            assertEquals(services(of(2, "深圳市"), near.thenComparing(BY_ID)), sorted(a, R.id.tv_two));
        }
        // Sales and score both sort highest first.
        Comparator<JsonObject> sales = Comparator.comparingInt((JsonObject r) -> r.get("salesVolume").getAsInt()).reversed();
        Comparator<JsonObject> score = Comparator.comparingDouble((JsonObject r) -> r.get("score").getAsDouble()).reversed();
        // Score first, then sales, then id.
        assertEquals(services(of(2, "深圳市"), score.thenComparing(sales).thenComparing(BY_ID)), sorted(a, R.id.tv_three));
        // The first tab returns the list to id order.
        assertEquals(services(of(2, "深圳市"), BY_ID), sorted(a, R.id.tv_one));
    }

    @Test
    public void searchNarrowsByNameAndAnEmptySearchShowsAll() {
        AndCityActivity a = open(AndCityActivity.class);
        EditText search = a.findViewById(R.id.et_search);
        search.setText("保洁");
        a.findViewById(R.id.im_search).performClick();
        List<Integer> cleaning = services(of(3, "深圳市").and(r -> r.get("productName").getAsString().contains("保洁")), BY_ID);
        // The seeded services hold exactly one name with "保洁" in this city.
        assertEquals(1, cleaning.size());
        TestSupport.waitUntil(() -> ids(a).equals(cleaning));
        search.setText("");
        // An empty search sent from tv_search brings back the whole city list.
        a.findViewById(R.id.tv_search).performClick();
        TestSupport.waitUntil(() -> ids(a).equals(services(of(3, "深圳市"), BY_ID)));
    }

    @Test
    public void aPickedRegionAndBuildingTypeNarrowTheNextLoad() {
        BuildingActivity a = open(BuildingActivity.class);
        a.findViewById(R.id.ll_address).performClick();
        // The region picked here must give the city shown on the next line.
        HomeFragmentTest.pickRegion(4, 0);
        assertEquals("广东省广州市越秀区", TestSupport.text(a, R.id.tv_city));
        // tv_one reloads the list for the picked city.
        a.findViewById(R.id.tv_one).performClick();
        TestSupport.waitUntil(() -> ids(a).equals(services(of(1, "广州市"), BY_ID)));
        // the building types of construction (GET_WASTETYPE parent 1), second one picked
        List<JsonObject> types = StubServer.current().store.where("wastetypes", r -> r.get("parentId").getAsInt() == 1);
        a.findViewById(R.id.ll_type).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Turning the wheel one step picks types.get(1).
        HomeFragmentTest.turn(d.findViewById(R.id.wheelviewone), 1);
        d.findViewById(R.id.tv_sure).performClick();
        assertEquals(types.get(1).get("type").getAsString(), TestSupport.text(a, R.id.tv_type));
        a.findViewById(R.id.tv_one).performClick();
        int sub = types.get(1).get("id").getAsInt();
        // Only services of that second building type, under constructionTypeTowId, are expected.
        List<Integer> typed = services(of(1, "广州市").and(r -> r.get("constructionTypeTowId").getAsInt() == sub), BY_ID);
        assertEquals(1, typed.size());
        TestSupport.waitUntil(() -> ids(a).equals(typed));
    }

    @Test
    public void anItemOpensItsServicePageAndSameCityOpensTheCategoryBrowser() {
        AndCityActivity a = open(AndCityActivity.class);
        GridView grid = a.findViewById(R.id.classify_grid);
        // Position 1 is clicked without a row view.
        grid.performItemClick(null, 1, 1);
        Intent next = TestSupport.started(a);
        assertEquals(GoodsBuildActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries the id of the clicked item.
        assertEquals((int) ids(a).get(1), next.getIntExtra("id", 0));
        a.findViewById(R.id.im_bars).performClick();
        Intent browser = TestSupport.started(a);
        assertEquals(BuildTypeActivity.class.getName(), browser.getComponent().getClassName());
        // The same-city screen opens the category browser with type 3, which matches its
        // constructionTypeId.
        assertEquals(3, browser.getIntExtra("type", 0));
    }
}
