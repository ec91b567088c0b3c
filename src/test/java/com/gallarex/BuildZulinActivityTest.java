/*
 * Drives the rental catalogue screen from start to finish against the stub server. The single test
 * waits for the server's items to fill the grid. It then goes through a category click, two sort
 * tabs, a search, the region dialog, opening an item and a search with no hits, in that order.
 * Each step reads the grid through names(), which collects every row's label, and shows(), which
 * polls until that list matches. Filters set in earlier steps still apply in later ones.
 */
package com.gallarex;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.gallarex.ui.good.GoodInfoZulinActivity;
import com.gallarex.ui.home.BuildZulinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;

/** The rental catalogue: banner, categories and items from the server, sort tabs, search, region picker. */
@RunWith(RobolectricTestRunner.class)
public class BuildZulinActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private static List<String> names(GridView grid) {
        List<String> out = new ArrayList<>();
        // The null check lets the loop end at once while the grid has no adapter, giving an empty
        // list. Each row is inflated fresh with a null convertView.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            out.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_tv_list_item)).getText().toString());
        }
        return out;
    }

    /** Waits until the grid shows the given names, in order. */
    private static void shows(GridView grid, String... expected) {
        // Polls because the grid is filled by replies that come asynchronously. Called with no
        // names, it waits for an empty grid.
        TestSupport.waitUntil(() -> names(grid).equals(java.util.Arrays.asList(expected)));
    }

    /** Drags the wheel up by the given number of items, as a finger would. */
    private static void turn(WheelView wheel, int items) {
        // One item is 17sp in pixels times 2.2, rounded, then multiplied by the count. With a
        // scaled density of 1, that is round(37.4) = 37 pixels per item.
        float item = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
                wheel.getResources().getDisplayMetrics()) * 2.2f) * items;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y=300 and moves and lifts that many pixels higher. All three
        // events share downTime t.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, 10, 300 - item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 10, 300 - item, 0));
        // Runs the main looper's pending work so the wheel's scroll is handled before the caller
        // goes on.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listByCategorySortSearchRegionAndOpenAnItem() {
        BuildZulinActivity a = Robolectric.buildActivity(BuildZulinActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.classify_grid);
        shows(grid, "盘扣式脚手架租赁", "门式脚手架租赁", "钢管扣件脚手架租赁");
        AdapterView<?> left = a.findViewById(R.id.classify_left);
        assertEquals(2, left.getAdapter().getCount());
        TestSupport.waitUntil(() -> ((BGABanner) a.findViewById(R.id.banner)).getItemCount() == 2);

        // Position 1 is the second category. The test expects its items in the grid as soon as the
        // click returns, so it asserts without polling.
        left.performItemClick(null, 1, 1);
        assertEquals(List.of("小型挖掘机租赁（带司机）", "25吨汽车吊租赁", "小型挖掘机租赁"), names(grid));

        a.findViewById(R.id.tv_two).performClick();   // most rented first
        shows(grid, "盘扣式脚手架租赁", "钢管扣件脚手架租赁", "门式脚手架租赁");
        a.findViewById(R.id.tv_three).performClick(); // cheapest first
        shows(grid, "门式脚手架租赁", "钢管扣件脚手架租赁", "盘扣式脚手架租赁");

        ((TextView) a.findViewById(R.id.et_search)).setText("门式");
        a.findViewById(R.id.im_search).performClick();
        shows(grid, "门式脚手架租赁");

        // The address row opens a dialog of wheels. Turning the first wheel by one item and
        // confirming sets the region text and reloads the grid for that region.
        a.findViewById(R.id.ll_address).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        turn(d.findViewById(R.id.wheelviewone), 1);
        d.findViewById(R.id.tv_sure).performClick();
        assertEquals("河北省石家庄市长安区", TestSupport.text(a, R.id.tv_city));
        shows(grid, "小型挖掘机租赁");

        // The first row left by the region filter opens the item page, with the item's id as the
        // int extra "id".
        grid.performItemClick(null, 0, 0);
        Intent item = TestSupport.started(a);
        assertEquals(GoodInfoZulinActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(306, item.getIntExtra("id", 0));

        ((TextView) a.findViewById(R.id.et_search)).setText("不存在的租赁");
        a.findViewById(R.id.im_search).performClick();
        shows(grid);
        assertEquals(0, left.getAdapter().getCount());
    }
}
