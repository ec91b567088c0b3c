/*
 * Drives ZhijianActivity under Robolectric with a fresh user from RealnameActivityTest.newUser()
 * made in setUp, and checks results in the StubServer store. The main test opens the activity from
 * its home tile, fills the address and the sun dialog, taps the rating bar and submits with im_gx.
 * It then checks the stored row through mine() and the figures through a second activity. The
 * other tests bind FruitAdapter directly and check the messages that stop a request.
 */
package com.gallarex;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.adapter.FruitAdapter;
import com.gallarex.base.BaseHolder;
import com.gallarex.bean.ZhijianBean;
import com.gallarex.ui.home.ZhijianActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The quality inspection tile: the figures and list, and a request with name, details and stars. */
@RunWith(RobolectricTestRunner.class)
public class ZhijianActivityTest {

    private JsonObject user;

    @Before
    public void setUp() {
        TestSupport.server();
        user = RealnameActivityTest.newUser();
    }

    /**
     * Text in tv_zan is taken as the sign that the figures have loaded, since the tests parse or
     * compare it.
     */
    private static ZhijianActivity loaded(ZhijianActivity a) {
        TestSupport.waitUntil(() -> TestSupport.text(a, R.id.tv_zan).length() > 0);
        return a;
    }

    /**
     * Only rows whose userId equals this test's user count, so inspections seeded for others never
     * match; rows lacking userId are skipped before getAsInt is called.
     */
    private List<JsonObject> mine() {
        return StubServer.current().store.where("inspections", r -> r.has("userId") && r.get("userId").getAsInt() == user.get("id").getAsInt());
    }

    @Test
    public void requestIsStoredAndCountedInTheFigures() {
        ZhijianActivity a = loaded(RongActivityTest.fromTile(R.id.ll_zhijian, ZhijianActivity.class));
        int served = Integer.parseInt(TestSupport.text(a, R.id.tv_zan));
        String danger = TestSupport.text(a, R.id.tv_shoucang);
        // tv_zan must equal the whole table's row count, and the list holds at most 20 rows: 35
        // rows give 20 items, 3 rows give 3.
        assertEquals(StubServer.current().store.table("inspections").size(), served);
        assertEquals(Math.min(20, served), ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(user.get("loginName").getAsString(), TestSupport.text(a, R.id.et_name));

        ((EditText) a.findViewById(R.id.et_address)).setText("石家庄市新华区友谊北大街66号");
        a.findViewById(R.id.sun).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_name)).setText("孙明");
        ((EditText) d.findViewById(R.id.et_info)).setText("二层楼板浇筑前钢筋验收");
        View stars = d.findViewById(R.id.room_ratingbar);
        ShadowLooper.idleMainLooper(); // laid out
        // Without that layout pass the bar's width would still be 0 and both touches would land at
        // x = 0.
        long t = SystemClock.uptimeMillis();
        float x = stars.getWidth() * 0.7f; // the fourth star
        // A DOWN and an UP 40 ms apart at one point make a tap on the bar, which the stored row
        // must then show as star 4.
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, 5, 0));
        d.findViewById(R.id.im_gx).performClick();
        // Finishing the activity marks a successful submit, so the toast and the row are read only
        // after it.
        TestSupport.waitUntil(a::isFinishing);
        assertEquals("预约成功，质检员将尽快与您联系", ShadowToast.getTextOfLatestToast());
        JsonObject row = mine().get(0);
        assertEquals("孙明", row.get("name").getAsString());
        assertEquals("二层楼板浇筑前钢筋验收", row.get("details").getAsString());
        assertEquals("石家庄市新华区友谊北大街66号", row.get("detailedAddress").getAsString());
        assertEquals(4, row.get("star").getAsInt());
        assertEquals(user.get("loginName").getAsString(), row.get("telephone").getAsString());

        // A second activity loads the figures again: tv_zan must rise by one while tv_shoucang
        // stays the same.
        ZhijianActivity again = loaded(Robolectric.buildActivity(ZhijianActivity.class).setup().get());
        assertEquals(String.valueOf(served + 1), TestSupport.text(again, R.id.tv_zan));
        assertEquals(danger, TestSupport.text(again, R.id.tv_shoucang));
        ShadowLooper.idleMainLooper();
        View first = ((RecyclerView) again.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("石家庄市新华区友谊北大街66号", TestSupport.text(first, R.id.tv_content));
        String phone = user.get("loginName").getAsString();
        // The first row must show the phone with characters 4 to 7 masked: 13800001234 shows as
        // 138****1234.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), TestSupport.text(first, R.id.name));
    }

    @Test
    public void aRowWithoutLoginDataShowsNoEarlierCustomer() {
        ZhijianActivity a = Robolectric.buildActivity(ZhijianActivity.class).setup().get();
        // Row 0 has sysCustomerLogin and row 1 has none; binding both into one holder checks that
        // row 1 clears name and phone instead of keeping row 0's text.
        List<ZhijianBean.DataBean.QualityTestings> rows = new Gson().fromJson(
                "[{\"sysCustomerLogin\":{\"loginName\":\"138****0001\",\"createTime\":\"2024-01-01\"}},{}]",
                new TypeToken<List<ZhijianBean.DataBean.QualityTestings>>() {}.getType());
        FruitAdapter adapter = new FruitAdapter(a, R.layout.item_zhijian, rows);
        BaseHolder h = adapter.createViewHolder(a.findViewById(R.id.recycler_view), 0);
        adapter.bindViewHolder(h, 0);
        adapter.bindViewHolder(h, 1);
        assertEquals("", TestSupport.text(h.itemView, R.id.name) + TestSupport.text(h.itemView, R.id.phone));
    }

    @Test
    public void missingAddressOrNameGetsTheAppsMessage() {
        ZhijianActivity a = loaded(Robolectric.buildActivity(ZhijianActivity.class).setup().get());
        // Kept so assertSame can show that an empty address opens no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.sun).performClick();
        assertEquals("请填写地址信息", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());

        ((EditText) a.findViewById(R.id.et_address)).setText("石家庄市桥西区中山西路1号");
        a.findViewById(R.id.sun).performClick();
        // Submitting with an empty name must stop with a message and, once settled, leave no row
        // for this user.
        ShadowDialog.getLatestDialog().findViewById(R.id.im_gx).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        assertEquals(0, mine().size());
    }
}
