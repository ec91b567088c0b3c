/*
 * Checks the voucher list opened from the profile: a new user sees only the no-data image, and the
 * seed user sees one row for each stored voucher of user 1 not in state "used". Tapping the first
 * row opens that voucher's shop with type 1 and finishes the list.
 */
package com.gallarex;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.ui.good.ShopActivity;
import com.gallarex.ui.mine.MyDaijinActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

import static com.gallarex.MyShoucangActivityTest.fromProfile;
import static com.gallarex.TestSupport.text;
import static com.gallarex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Vouchers: the user's unused vouchers, each leading to its shop; none shows the no-data image. */
@RunWith(RobolectricTestRunner.class)
public class MyDaijinActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void theUsersUnusedVouchersShowAndOneOpensItsShop() {
        Steps.newUser();
        MyDaijinActivity none = Robolectric.buildActivity(MyDaijinActivity.class, fromProfile(R.id.ll_daijin)).setup().get();
        // A new user has no vouchers, so only the no-data image can end this wait.
        waitUntil(() -> none.findViewById(R.id.im_nodata).getVisibility() == View.VISIBLE);

        // Logging in as the seed user switches the session before the second screen is built; the
        // first screen is left as it is.
        TestSupport.loginSeedUser();
        MyDaijinActivity a = Robolectric.buildActivity(MyDaijinActivity.class, fromProfile(R.id.ll_daijin)).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_jifenlist);
        // Both the adapter and a bound first row are needed before counting and reading the row.
        waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        List<JsonObject> unused = StubServer.current().store.where("vouchers",
                v -> v.get("userId").getAsInt() == 1 && !"used".equals(v.get("state").getAsString()));
        assertEquals(unused.size(), list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The name must read as a spend-and-save rule: "满", an amount, "减", an amount, each
        // optionally with a decimal part, e.g. "满100减10" or "满99.5减5".
        assertTrue(text(first, R.id.tv_name).matches("满\\d+(\\.\\d+)?减\\d+(\\.\\d+)?"));

        first.performClick();
        Intent open = TestSupport.started(a);
        assertEquals(ShopActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("type", 0));
        int shopId = open.getIntExtra("id", 0);
        assertEquals(unused.get(0).get("shopId").getAsInt(), shopId);
        // The row's tv_funname must equal the stored corporateName of the shop the tap opened.
        assertEquals(text(first, R.id.tv_funname), StubServer.current().store.find("shops", "id", shopId).get("corporateName").getAsString());
        // The list finishes after opening the shop, so returning does not land on it.
        assertTrue(a.isFinishing());
    }
}
