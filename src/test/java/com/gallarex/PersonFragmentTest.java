/*
 * Checks the profile tab of the main screen for a logged-in user: the header shows the user's id,
 * counts and time, three rows open their screens, and logging out clears the token and returns to
 * login. profile() finds the tab's view among the main screen's fragments, so the header is read
 * from the fragment itself.
 */
package com.gallarex;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.gallarex.ui.MainActivity;
import com.gallarex.ui.fragment.PersonFragment;
import com.gallarex.ui.login.LoginActivity;
import com.gallarex.ui.mine.EditInfoActivity;
import com.gallarex.ui.mine.MyVoluuActivity;
import com.gallarex.ui.mine.SettingActivity;
import com.gallarex.utils.DateUtils;
import com.gallarex.utils.SafePreference;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.gallarex.LoginActivityTest.className;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The profile tab: the logged-in user's header, its rows, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** The profile tab of the main screen. */
    static View profile(MainActivity main) {
        // Returns the view of the first PersonFragment found; if none is attached, the test fails
        // with an AssertionError instead of a null pointer.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no profile tab");
    }

    @Test
    public void showsTheUserOpensItsRowsAndLogsOut() {
        JsonObject user = LoginActivityTest.newUser("abc123");
        int id = user.get("id").getAsInt();
        JsonObject post = new JsonObject();
        post.addProperty("userId", id);
        // One dynamics row for the user, the count the header is expected to show as "1".
        TestSupport.server().store.insert("dynamics", post);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = profile(main);
        // The header loads from the server, so the test waits for the id text before checking the
        // other fields.
        TestSupport.waitUntil(() -> TestSupport.text(tab, R.id.tv_mobile).equals("ID:" + id));
        assertEquals("1", TestSupport.text(tab, R.id.tv_chongzhi));
        assertEquals("0", TestSupport.text(tab, R.id.tv_zan));
        // The expected time goes through the app's own DateUtils, so the check does not repeat its
        // formatting.
        assertEquals(DateUtils.stampToDate("1717171717000"), TestSupport.text(tab, R.id.tv_time));
        assertEquals(user.get("loginName").getAsString(), SafePreference.getStr(main, "mobile"));

        tab.findViewById(R.id.ll_person).performClick();
        assertEquals(EditInfoActivity.class.getName(), className(TestSupport.started(main)));
        tab.findViewById(R.id.im_setting).performClick();
        assertEquals(SettingActivity.class.getName(), className(TestSupport.started(main)));
        tab.findViewById(R.id.tv_mobile).performClick();
        assertEquals(MyVoluuActivity.class.getName(), className(TestSupport.started(main)));

        // After logout the stored token is empty, the login screen is started and the main screen
        // finishes.
        tab.findViewById(R.id.tv_exit).performClick();
        assertEquals("", SafePreference.getToken(main));
        assertEquals(LoginActivity.class.getName(), className(TestSupport.started(main)));
        assertTrue(main.isFinishing());
    }
}
