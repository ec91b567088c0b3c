/*
 * Reaches the customer-service screen from the profile tab, waits for the phone that the stub
 * server serves, and checks that tapping the phone opens the dialler with that number. The
 * expected phone is read from the server's customerService setting, so the test follows whatever
 * number is seeded.
 */
package com.gallarex;

import android.content.Intent;

import com.gallarex.ui.MainActivity;
import com.gallarex.ui.mine.MyKefuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** Customer service: the service phone that the server serves, and calling it. */
@RunWith(RobolectricTestRunner.class)
public class MyKefuActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** Logs the seeded user in, opens the main screen and taps a row of the profile tab: the screen it starts. */
    static Intent fromProfile(int row) {
        // The profile tab's rows need a logged-in user; mine_page switches to that tab before the
        // row is tapped, and started returns the intent that the tap launched.
        TestSupport.loginSeedUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.findViewById(R.id.mine_page).performClick();
        main.findViewById(row).performClick();
        return TestSupport.started(main);
    }

    @Test
    public void showsTheServicePhoneAndDialsItWithoutTheCallPermission() {
        Intent open = fromProfile(R.id.ll_fuke);
        assertEquals(MyKefuActivity.class.getName(), open.getComponent().getClassName());
        MyKefuActivity a = Robolectric.buildActivity(MyKefuActivity.class, open).setup().get();
        String phone = StubServer.current().store.setting("customerService").getAsJsonObject()
                .get("telephone").getAsString();
        // The phone arrives asynchronously, so the test polls until the label matches the served
        // number.
        TestSupport.waitUntil(() -> TestSupport.text(a, R.id.tv_phone).equals(phone));
        a.findViewById(R.id.tv_phone).performClick();
        Intent call = TestSupport.started(a);
        // ACTION_DIAL only opens the dialler with the number filled in, which Android allows
        // without the CALL_PHONE permission.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());
    }
}
