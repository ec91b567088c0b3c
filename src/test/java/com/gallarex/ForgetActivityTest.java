/*
 * Walks the forgotten-password flow with no saved token. ForgetActivity refuses a phone number
 * missing its first digit and starts nothing. With the full number it starts FixPhoneActivity,
 * where the code that AccountApi recorded for the phone is typed in. The screen then finishes by
 * opening the main screen with the existing account's token. The users table is counted before and
 * after to show that no account was added.
 */
package com.gallarex;

import android.content.Intent;
import android.widget.EditText;

import com.gallarex.ui.MainActivity;
import com.gallarex.ui.login.FixPhoneActivity;
import com.gallarex.ui.login.ForgetActivity;
import com.gallarex.utils.SafePreference;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountApi;

import static com.gallarex.LoginActivityTest.className;
import static com.gallarex.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A forgotten password: the phone leads to the code login of its account. */
@RunWith(RobolectricTestRunner.class)
public class ForgetActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void aValidPhoneLeadsToTheCodeLoginOfItsAccount() {
        JsonObject user = LoginActivityTest.newUser("forgot1");
        String phone = user.get("loginName").getAsString();
        // Empties the saved token, so the token checked at the end can only come from this flow.
        SafePreference.saveToken(RuntimeEnvironment.getApplication(), "");
        int users = TestSupport.server().store.table("users").size();

        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        // Dropping the first character gives a malformed number, which must show a toast and start
        // nothing.
        type(forget, R.id.et_mobile, phone.substring(1));
        forget.findViewById(R.id.sel_register).performClick();
        assertEquals("手机号格式错误！", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.started(forget));

        type(forget, R.id.et_mobile, phone);
        forget.findViewById(R.id.sel_register).performClick();
        Intent next = TestSupport.started(forget);
        assertEquals(FixPhoneActivity.class.getName(), className(next));
        FixPhoneActivity fix = Robolectric.buildActivity(FixPhoneActivity.class, next).setup().get();
        // The code is sent asynchronously, so the test waits until the stub has recorded it.
        // Typing the code with no button press is enough to finish the screen.
        TestSupport.waitUntil(() -> AccountApi.lastCode(phone) != null);
        ((EditText) fix.findViewById(R.id.pswEditText)).setText(AccountApi.lastCode(phone));
        TestSupport.waitUntil(fix::isFinishing);
        assertEquals(MainActivity.class.getName(), className(TestSupport.started(fix)));
        assertEquals(user.get("token").getAsString(), SafePreference.getToken(fix));
        assertEquals(users, TestSupport.server().store.table("users").size());
    }
}
