/*
 * Drives the contact-us and feedback screens through their send button against the stub server,
 * then checks the rows that the server stores. open starts the screen with a "type" extra, and
 * send types the text and phone and taps tv_exit. rows reads one table of the server's store, so
 * each test compares a table's size before and after a send. A send counts as successful when the
 * activity finishes.
 */
package com.gallarex;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.gallarex.ui.mine.MyFeedActivity;
import com.gallarex.utils.SafePreference;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Contact us (type 1) and feedback (type 2): nothing in the app starts this screen; started with its type, it sends. */
@RunWith(RobolectricTestRunner.class)
public class MyFeedActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so the screen has a stub server to send to and rows has a store
        // to read.
        TestSupport.server();
    }

    private static MyFeedActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFeedActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(MyFeedActivity.class, intent).setup().get();
    }

    private static List<JsonObject> rows(String table) {
        return StubServer.current().store.table(table);
    }

    /**
     * Sets both fields before tapping, so a later send replaces whatever an earlier send typed;
     * tv_exit is the send button on this screen.
     */
    private static void send(MyFeedActivity a, String text, String phone) {
        ((EditText) a.findViewById(R.id.tv_content)).setText(text);
        ((EditText) a.findViewById(R.id.tv_phone)).setText(phone);
        a.findViewById(R.id.tv_exit).performClick();
    }

    @Test
    public void contactUsSendsTheTypedTextAndPhone() {
        MyFeedActivity a = open(1);
        assertEquals("联系我们", TestSupport.text(a, R.id.tv_title));
        int before = rows("contacts").size();
        // An empty text with a valid phone must add no contacts row; settle lets any request run
        // before the count is compared.
        send(a, "", "13912345678");
        TestSupport.settle();
        assertEquals(before, rows("contacts").size());
        // the server refuses a malformed phone: its message, and the screen stays
        send(a, "想合作门店装修", "12ab");
        TestSupport.waitUntil(() -> "联系电话格式错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused send leaves the activity open so the phone can be corrected and sent again.
        assertFalse(a.isFinishing());
        send(a, "想合作门店装修", "13912345678");
        // Finishing marks a successful send, and only after it is the latest toast the success
        // message.
        TestSupport.waitUntil(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The newest row is the last one in the table, so with before = 0 it is index 0.
        JsonObject row = rows("contacts").get(rows("contacts").size() - 1);
        assertEquals(before + 1, rows("contacts").size());
        assertEquals("想合作门店装修", row.get("businessText").getAsString());
        assertEquals("13912345678", row.get("businessPhone").getAsString());
    }

    @Test
    public void feedbackSendsTheTextWithTheSavedPhone() {
        // the phone that a login saved (no token here, so the server can't fill it in from the user)
        SafePreference.save(RuntimeEnvironment.getApplication(), "mobile", "13800000001");
        // Type 2 hides the phone field, so the phone stored with the feedback is the one saved
        // under "mobile" before the screen opened.
        MyFeedActivity a = open(2);
        assertEquals("意见反馈", TestSupport.text(a, R.id.tv_title));
        assertEquals(View.GONE, a.findViewById(R.id.tv_phone).getVisibility());
        int before = rows("feedback").size();
        ((EditText) a.findViewById(R.id.tv_content)).setText("商品详情图片加载慢");
        a.findViewById(R.id.tv_exit).performClick();
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(before + 1, rows("feedback").size());
        // Index before is the row that this send appended; with 3 rows before, it is the fourth
        // row.
        JsonObject row = rows("feedback").get(before);
        assertEquals("商品详情图片加载慢", row.get("feedbackText").getAsString());
        assertEquals("13800000001", row.get("feedbackPhone").getAsString());
    }
}
