/*
 * Checks MyAddressActivity against addresses stored on the stub server for a fresh user: an empty
 * list shows the no-data image, a pull to refresh shows addresses added later, loading more adds
 * no duplicate rows, and a refresh first empties the list. When opened from the cart order screen
 * for a result, tapping an address finishes the picker and the order screen shows that address.
 */
package com.gallarex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gallarex.bean.MyCartBean;
import com.gallarex.ui.mine.MyAddressActivity;
import com.gallarex.ui.order.BuildCartOrderActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The user's addresses: listed, refreshed, and picked for an order. */
@RunWith(RobolectricTestRunner.class)
public class MyAddressActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        // A new user starts with no addresses, so the first screen shows im_nodata and the row
        // counts below are exact.
        OrdersSupport.newUser();
    }

    @Test
    public void pullToRefreshShowsNewAddressesAndLoadMoreAddsNoCopies() {
        MyAddressActivity a = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
        TestSupport.waitUntil(() -> a.findViewById(R.id.im_nodata).getVisibility() == View.VISIBLE);
        // The address is added on the server after the screen loaded, so only the refresh can
        // bring it in.
        OrdersSupport.address("王磊", "天河路385号", 1);
        SmartRefreshLayout pull = a.findViewById(R.id.refreshLayout);
        pull.autoRefresh();
        TestSupport.waitUntil(() -> OrdersSupport.row(a, R.id.rv_addresslist, 0) != null);
        // The row shows province, city and district joined with the street; this user's region
        // comes out as Guangzhou Tianhe.
        assertEquals("广东省广州市天河区天河路385号", TestSupport.text(OrdersSupport.row(a, R.id.rv_addresslist, 0), R.id.tv_address));
        // One second of looper time lets the refresh animation finish, so the load-more that
        // follows is not swallowed by a refresh still in progress.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        pull.autoLoadMore();
        TestSupport.settle();
        // One stored address and one row after load-more: the next page must not append the same
        // address again.
        assertEquals(1, OrdersSupport.count(a, R.id.rv_addresslist));
    }

    @Test
    public void aRefreshDropsTheOldRowsBeforeItsAnswer() {
        OrdersSupport.address("王磊", "天河路385号", 1);
        MyAddressActivity a = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
        TestSupport.waitUntil(() -> OrdersSupport.row(a, R.id.rv_addresslist, 0) != null);
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoRefresh();
        // Checked at once with no wait: the old row must be gone as soon as the refresh begins,
        // before any answer comes back.
        assertNull(OrdersSupport.row(a, R.id.rv_addresslist, 0));
    }

    @Test
    public void pickedAddressFillsTheOrderScreen() {
        OrdersSupport.address("王磊", "天河路385号", 1);
        OrdersSupport.address("李静", "体育西路103号", 0);
        Intent cart = new Intent(RuntimeEnvironment.getApplication(), BuildCartOrderActivity.class)
                .putExtra("data", new ArrayList<MyCartBean.DataBean>());
        BuildCartOrderActivity order = Robolectric.buildActivity(BuildCartOrderActivity.class, cart).setup().get();
        order.findViewById(R.id.ll_selectAddress).performClick();
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(order).getNextStartedActivityForResult();
        // The order screen starts the picker for a result with type 1, which makes the picker
        // return an address instead of just listing them.
        assertEquals(1, asked.intent.getIntExtra("type", 0));

        MyAddressActivity picker = Robolectric.buildActivity(MyAddressActivity.class, asked.intent).setup().get();
        TestSupport.waitUntil(() -> OrdersSupport.row(picker, R.id.rv_addresslist, 1) != null);
        // Row 1 is the second address added, the Tiyuxi Road one; tapping it must set a result and
        // finish the picker.
        OrdersSupport.row(picker, R.id.rv_addresslist, 1).performClick();
        ShadowActivity shadow = Shadows.shadowOf(picker);
        assertEquals(true, picker.isFinishing());
        // The picker's result code and intent are handed back to the order screen by hand, as
        // Robolectric does not deliver results between built activities.
        Shadows.shadowOf(order).receiveResult(asked.intent, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("广东省广州市天河区体育西路103号", TestSupport.text(order, R.id.tv_customerAddress));
    }
}
