/*
 * Tests password login and the code-sending controls of the login screen against the stub server.
 * `freePhone` and `newUser` build a fresh account straight in the server's users store, and
 * `newUser` also saves its token locally. A login test therefore clears that token before logging
 * in. The second test checks the phone format toast, the 60-second countdown and the agreement and
 * forgotten-password links.
 */
package com.gallarex;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gallarex.ui.MainActivity;
import com.gallarex.ui.login.ForgetActivity;
import com.gallarex.ui.login.LoginActivity;
import com.gallarex.ui.mine.XieyiActivity;
import com.gallarex.utils.SafePreference;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import stubserver.AccountApi;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** Password login, and sending a code from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Source of the random digits in `freePhone`.
     */
    private static final Random RANDOM = new Random();

    @Before
    public void setUp() {
        TestSupport.server();
        // Every test starts logged out.
        SafePreference.saveToken(RuntimeEnvironment.getApplication(), "");
    }

    /** A phone number that no account has. */
    static String freePhone() {
        Store store = TestSupport.server().store;
        String phone;
        do {
            // 166 plus eight digits padded with zeros, always 11 digits; 42 gives 16600000042. The
            // loop retries while a users row already has that `loginName`.
            phone = "166" + String.format("%08d", RANDOM.nextInt(100_000_000));
        } while (store.find("users", "loginName", phone) != null);
        return phone;
    }

    /** A new account with this password, logged in as a login does (its token saved); its row. */
    static JsonObject newUser(String password) {
        String phone = freePhone();
        JsonObject user = new JsonObject();
        user.addProperty("loginName", phone);
        user.addProperty("password", password);
        user.addProperty("payPassword", "");
        // `substring(7)` of an 11-digit number gives its last four digits.
        user.addProperty("nickName", "用户" + phone.substring(7));
        user.addProperty("headImg", "");
        user.addProperty("createTime", "1717171717000");
        user.addProperty("token", "token-" + phone);
        TestSupport.server().store.insert("users", user);
        // Saved as a login would, so the user counts as logged in.
        SafePreference.saveToken(RuntimeEnvironment.getApplication(), "token-" + phone);
        return user;
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void passwordLoginSavesTheTokenAndOpensMainAndAWrongPasswordIsRefused() {
        JsonObject user = newUser("pass1234");
        String phone = user.get("loginName").getAsString();
        // The token `newUser` saved is cleared, so only a login can set one again.
        SafePreference.saveToken(RuntimeEnvironment.getApplication(), "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile, phone);
        // One extra character, so the password is wrong: it is refused and no token is saved.
        type(login, R.id.et_yzm, "pass12345");
        login.findViewById(R.id.login).performClick();
        TestSupport.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SafePreference.getToken(login));

        // Two seconds of main-looper time pass so anything delayed after the failed attempt runs
        // before the retry.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        type(login, R.id.et_yzm, "pass1234");
        login.findViewById(R.id.login).performClick();
        TestSupport.waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), className(TestSupport.started(login)));
        // The saved token must be the row's current token yet differ from the `token-<phone>` it
        // was created with, so a successful login issues a new one.
        assertEquals(user.get("token").getAsString(), SafePreference.getToken(login));
        assertFalse(("token-" + phone).equals(SafePreference.getToken(login)));
        assertEquals(phone, SafePreference.getStr(login, "mobile"));
    }

    @Test
    public void sendsACodeWithACountdownAndOpensItsLinks() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView send = login.findViewById(R.id.tv_send_pwd);
        // Ten digits, one short, so the format check refuses it with a toast.
        type(login, R.id.et_mobile, "1660000000");
        send.performClick();
        assertEquals("手机号格式错误！", ShadowToast.getTextOfLatestToast());

        String phone = freePhone();
        type(login, R.id.et_mobile, phone);
        send.performClick();
        // After a send the button counts down from 60s and cannot be clicked; the server has a
        // code recorded for the number.
        TestSupport.waitUntil(() -> "60s".equals(send.getText().toString()));
        assertNotNull(AccountApi.lastCode(phone));
        assertFalse(send.isClickable());
        // After 61 seconds the countdown has run out and the label is back.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("发送验证码", send.getText().toString());

        // The user agreement link passes type 1, and the privacy link opens `XieyiActivity` with
        // type 2.
        login.findViewById(R.id.tv_yonghuxieyi).performClick();
        assertEquals(1, TestSupport.started(login).getIntExtra("type", 0));
        login.findViewById(R.id.yinsixieyi).performClick();
        Intent privacy = TestSupport.started(login);
        assertEquals(XieyiActivity.class.getName(), className(privacy));
        assertEquals(2, privacy.getIntExtra("type", 0));
        login.findViewById(R.id.tv_forget).performClick();
        assertEquals(ForgetActivity.class.getName(), className(TestSupport.started(login)));
    }
}
