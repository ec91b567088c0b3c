/*
 * Opens the school profile screen as the seeded user and checks its school, name, sex and parent
 * fields against the seeded record.
 */
package com.gallarex;

import com.gallarex.ui.mine.MyVoluuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The school profile behind the profile's phone label. */
@RunWith(RobolectricTestRunner.class)
public class MyVoluuActivityTest {

    @Before
    public void setUp() {
        TestSupport.loginSeedUser();
    }

    @Test
    public void showsTheUsersRecord() {
        MyVoluuActivity page = Robolectric.buildActivity(MyVoluuActivity.class).setup().get();
        // The fields fill only after the server answers, so the test waits for a non-empty school
        // before comparing all four fields.
        TestSupport.waitUntil(() -> TestSupport.text(page, R.id.tv_school).length() > 0);
        assertEquals("深圳市南山区第二外国语学校", TestSupport.text(page, R.id.tv_school));
        assertEquals("张小明", TestSupport.text(page, R.id.et_name));
        assertEquals("男", TestSupport.text(page, R.id.tv_sex));
        assertEquals("父", TestSupport.text(page, R.id.tv_parsex));
    }
}
