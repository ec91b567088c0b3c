/*
 * Builds the community screen against the stub server and waits for its four rows. It checks their
 * labels, then checks that a row holder bound again for another position does not keep a checked
 * box.
 */
package com.gallarex;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.ui.home.CommunityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.gallarex.Steps.row;
import static com.gallarex.TestSupport.text;
import static com.gallarex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The community list: registered, started by nothing, it shows the server's communities when started. */
@RunWith(RobolectricTestRunner.class)
public class CommunityActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void startedItListsTheCommunities() {
        CommunityActivity a = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_hot_goods);
        // The adapter fills only after the server replies, so the count is polled.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("社区名称：福田区莲花北社区", text(row(list, 0), R.id.tv_name));
        assertEquals("社区负责人：黄丽华", text(row(list, 3), R.id.tv_people));
        assertEquals("联系电话：020-83320004", text(row(list, 3), R.id.tv_mobile));
        // row 0's holder, recycled for row 1, is not left checked
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binding one holder to position 0 and then to position 1 does what RecyclerView recycling
        // does. The box must come out unchecked after the second bind.
        RecyclerView.ViewHolder h = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(h, 0);
        adapter.bindViewHolder(h, 1);
        assertFalse(((CheckBox) h.itemView.findViewById(R.id.ck)).isChecked());
    }
}
