/*
 * Tests the guide screen's three tabs, which share one grid: the video tab shown at start, the
 * articles tab behind ll_two and the web tab behind ll_three. A tab switch is detected by the
 * grid's adapter changing type. Each tab's rows open a player, an article page or a web page
 * through the intent the screen starts. Article rows are checked both on the bean in the adapter
 * and on the row's text.
 */
package com.gallarex;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.VideoView;

import com.gallarex.activity.VidioActivity;
import com.gallarex.activity.WebActivity;
import com.gallarex.adapter.RightPopotAdapter;
import com.gallarex.adapter.RightWebAdapter;
import com.gallarex.bean.GongLueBean.DataBean.IntroductionTextListBean;
import com.gallarex.ui.home.BuildGonglueActivity;
import com.gallarex.ui.home.IntroductionTextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.gallarex.Steps.row;
import static com.gallarex.Steps.tap;
import static com.gallarex.TestSupport.text;
import static com.gallarex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Guide videos, articles and web pages of the user's region; liking, saving, reading and commenting an article. */
@RunWith(RobolectricTestRunner.class)
public class BuildGonglueActivityTest {

    private BuildGonglueActivity a;
    private GridView grid;

    @Before
    public void setUp() {
        TestSupport.server();
        Steps.newUser();
        a = Robolectric.buildActivity(BuildGonglueActivity.class).setup().get();
        // Keeps the grid that Steps.loaded returns from the window, so every tab's checks read the
        // same grid after switching.
        grid = Steps.loaded(a.getWindow().getDecorView());
    }

    /** The articles tab, loaded. */
    static GridView articles(BuildGonglueActivity a, GridView grid) {
        a.findViewById(R.id.ll_two).performClick();
        // Tab switching swaps the grid's adapter, so the articles are in place once it is a
        // RightPopotAdapter.
        waitUntil(() -> grid.getAdapter() instanceof RightPopotAdapter);
        return grid;
    }

    private IntroductionTextListBean article(int position) {
        return (IntroductionTextListBean) grid.getAdapter().getItem(position);
    }

    /**
     * The scene is the id of the option tapped in the share dialog; both callers expect the same
     * toast at the end.
     */
    private static void shareShowsWeChatMissing(android.app.Activity screen, int scene) {
        screen.findViewById(R.id.im_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(scene).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoTabPlaysAndSharesAVideoAndWebTabOpensThePage() throws Exception {
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("瓷砖铺贴实拍：薄贴法一次讲清", text(row(grid, 0), R.id.tv_content));
        grid.performItemClick(null, 0, 0);
        VidioActivity video = Robolectric.buildActivity(VidioActivity.class, TestSupport.started(a)).setup().get();
        // The player gets a path on the test server, built from its base url.
        assertEquals(TestSupport.server().url() + "files/video-201.png",
                Shadows.shadowOf((VideoView) video.findViewById(R.id.VideoView)).getVideoPath());
        shareShowsWeChatMissing(video, R.id.ll_one);

        a.findViewById(R.id.ll_three).performClick();
        waitUntil(() -> grid.getAdapter() instanceof RightWebAdapter);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Intent open = TestSupport.started(a);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        String url = Shadows.shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(open.getStringExtra("url"), url);
        // Reading the loaded url shows it points at the served page, not only that the intent and
        // the view agree.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("装修合同签订前要看的10个条款"));
        }
    }

    @Test
    public void likingAndSavingAnArticleChangeItsCountsAndState() {
        articles(a, grid);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("卫生间防水怎么做？闭水试验48小时不能省", article(0).getTitle());
        int likes = article(0).getFabulousNumber();
        int saves = article(0).getCollectionNumber();
        tap(grid, 0, R.id.ll_zan);
        assertEquals("1", article(0).getIsFabulous());
        // The int sum comes before the string join: with likes 5 the row shows 6, not 51.
        assertEquals(likes + 1 + "", text(row(grid, 0), R.id.tv_zan));
        // ll_pinglun toggles the saving, seen on isCollection and tv_ping.
        tap(grid, 0, R.id.ll_pinglun);
        assertEquals("1", article(0).getIsCollection());
        assertEquals(saves + 1 + "", text(row(grid, 0), R.id.tv_ping));
        // A second tap on ll_zan undoes the like, bringing the flag back to 0 and the count back
        // to its start.
        tap(grid, 0, R.id.ll_zan);
        assertEquals("0", article(0).getIsFabulous());
        assertEquals(likes + "", text(row(grid, 0), R.id.tv_zan));
    }

    @Test
    public void anArticlePageShowsItsTextAndCommentsAndTakesANewOne() {
        articles(a, grid).performItemClick(null, 1, 1);
        Intent open = TestSupport.started(a);
        // Row 1 carries 101 in the data extra, and the page is then built from this intent.
        assertEquals(101, open.getIntExtra("data", 0));
        IntroductionTextActivity page = Robolectric.buildActivity(IntroductionTextActivity.class, open).setup().get();
        waitUntil(() -> text(page, R.id.tv_tit).equals("老房翻新全流程：从拆旧到软装的12个步骤"));
        assertTrue(text(page, R.id.tv_content).contains("水电改造后一定要做打压测试"));
        Steps.commentShows(() -> page.findViewById(R.id.ll_pinglun).performClick(), "拆旧前要先断水断电");
        shareShowsWeChatMissing(page, R.id.ll_two);
    }
}
