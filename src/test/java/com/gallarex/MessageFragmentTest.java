/*
 * Checks that the message tab's comments and likes entries open MyZanActivity with type 1 and type
 * 2, and that its clear button only shows a toast and starts no screen.
 */
package com.gallarex;

import android.content.Intent;
import android.view.View;

import com.gallarex.ui.fragment.MessageFragment;
import com.gallarex.ui.mine.MyZanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The message tab: its two entries open my comments and my likes; its clear button only says it cleared. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @Before
    public void setUp() {
        // Starts or reuses the stub server only; no user is logged in, since none of these taps
        // needs the server.
        TestSupport.server();
    }

    @Test
    public void entriesOpenMyCommentsAndMyLikesAndCleanOnlyToasts() {
        MessageFragment tab = Steps.tab(R.id.message_page, MessageFragment.class);
        View page = tab.getView();
        page.findViewById(R.id.ll_pinglun).performClick();
        Intent comments = TestSupport.started(tab.getActivity());
        assertEquals(MyZanActivity.class.getName(), comments.getComponent().getClassName());
        // Comments and likes share one activity and are told apart only by the "type" extra, 1 for
        // comments and 2 for likes.
        assertEquals(1, comments.getIntExtra("type", 0));
        page.findViewById(R.id.ll_zan).performClick();
        assertEquals(2, TestSupport.started(tab.getActivity()).getIntExtra("type", 0));

        page.findViewById(R.id.tv_clean).performClick();
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
        // Null here means the clear tap started no activity after the likes one was taken, so
        // clearing stays on the tab.
        assertNull(TestSupport.started(tab.getActivity()));
    }
}
