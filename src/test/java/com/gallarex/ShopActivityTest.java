/*
 * Tests that ShopActivity loads a shop's header and item grid from the stub server, using the shop
 * id and type it receives as intent extras. Tapping a grid cell must then start the page that fits
 * the type. For materials (type 1) that is GoodInfZuCaiActivity, given goodId and shopId. For
 * services (type 0) it is GoodsBuildActivity, given id.
 */
package com.gallarex;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.gallarex.ui.good.GoodInfZuCaiActivity;
import com.gallarex.ui.good.GoodsBuildActivity;
import com.gallarex.ui.good.ShopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A shop lists its materials (type 1) or its services (type 0), each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Package-private so other tests can reuse it. The grid's adapter is set only once the server
     * has answered, so waiting for it means the list and the header are loaded.
     */
    static ShopActivity open(int id, int type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("id", id).putExtra("type", type);
        ShopActivity a = Robolectric.buildActivity(ShopActivity.class, i).setup().get();
        GridView grid = a.findViewById(R.id.classify_grid);
        TestSupport.waitUntil(() -> grid.getAdapter() != null);
        return a;
    }

    /**
     * Asks the adapter for a fresh row view with no recycled view and reads its label, so the grid
     * needs no layout pass.
     */
    private static String name(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.id_tv_list_item)).getText().toString();
    }

    @Test
    public void shopListsItsMaterialsOrItsServices() {
        // Shop 2 opened as materials must show five items, with the rebar at position 1.
        ShopActivity materials = open(2, 1);
        GridView grid = materials.findViewById(R.id.classify_grid);
        assertEquals("深圳美家建材商行", TestSupport.text(materials, R.id.tv_title));
        assertEquals("商家已缴纳诚信金2000元，承担所承担的业务范围属实", TestSupport.text(materials, R.id.tv_band));
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("HRB400螺纹钢 Φ12", name(grid, 1));
        // performItemClick passes position 1 and row id 1, but the intent must carry 202, the
        // item's own id, so the screen takes the id from its data.
        grid.performItemClick(null, 1, 1);
        Intent good = TestSupport.started(materials);
        assertEquals(GoodInfZuCaiActivity.class.getName(), good.getComponent().getClassName());
        assertEquals(202, good.getIntExtra("goodId", 0));
        assertEquals(2, good.getIntExtra("shopId", 0));

        // Shop 1 opened as services must show four items; position 2 must open service 106.
        ShopActivity services = open(1, 0);
        GridView serviceGrid = services.findViewById(R.id.classify_grid);
        assertEquals("深圳安居建筑工程有限公司", TestSupport.text(services, R.id.tv_title));
        assertEquals(4, serviceGrid.getAdapter().getCount());
        assertEquals("屋顶防水补漏", name(serviceGrid, 2));
        serviceGrid.performItemClick(null, 2, 2);
        Intent service = TestSupport.started(services);
        assertEquals(GoodsBuildActivity.class.getName(), service.getComponent().getClassName());
        assertEquals(106, service.getIntExtra("id", 0));
    }
}
