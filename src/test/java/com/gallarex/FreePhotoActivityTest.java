/*
 * Exercises the free photo gallery. setUp creates a user, builds the screen and waits through
 * Steps.loaded for its grid, which tests read through photo(), the bean behind a position. The
 * tests cover the first tab's two photos and the preview dialog's like count, drag and share. They
 * also cover the switch to the second tab, a row view reused for a photo without a company, liking
 * and unliking, and comments.
 */
package com.gallarex;

import android.app.Dialog;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.gallarex.adapter.RightFeePhotoAdapter;
import com.gallarex.bean.FreephotoBean;
import com.gallarex.ui.home.FreePhotoActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.gallarex.Steps.row;
import static com.gallarex.Steps.tap;
import static com.gallarex.TestSupport.text;
import static com.gallarex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/** The free photo gallery: its two tabs for the region, likes, comments, the zoomable preview and sharing. */
@RunWith(RobolectricTestRunner.class)
public class FreePhotoActivityTest {

    private FreePhotoActivity a;
    private GridView grid;

    @Before
    public void setUp() {
        TestSupport.server();
        Steps.newUser();
        a = Robolectric.buildActivity(FreePhotoActivity.class).setup().get();
        // The grid is kept in a field, so a test that switches tabs must read its adapter again.
        grid = Steps.loaded(a.getWindow().getDecorView());
    }

    private FreephotoBean.DataBean photo(int position) {
        // Returns the bean the grid's adapter holds at that position, so assertions can compare it
        // with what the row shows.
        return (FreephotoBean.DataBean) grid.getAdapter().getItem(position);
    }

    @Test
    public void tabsShowTheRegionsPhotosAndThePreviewZoomsAndShares() {
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("北欧风卧室 床头背景墙采用护墙板", text(row(grid, 0), R.id.tv_content));

        // The bean's comment count and the tv_ping label must agree.
        assertEquals(1, photo(1).getComment());
        assertEquals("1", text(row(grid, 1), R.id.tv_ping));
        row(grid, 1).findViewById(R.id.im_logo).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals(photo(1).getFabulous() + "", text(preview.findViewById(android.R.id.content), R.id.tv_zan));
        ImageView image = preview.findViewById(R.id.im_img);
        // The image needs a drawable and a laid-out width before touches can move it.
        waitUntil(() -> image.getDrawable() != null && image.getWidth() > 0);
        // A drag from (100,100) to (130,140) must translate the image matrix by exactly 30 and 40
        // pixels.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 130, 140, 0));
        float[] m = new float[9];
        image.getImageMatrix().getValues(m);
        assertEquals(30f, m[Matrix.MTRANS_X], 0.01f);
        assertEquals(40f, m[Matrix.MTRANS_Y], 0.01f);
        preview.findViewById(R.id.im_share).performClick();
        // Choosing the ll_two share target ends in a toast here instead of a share.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_two).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        // The old adapter is kept so the wait can detect when the second tab's adapter replaces
        // it.
        ListAdapter first = grid.getAdapter();
        a.findViewById(R.id.ll_two).performClick();
        waitUntil(() -> grid.getAdapter() != first);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(503, photo(0).getGalleryId());
    }

    @Test
    public void aPhotoWithoutCompanyShowsNoEarlierCompany() {
        // Two photos parsed from JSON: the first has a funEnter company, the second has none.
        List<FreephotoBean.DataBean> photos = new Gson().fromJson("[{\"isFabulous\":\"0\",\"content\":\"\","
                + "\"funEnter\":{\"corporateName\":\"某装饰\"}},{\"isFabulous\":\"0\",\"content\":\"\"}]",
                new TypeToken<List<FreephotoBean.DataBean>>() {}.getType());
        RightFeePhotoAdapter adapter = new RightFeePhotoAdapter(a, photos);
        // Drawing row 1 into the view made for row 0 checks that tv_name is cleared rather than
        // keeping the first company.
        assertEquals("", text(adapter.getView(1, adapter.getView(0, null, grid), grid), R.id.tv_name));
    }

    @Test
    public void likeThenUnlikeChangesTheCountAndState() {
        int likes = photo(0).getFabulous();
        // Each tap on ll_zan toggles isFabulous between "1" and "0", and the shown count goes up
        // by one and back.
        tap(grid, 0, R.id.ll_zan);
        assertEquals("1", photo(0).getIsFabulous());
        assertEquals(likes + 1 + "", text(row(grid, 0), R.id.tv_zan));
        tap(grid, 0, R.id.ll_zan);
        assertEquals("0", photo(0).getIsFabulous());
        assertEquals(likes + "", text(row(grid, 0), R.id.tv_zan));
    }

    @Test
    public void aCommentAddedShowsInTheCommentsAndAnEmptyOneIsIgnored() {
        // Steps.commentShows gets the action that opens row 1's comments and the text to post.
        Steps.commentShows(() -> row(grid, 1).findViewById(R.id.ll_pinglun).performClick(), "这个配色很耐看");
    }
}
