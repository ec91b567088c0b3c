/*
 * Robolectric tests drive the settings screen against the stub server, then check what the server
 * store and the app's saved token hold afterwards. Each test creates a user with
 * LoginActivityTest.newUser, builds SettingActivity, taps one row and follows the intent it
 * started into the next screen. The login password change is proved by logging in: the old
 * password must now fail and the new one must reach MainActivity. The pay password is read back
 * from the user record, and cancelling the account must clear the token, delete the user and make
 * the old token fail.
 */
package com.gallarex;

import android.app.Dialog;
import android.content.Intent;

import com.gallarex.ui.MainActivity;
import com.gallarex.ui.login.LoginActivity;
import com.gallarex.ui.login.RegisterActivity;
import com.gallarex.ui.mine.FixPassActivity;
import com.gallarex.ui.mine.FixPayPassActivity;
import com.gallarex.ui.mine.MyQrcodeActivity;
import com.gallarex.ui.mine.SettingActivity;
import com.gallarex.utils.SafePreference;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.gallarex.LoginActivityTest.className;
import static com.gallarex.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Settings: the login and pay passwords, and cancelling the account. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Runs before each test so every screen built afterwards talks to the stub server.
     */
    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * setup() takes the activity through create, start and resume, so its row click listeners are
     * in place before a test taps them.
     */
    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void aChangedPasswordIsTheOneThatLogsInNext() {
        JsonObject user = LoginActivityTest.newUser("old111");
        SettingActivity settings = settings();
        settings.findViewById(R.id.ll_zhanghu).performClick();
        Intent next = TestSupport.started(settings);
        assertEquals(FixPassActivity.class.getName(), className(next));
        // The activity is built from the exact intent the settings screen started, so any extras
        // it put there reach the new screen.
        FixPassActivity fix = Robolectric.buildActivity(FixPassActivity.class, next).setup().get();
        fix.findViewById(R.id.bt_commit).performClick();
        // Asserted at once, without waiting, so the empty-field check must happen on the screen
        // before any request is sent.
        assertEquals("请填写密码！", ShadowToast.getTextOfLatestToast());
        type(fix, R.id.et_newpwd, "new222");
        fix.findViewById(R.id.bt_commit).performClick();
        // The screen finishes only after the server has answered, so the main looper is idled
        // until isFinishing turns true.
        TestSupport.waitUntil(fix::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        SafePreference.saveToken(RuntimeEnvironment.getApplication(), "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile, user.get("loginName").getAsString());
        // The old password must now be refused; the refusal arrives as a toast after a server
        // round trip, hence the wait.
        type(login, R.id.et_yzm, "old111");
        login.findViewById(R.id.login).performClick();
        TestSupport.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Lets two seconds of delayed main-thread work from the failed attempt run before the
        // second attempt.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        type(login, R.id.et_yzm, "new222");
        login.findViewById(R.id.login).performClick();
        // A successful login finishes LoginActivity and starts MainActivity, which the next line
        // checks through the started intent.
        TestSupport.waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), className(TestSupport.started(login)));
    }

    @Test
    public void setsThePayPasswordThatTheServerChecks() {
        JsonObject user = LoginActivityTest.newUser("pay111");
        SettingActivity settings = settings();
        settings.findViewById(R.id.ll_qcode).performClick();
        Intent next = TestSupport.started(settings);
        assertEquals(FixPayPassActivity.class.getName(), className(next));
        FixPayPassActivity fix = Robolectric.buildActivity(FixPayPassActivity.class, next).setup().get();
        fix.findViewById(R.id.bt_commit).performClick();
        assertEquals("请填写密码！", ShadowToast.getTextOfLatestToast());
        type(fix, R.id.et_newpwd, "12ab");
        fix.findViewById(R.id.bt_commit).performClick();
        // Awaited rather than asserted at once, so it passes whether "12ab" is rejected on the
        // spot or after a server round trip.
        TestSupport.waitUntil(() -> "支付密码应为6位数字".equals(ShadowToast.getTextOfLatestToast()));
        type(fix, R.id.et_newpwd, "135790");
        fix.findViewById(R.id.bt_commit).performClick();
        TestSupport.waitUntil(fix::isFinishing);
        // The value is read from the user record newUser returned, which the test expects to hold
        // what the server stored for "135790".
        assertEquals("135790", user.get("payPassword").getAsString());
    }

    @Test
    public void aCancelledAccountsTokenNoLongerWorks() {
        JsonObject user = LoginActivityTest.newUser("gone111");
        // The token is kept before cancelling so it can be replayed afterwards.
        String token = user.get("token").getAsString();
        SettingActivity settings = settings();
        // The ll_banquan row opens a confirmation dialog; tapping its im_gx view confirms the
        // cancellation.
        settings.findViewById(R.id.ll_banquan).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.im_gx).performClick();
        TestSupport.waitUntil(settings::isFinishing);
        assertEquals(RegisterActivity.class.getName(), className(TestSupport.started(settings)));
        assertEquals("", SafePreference.getToken(settings));
        // find returning null means the user's row is gone from the server store, not merely
        // logged out.
        assertNull(TestSupport.server().store.find("users", "loginName", user.get("loginName").getAsString()));

        // Putting the old token back and opening a screen that needs a session must end in the
        // "请先登录" toast.
        SafePreference.saveToken(RuntimeEnvironment.getApplication(), token);
        Robolectric.buildActivity(MyQrcodeActivity.class).setup();
        TestSupport.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
