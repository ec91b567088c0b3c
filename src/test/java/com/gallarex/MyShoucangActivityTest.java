/*
 * Saves an article and marks a photo as a new user, then opens the favourites screen from the
 * profile tab and checks both tabs of its grid. fromProfile is shared with the posts and points
 * tests. Steps.loaded waits for a grid to fill before the grid is used.
 */
package com.gallarex;

import android.content.Intent;
import android.widget.GridView;

import com.gallarex.bean.FreephotoBean;
import com.gallarex.bean.MyCollectBean;
import com.gallarex.ui.fragment.PersonFragment;
import com.gallarex.ui.home.BuildGonglueActivity;
import com.gallarex.ui.home.FreePhotoActivity;
import com.gallarex.ui.home.IntroductionTextActivity;
import com.gallarex.ui.mine.MyShoucangActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.gallarex.Steps.row;
import static com.gallarex.Steps.tap;
import static com.gallarex.TestSupport.text;
import static com.gallarex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Favourites: the articles a new user saved and the photos they marked, opened from the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class MyShoucangActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        // A new user has no favourites of its own, so the grid holds only what this test saves.
        Steps.newUser();
    }

    /** The screen that the profile tab's entry starts. */
    static Intent fromProfile(int entry) {
        // The entry lives in the profile fragment's view, and the intent it starts is taken from
        // the fragment's activity.
        PersonFragment tab = Steps.tab(R.id.mine_page, PersonFragment.class);
        tab.getView().findViewById(entry).performClick();
        return TestSupport.started(tab.getActivity());
    }

    @Test
    public void aSavedArticleAndAMarkedPhotoShowAndTheArticleOpens() {
        BuildGonglueActivity guide = Robolectric.buildActivity(BuildGonglueActivity.class).setup().get();
        // On an article card, ll_pinglun saves the article; the favourites list then holds that
        // article with isCollection "1".
        tap(BuildGonglueActivityTest.articles(guide, Steps.loaded(guide.getWindow().getDecorView())), 0, R.id.ll_pinglun);
        // Tapping ll_zan on the first free photo marks it, which puts the photo into the second
        // favourites tab.
        tap(Steps.loaded(Robolectric.buildActivity(FreePhotoActivity.class).setup().get().getWindow().getDecorView()), 0, R.id.ll_zan);

        MyShoucangActivity a = Robolectric.buildActivity(MyShoucangActivity.class, fromProfile(R.id.ll_shoucang)).setup().get();
        GridView grid = Steps.loaded(a.getWindow().getDecorView());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("卫生间防水怎么做？闭水试验48小时不能省", text(row(grid, 0), R.id.tv_content));
        assertEquals("1", ((MyCollectBean.DataBean.IntroductionTextListBean) grid.getAdapter().getItem(0)).getIsCollection());
        // Clicking the saved article passes its id, 102, under "data", and the page opened with
        // that intent loads the article's title.
        grid.performItemClick(null, 0, 0);
        Intent open = TestSupport.started(a);
        assertEquals(102, open.getIntExtra("data", 0));
        IntroductionTextActivity page = Robolectric.buildActivity(IntroductionTextActivity.class, open).setup().get();
        waitUntil(() -> text(page, R.id.tv_tit).equals("卫生间防水怎么做？闭水试验48小时不能省"));

        // ll_two switches the same grid over to photos, so the grid variable still points at the
        // shown list.
        a.findViewById(R.id.ll_two).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(502, ((FreephotoBean.DataBean) grid.getAdapter().getItem(0)).getGalleryId());
        assertEquals("北欧风卧室 床头背景墙采用护墙板", text(row(grid, 0), R.id.tv_content));
        grid.performItemClick(null, 0, 0);
        // A photo item starts no screen.
        assertNull(TestSupport.started(a));
    }
}
