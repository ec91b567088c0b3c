package com.gallarex;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.VideoView;

import com.gallarex.activity.VidioActivity;
import com.gallarex.activity.WebActivity;
import com.gallarex.adapter.RightPopotAdapter;
import com.gallarex.adapter.RightVidioAdapter;
import com.gallarex.adapter.RightWebAdapter;
import com.gallarex.bean.GongLueBean;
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

import static com.gallarex.TestSupport.text;
import static com.gallarex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Guide videos, articles and web pages of the user's region; liking, saving, reading and commenting an article. */
@RunWith(RobolectricTestRunner.class)
public class BuildGonglueActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        NewUser.login();
    }

    static View row(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    static Dialog newDialog(Dialog before) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static GongLueBean.DataBean.IntroductionTextListBean article(GridView grid, int position) {
        return (GongLueBean.DataBean.IntroductionTextListBean) grid.getAdapter().getItem(position);
    }

    @Test
    public void videoTabPlaysAndSharesAVideoAndWebTabOpensThePage() throws Exception {
        BuildGonglueActivity a = Robolectric.buildActivity(BuildGonglueActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.classify_grid);
        waitUntil(() -> grid.getAdapter() instanceof RightVidioAdapter);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("瓷砖铺贴实拍：薄贴法一次讲清", text(row(grid, 0), R.id.tv_content));

        grid.performItemClick(null, 0, 0);
        Intent play = TestSupport.started(a);
        assertEquals(VidioActivity.class.getName(), play.getComponent().getClassName());
        VidioActivity video = Robolectric.buildActivity(VidioActivity.class, play).setup().get();
        assertEquals(TestSupport.server().url() + "files/video-201.png",
                Shadows.shadowOf((VideoView) video.findViewById(R.id.VideoView)).getVideoPath());
        video.findViewById(R.id.im_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_one).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.ll_three).performClick();
        waitUntil(() -> grid.getAdapter() instanceof RightWebAdapter);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Intent open = TestSupport.started(a);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        String url = Shadows.shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(open.getStringExtra("url"), url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("装修合同签订前要看的10个条款"));
        }
    }

    @Test
    public void likingAndSavingAnArticleChangeItsCountsAndState() {
        BuildGonglueActivity a = Robolectric.buildActivity(BuildGonglueActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.classify_grid);
        a.findViewById(R.id.ll_two).performClick();
        waitUntil(() -> grid.getAdapter() instanceof RightPopotAdapter);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("卫生间防水怎么做？闭水试验48小时不能省", article(grid, 0).getTitle());
        int likes = article(grid, 0).getFabulousNumber();
        int saves = article(grid, 0).getCollectionNumber();

        ListAdapter before = grid.getAdapter();
        row(grid, 0).findViewById(R.id.ll_zan).performClick();
        waitUntil(() -> grid.getAdapter() != before);
        assertEquals("1", article(grid, 0).getIsFabulous());
        assertEquals(likes + 1 + "", text(row(grid, 0), R.id.tv_zan));

        ListAdapter liked = grid.getAdapter();
        row(grid, 0).findViewById(R.id.ll_pinglun).performClick();
        waitUntil(() -> grid.getAdapter() != liked);
        assertEquals("1", article(grid, 0).getIsCollection());
        assertEquals(saves + 1 + "", text(row(grid, 0), R.id.tv_ping));

        ListAdapter saved = grid.getAdapter();
        row(grid, 0).findViewById(R.id.ll_zan).performClick();
        waitUntil(() -> grid.getAdapter() != saved);
        assertEquals("0", article(grid, 0).getIsFabulous());
        assertEquals(likes + "", text(row(grid, 0), R.id.tv_zan));
    }

    @Test
    public void anArticlePageShowsItsTextAndCommentsAndTakesANewOne() {
        BuildGonglueActivity list = Robolectric.buildActivity(BuildGonglueActivity.class).setup().get();
        GridView grid = list.findViewById(R.id.classify_grid);
        list.findViewById(R.id.ll_two).performClick();
        waitUntil(() -> grid.getAdapter() instanceof RightPopotAdapter);
        grid.performItemClick(null, 1, 1);
        Intent open = TestSupport.started(list);
        assertEquals(101, open.getIntExtra("data", 0));
        IntroductionTextActivity a = Robolectric.buildActivity(IntroductionTextActivity.class, open).setup().get();
        waitUntil(() -> text(a, R.id.tv_tit).equals("老房翻新全流程：从拆旧到软装的12个步骤"));
        assertTrue(text(a, R.id.tv_content).contains("水电改造后一定要做打压测试"));

        a.findViewById(R.id.ll_pinglun).performClick();
        Dialog comments = newDialog(ShadowDialog.getLatestDialog());
        String title = text(comments.findViewById(android.R.id.content), R.id.tv_title);
        int count = Integer.parseInt(title.replaceAll("\\D", ""));
        comments.findViewById(R.id.tv_search).performClick();
        assertTrue("an empty comment is ignored", comments.isShowing());
        ((EditText) comments.findViewById(R.id.et_send)).setText("拆旧前要先断水断电");
        comments.findViewById(R.id.tv_search).performClick();
        assertFalse(comments.isShowing());
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

        a.findViewById(R.id.ll_pinglun).performClick();
        Dialog again = newDialog(comments);
        assertEquals("全部评论" + (count + 1) + "条", text(again.findViewById(android.R.id.content), R.id.tv_title));

        a.findViewById(R.id.im_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_two).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
