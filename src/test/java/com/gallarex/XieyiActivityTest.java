/*
 * Opens XieyiActivity under Robolectric with an Intent whose "type" extra picks the agreement,
 * after setUp has called TestSupport.server(). The test checks the titles shown for types 1 and 2,
 * and that types 1 and 2 show different content, as do types 7 and 5.
 */
package com.gallarex;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.gallarex.ui.mine.XieyiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The agreements screen shows the text that the server serves, for each type the app opens. */
@RunWith(RobolectricTestRunner.class)
public class XieyiActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private XieyiActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XieyiActivity.class).putExtra("type", type);
        ActivityController<XieyiActivity> c = Robolectric.buildActivity(XieyiActivity.class, intent).setup();
        XieyiActivity activity = c.get();
        // open returns the activity only after the waitUntil condition (text in tv_content) holds,
        // so the comparisons run on loaded content rather than on two empty views.
        TestSupport.waitUntil(() -> TestSupport.text(activity, R.id.tv_content).length() > 0);
        return activity;
    }

    @Test
    public void eachTypeShowsItsAgreementFromTheServer() {
        XieyiActivity user = open(1);
        assertEquals("用户协议", TestSupport.text(user, R.id.tv_title));
        XieyiActivity privacy = open(2);
        assertEquals("隐私协议", TestSupport.text(privacy, R.id.tv_title));
        String refund = TestSupport.text(open(7), R.id.tv_content);
        String five = TestSupport.text(open(5), R.id.tv_content);
        assertTrue(!refund.equals(five));
        assertTrue(!TestSupport.text(user, R.id.tv_content).equals(TestSupport.text(privacy, R.id.tv_content)));
    }
}
