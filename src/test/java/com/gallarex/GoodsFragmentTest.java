/*
 * Checks the city feed tab against the stub server: banner, the post grid under each of its two
 * tabs, liking and commenting, and the login prompt for guests. `setUp` makes a new user, opens
 * the tab through `Steps` and keeps the grid, so each test starts with the first tab's posts in
 * place. `post` reads a row's bean straight from the grid adapter, so assertions see the state the
 * adapter holds as well as the text drawn.
 */
package com.gallarex;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.gallarex.adapter.RightCityBaseAdapter;
import com.gallarex.bean.CityGoodBean;
import com.gallarex.ui.fragment.GoodsFragment;
import com.gallarex.utils.SafePreference;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.bingoogolapple.bgabanner.BGABanner;

import static com.gallarex.Steps.row;
import static com.gallarex.Steps.tap;
import static com.gallarex.TestSupport.text;
import static com.gallarex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The city feed (second tab of the main screen): banner, the two lists, likes and comments. */
@RunWith(RobolectricTestRunner.class)
public class GoodsFragmentTest {

    /**
     * Root view of the fragment and its post grid, both set fresh for each test.
     */
    private View page;
    private GridView grid;

    @Before
    public void setUp() {
        TestSupport.server();
        Steps.newUser();
        // A fresh user is created first, so likes and comments below run logged in.
        page = Steps.tab(R.id.city_page, GoodsFragment.class).getView();
        grid = Steps.loaded(page);
    }

    private CityGoodBean.DataBean post(int position) {
        return (CityGoodBean.DataBean) grid.getAdapter().getItem(position);
    }

    @Test
    public void bannerAndBothTabsShowTheProvincesPosts() {
        BGABanner banner = page.findViewById(R.id.banner);
        // The banner fills after the grid, so the test waits for its two pictures.
        waitUntil(() -> banner.getItemCount() == 2);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("新房收房验房记录", text(row(grid, 0), R.id.id_title));
        assertEquals("南山两居室翻新第30天", post(1).getTitle());

        // Switching to `ll_two` replaces the adapter rather than refilling it, so the wait
        // compares adapter identity with the first one.
        ListAdapter first = grid.getAdapter();
        page.findViewById(R.id.ll_two).performClick();
        waitUntil(() -> grid.getAdapter() != first);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("海珠区有靠谱的瓦工师傅推荐吗", post(0).getTitle());
        assertEquals("求助", text(row(grid, 0), R.id.id_one));
    }

    @Test
    public void aReloadWithoutDataEmptiesTheGridAtOnceAndARowWithoutAnAuthorShowsNone() {
        // While the lambda runs the `city_goodlist` answer carries no data; the grid must then
        // empty instead of keeping the previous rows.
        TestSupport.nullData("city_goodlist", () -> {
            page.findViewById(R.id.ll_two).performClick();
            waitUntil(() -> grid.getAdapter().getCount() == 0);
            assertEquals(0, grid.getCount());
        });
        // Two posts built from JSON: one with an author nickname, one without any
        // `sysCustomerLogin`.
        CityGoodBean.DataBean post = new Gson().fromJson("{\"title\":\"a\",\"isFabulous\":\"0\",\"dynamicPicList\":[],"
                + "\"sysCustomerLogin\":{\"nickname\":\"王\"}}", CityGoodBean.DataBean.class);
        CityGoodBean.DataBean anonymous = new Gson().fromJson("{\"isFabulous\":\"0\",\"dynamicPicList\":[]}", CityGoodBean.DataBean.class);
        RightCityBaseAdapter adapter = new RightCityBaseAdapter(page.getContext(), Arrays.asList(post, anonymous));
        // Row 1 is drawn into the view already used for row 0. The empty name shows the adapter
        // clears the previous nickname instead of leaving it.
        assertEquals("", text(adapter.getView(1, adapter.getView(0, null, grid), grid), R.id.tv_name));
    }

    @Test
    public void likeThenUnlikeChangesTheCountAndState() {
        // A like raises the count by one and sets `isFabulous` to "1", and a second tap undoes
        // both. For example, 5 likes show 6 and then 5 again.
        int likes = post(1).getFabulous();
        tap(grid, 1, R.id.ll_zan);
        assertEquals("1", post(1).getIsFabulous());
        assertEquals(likes + 1 + "", text(row(grid, 1), R.id.tv_zan));
        tap(grid, 1, R.id.ll_zan);
        assertEquals("0", post(1).getIsFabulous());
        assertEquals(likes + "", text(row(grid, 1), R.id.tv_zan));
    }

    @Test
    public void aCommentAddedShowsInTheCommentsAndAnEmptyOneIsIgnored() {
        // Opens the comments of the third post and checks that the added text shows there.
        Steps.commentShows(() -> row(grid, 2).findViewById(R.id.ll_pinglun).performClick(), "奶油风很温馨");
    }

    @Test
    public void withoutALoginALikeOrACommentAsksToLogIn() {
        // An empty token counts as logged out.
        SafePreference.saveToken(page.getContext(), "");
        ListAdapter before = grid.getAdapter();
        row(grid, 0).findViewById(R.id.ll_zan).performClick();
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The refused like leaves the same adapter, so no reload happened.
        assertSame(before, grid.getAdapter());
        // Clears the toast so the second wait sees a new login prompt, not the one left by the
        // like.
        ShadowToast.reset();
        Steps.comments(() -> row(grid, 0).findViewById(R.id.ll_pinglun).performClick());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_send)).setText("路过");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_search).performClick();
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
