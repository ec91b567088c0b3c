/*
 * Makes comments and likes as a new user in three places (the city feed, a guide article and the
 * free photos), then reads them back through the message tab's my-comments and my-likes lists.
 * open taps the tab's entry, starts MyZanActivity with the resulting intent, checks its title and
 * waits for the grid; card reads the bean behind a row. Both lists show the newest item first, so
 * the last action of each kind is at position 0.
 */
package com.gallarex;

import android.widget.GridView;

import com.gallarex.bean.CityGoodBean;
import com.gallarex.ui.fragment.GoodsFragment;
import com.gallarex.ui.fragment.MessageFragment;
import com.gallarex.ui.home.BuildGonglueActivity;
import com.gallarex.ui.home.FreePhotoActivity;
import com.gallarex.ui.home.IntroductionTextActivity;
import com.gallarex.ui.mine.MyZanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.gallarex.Steps.row;
import static com.gallarex.Steps.tap;
import static com.gallarex.TestSupport.text;
import static org.junit.Assert.assertEquals;

/** My comments and my likes: what a new user commented on and liked in the city feed, the articles and the photos. */
@RunWith(RobolectricTestRunner.class)
public class MyZanActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        Steps.newUser();
    }

    /** The list that the message tab's entry opens. */
    private static GridView open(int entry, String title) {
        MessageFragment tab = Steps.tab(R.id.message_page, MessageFragment.class);
        tab.getView().findViewById(entry).performClick();
        // The same activity serves both lists; the intent that the entry started decides which
        // list it shows.
        MyZanActivity a = Robolectric.buildActivity(MyZanActivity.class, TestSupport.started(tab.getActivity())).setup().get();
        assertEquals(title, text(a, R.id.tv_title));
        return Steps.loaded(a.getWindow().getDecorView());
    }

    private static CityGoodBean.DataBean card(GridView grid, int position) {
        return (CityGoodBean.DataBean) grid.getAdapter().getItem(position);
    }

    @Test
    public void commentsAndLikesOnTheFeedArticlesAndPhotosShowInMyCommentsAndMyLikes() {
        GridView feed = Steps.loaded(Steps.tab(R.id.city_page, GoodsFragment.class).getView());
        tap(feed, 0, R.id.ll_zan);
        // Steps.comments opens the comment dialog through the given click, and Steps.send posts
        // the text in that dialog.
        Steps.send(Steps.comments(() -> row(feed, 0).findViewById(R.id.ll_pinglun).performClick()), "验房清单能分享一下吗");

        BuildGonglueActivity guide = Robolectric.buildActivity(BuildGonglueActivity.class).setup().get();
        GridView articles = BuildGonglueActivityTest.articles(guide, Steps.loaded(guide.getWindow().getDecorView()));
        tap(articles, 0, R.id.ll_zan);
        // Clicking the article opens its page, where the second comment is posted.
        articles.performItemClick(null, 0, 0);
        IntroductionTextActivity page = Robolectric.buildActivity(IntroductionTextActivity.class, TestSupport.started(guide)).setup().get();
        Steps.send(Steps.comments(() -> page.findViewById(R.id.ll_pinglun).performClick()), "闭水试验确实不能省");

        tap(Steps.loaded(Robolectric.buildActivity(FreePhotoActivity.class).setup().get().getWindow().getDecorView()), 0, R.id.ll_zan);

        GridView comments = open(R.id.ll_pinglun, "我的评论");
        // There are two comments: the article comment, made later, comes first, and the feed
        // comment comes second under the new user's name.
        assertEquals(2, comments.getAdapter().getCount());
        assertEquals("闭水试验确实不能省", text(row(comments, 0), R.id.id_tv_list_info));
        assertEquals("卫生间防水怎么做？闭水试验48小时不能省", text(row(comments, 0), R.id.id_title));
        assertEquals("新用户", text(row(comments, 1), R.id.tv_name));
        assertEquals("验房清单能分享一下吗", card(comments, 1).getContent());
        assertEquals("新房收房验房记录", card(comments, 1).getTitle());

        GridView likes = open(R.id.ll_zan, "我的赞");
        // There are three likes, newest first: the photo, then article 102, then feed post 451.
        assertEquals(3, likes.getAdapter().getCount());
        assertEquals("北欧风卧室 床头背景墙采用护墙板", card(likes, 0).getTitle());
        assertEquals(102, card(likes, 1).getDynamicId());
        assertEquals("1", card(likes, 1).getIsFabulous());
        assertEquals(451, card(likes, 2).getDynamicId());
    }
}
