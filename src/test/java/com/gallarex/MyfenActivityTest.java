/*
 * Opens the points screen from the profile tab and checks its list and balance against the stub
 * store, then checks the empty case for a new user.
 */
package com.gallarex;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.ui.mine.MyfenActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.gallarex.Steps.row;
import static com.gallarex.MyShoucangActivityTest.fromProfile;
import static com.gallarex.TestSupport.text;
import static com.gallarex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/** My points (from the profile tab): the records newest first and the balance they add up to. */
@RunWith(RobolectricTestRunner.class)
public class MyfenActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void theRecordsShowNewestFirstWithTheirBalance() {
        TestSupport.loginSeedUser();
        MyfenActivity a = Robolectric.buildActivity(MyfenActivity.class, fromProfile(R.id.ll_mingxi)).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_jifenlist);
        waitUntil(() -> text(a, R.id.tv_allmoney).startsWith("当前积分"));
        // The expected balance is summed from the seeded user's rows (userId 1): a jiaJian of "-"
        // subtracts integralMoney and any other value adds it, so +5 and -30 give -25.
        int balance = 0;
        int records = 0;
        for (JsonObject p : StubServer.current().store.where("points", p -> p.get("userId").getAsInt() == 1)) {
            balance += ("-".equals(p.get("jiaJian").getAsString()) ? -1 : 1) * p.get("integralMoney").getAsInt();
            records++;
        }
        assertEquals("当前积分：" + balance, text(a, R.id.tv_allmoney));
        // The list shows one row per stored record.
        assertEquals(records, list.getAdapter().getItemCount());
        // Row 0 is the newest record, +5 for posting; row 1 is a deduction of 30.
        assertEquals("发布动态", text(row(list, 0), R.id.tv_name));
        assertEquals("2024-05-21 10:05:00", text(row(list, 0), R.id.tv_time));
        assertEquals("+5积分", text(row(list, 0), R.id.tv_price));
        assertEquals("-30积分", text(row(list, 1), R.id.tv_price));

        Steps.newUser();
        MyfenActivity none = Robolectric.buildActivity(MyfenActivity.class, fromProfile(R.id.ll_mingxi)).setup().get();
        waitUntil(() -> none.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        // A new user has no records, so the balance shows 0.
        assertEquals("当前积分：0", text(none, R.id.tv_allmoney));
    }
}
