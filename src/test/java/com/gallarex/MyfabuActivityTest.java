/*
 * Opens the posts screen from the profile tab, first as the seeded user, who has two posts shown
 * newest first, then as a new user, who gets the no-data label.
 */
package com.gallarex;

import android.view.View;
import android.widget.GridView;

import com.gallarex.ui.mine.MyfabuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.gallarex.Steps.row;
import static com.gallarex.MyShoucangActivityTest.fromProfile;
import static com.gallarex.TestSupport.text;
import static com.gallarex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/** My posts (from the profile tab): the user's own feed posts, newest first; none for a new user. */
@RunWith(RobolectricTestRunner.class)
public class MyfabuActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void theUsersOwnPostsShowNewestFirst() {
        TestSupport.loginSeedUser();
        MyfabuActivity a = Robolectric.buildActivity(MyfabuActivity.class, fromProfile(R.id.ll_fabu)).setup().get();
        GridView grid = a.findViewById(R.id.classify_grid);
        // The posts load asynchronously, so the test waits for the seeded user's two posts before
        // checking the title and the rows.
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        assertEquals("我的发布", text(a, R.id.tv_title));
        assertEquals("新房收房验房记录", text(row(grid, 0), R.id.id_title));
        assertEquals("求推荐靠谱的防水师傅", text(row(grid, 1), R.id.id_title));
        assertEquals(View.GONE, a.findViewById(R.id.tv_nodata).getVisibility());

        // Switching to a new user before opening the second screen leaves it with no posts, so
        // tv_nodata must become visible.
        Steps.newUser();
        MyfabuActivity none = Robolectric.buildActivity(MyfabuActivity.class, fromProfile(R.id.ll_fabu)).setup().get();
        waitUntil(() -> none.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
    }
}
