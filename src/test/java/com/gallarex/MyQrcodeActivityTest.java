package com.gallarex;

import com.gallarex.ui.mine.MyQrcodeActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My QR code: the code of the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class MyQrcodeActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void showsTheCodeOfTheUser() {
        JsonObject user = LoginActivityTest.newUser("qr1111");
        MyQrcodeActivity qr = Robolectric.buildActivity(MyQrcodeActivity.class).setup().get();
        TestSupport.waitUntil(() -> TestSupport.text(qr, R.id.tv_code).equals(user.get("id").getAsString()));
    }
}
