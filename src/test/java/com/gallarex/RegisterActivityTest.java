/*
 * Robolectric tests of registering a phone number and of the SMS-code screens, run against the
 * stub server. Each test starts logged out, because setUp saves an empty token. The codes the stub
 * sends are read back through AccountApi.lastCode, so the tests can type both a wrong code and the
 * right one. Countdowns are ended by moving the main looper's clock forward.
 */
package com.gallarex;

import android.widget.CheckBox;
import android.widget.TextView;

import com.gallarex.ui.MainActivity;
import com.gallarex.ui.login.FixPhoneActivity;
import com.gallarex.ui.login.RegisterActivity;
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

import java.util.concurrent.TimeUnit;

import stubserver.AccountApi;

import static com.gallarex.LoginActivityTest.className;
import static com.gallarex.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Registering with a new phone: the code screen, its SMS code, and the checks of the register screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        // An empty token leaves the device logged out, so the screens start as for a new user.
        SafePreference.saveToken(RuntimeEnvironment.getApplication(), "");
    }

    @Test
    public void aNewPhoneRegistersWithTheSmsCodeAndLandsOnMainLoggedIn() {
        // A phone that the register and send-code steps accept.
        String phone = LoginActivityTest.freePhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_mobile, phone);
        ((CheckBox) register.findViewById(R.id.ck_cb)).setChecked(true);
        register.findViewById(R.id.tv_send_pwd).performClick();
        // Sending is asynchronous; the code exists once the stub has recorded it.
        TestSupport.waitUntil(() -> AccountApi.lastCode(phone) != null);
        String code = AccountApi.lastCode(phone);
        // Picks a code that is sure to differ from the real one: "000000" unless the real code is
        // "000000", in which case "111111".
        type(register, R.id.et_yzm, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.sel_register).performClick();
        TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the register screen open.
        assertFalse(register.isFinishing());

        type(register, R.id.et_yzm, code);
        register.findViewById(R.id.sel_register).performClick();
        TestSupport.waitUntil(register::isFinishing);
        // After registering, the screen finishes and starts MainActivity.
        assertEquals(MainActivity.class.getName(), className(TestSupport.started(register)));
        JsonObject user = TestSupport.server().store.find("users", "loginName", phone);
        // The token saved on the device must be the one the server gave the new user.
        assertEquals(user.get("token").getAsString(), SafePreference.getToken(register));
    }

    @Test
    public void theCodeScreenSendsANewCodeOnceItsCountdownEnds() {
        // The code screen reads the saved mobile number, so it is saved before the screen is
        // built.
        SafePreference.save(RuntimeEnvironment.getApplication(), "mobile", LoginActivityTest.freePhone());
        FixPhoneActivity fix = Robolectric.buildActivity(FixPhoneActivity.class).setup().get();
        TextView resend = fix.findViewById(R.id.tv_send_pwdtwo);
        // The screen sends a code as soon as it opens and then shows the countdown.
        TestSupport.waitUntil(() -> resend.getText().toString().endsWith("s后从新发送验证码"));
        // Sixty-one seconds covers a 60-second countdown, like the one the send-code test below
        // watches.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("发送验证码", resend.getText().toString());
        resend.performClick();
        // Tapping after the countdown starts a new one.
        TestSupport.waitUntil(() -> resend.getText().toString().endsWith("s后从新发送验证码"));
    }

    @Test
    public void sendsACodeWithACountdownAndRefusesABadPhoneOrAnUntickedAgreement() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView send = register.findViewById(R.id.tv_send_pwd);
        // The field is still empty, which gives the first of the two phone errors.
        send.performClick();
        assertEquals("手机号错误！", ShadowToast.getTextOfLatestToast());
        // "12000000000" has eleven digits but begins with 12, so it fails the format check rather
        // than the empty check.
        type(register, R.id.et_mobile, "12000000000");
        send.performClick();
        assertEquals("手机号格式错误！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) register.findViewById(R.id.ck_cb)).setChecked(true);
        register.findViewById(R.id.sel_register).performClick();
        // Registering with a ticked agreement still gives the phone error, so the phone is checked
        // first.
        assertEquals("手机号格式错误！", ShadowToast.getTextOfLatestToast());

        String phone = LoginActivityTest.freePhone();
        type(register, R.id.et_mobile, phone);
        ((CheckBox) register.findViewById(R.id.ck_cb)).setChecked(false);
        register.findViewById(R.id.sel_register).performClick();
        assertEquals("请仔细阅读并勾选协议", ShadowToast.getTextOfLatestToast());
        // Refused before any request, so no screen is started.
        assertNull(TestSupport.started(register));

        send.performClick();
        // The countdown starts at 60 seconds once the send request has gone out.
        TestSupport.waitUntil(() -> "60s".equals(send.getText().toString()));
        assertNotNull(AccountApi.lastCode(phone));
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("发送验证码", send.getText().toString());

        register.findViewById(R.id.tv_yonghuxieyi).performClick();
        // The two agreement links open their screens with types 5 and 6.
        assertEquals(5, TestSupport.started(register).getIntExtra("type", 0));
        register.findViewById(R.id.yinsixieyi).performClick();
        assertEquals(6, TestSupport.started(register).getIntExtra("type", 0));
    }
}
