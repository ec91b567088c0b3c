package com.gallarex;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.ui.MainActivity;
import com.gallarex.utils.SafePreference;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import static com.gallarex.TestSupport.waitUntil;

/** What the tests of the feed, articles, photos and the user's own lists do as a user. */
final class Steps {

    private Steps() {
    }

    /** A new user, logged in, in the region 广东省深圳市 (as the home tab saves it). */
    static void newUser() {
        String token = UUID.randomUUID().toString();
        JsonObject user = new JsonObject();
        user.addProperty("nickName", "新用户");
        user.addProperty("token", token);
        TestSupport.server().store.insert("users", user);
        SafePreference.saveToken(RuntimeEnvironment.getApplication(), token);
        SafePreference.saveProvince(RuntimeEnvironment.getApplication(), "广东省");
        SafePreference.saveCity(RuntimeEnvironment.getApplication(), "深圳市");
    }

    /** Starts the main screen for the saved token, answers its permission requests and goes to a tab by its button. */
    static <F extends Fragment> F tab(int button, Class<F> type) {
        MainActivity main = AddUsFragmentTest.main();
        AddUsFragmentTest.answer(main, true);
        AddUsFragmentTest.tab(main, button);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the main screen");
    }

    /**
     * The grid's adapter is set only once the list has loaded, so a null adapter means not loaded
     * yet.
     */
    static GridView loaded(View screen) {
        GridView grid = screen.findViewById(R.id.classify_grid);
        waitUntil(() -> grid.getAdapter() != null);
        return grid;
    }

    static View row(GridView grid, int position) {
        // A null convertView makes the adapter build a fresh row on each call; taps on it reach
        // the adapter's own listeners, not a row on screen.
        return grid.getAdapter().getView(position, null, grid);
    }

    /** The row that a RecyclerView's adapter binds for a position. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is built and bound outside layout, so rows that are not laid out or not on
        // screen can still be read.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Taps a part of a row (like, favourite) and waits for the list that the screen reloads. */
    static void tap(GridView grid, int position, int part) {
        ListAdapter before = grid.getAdapter();
        row(grid, position).findViewById(part).performClick();
        // This waits for a new adapter object, so it only ends if the screen replaces the adapter
        // on reload.
        waitUntil(() -> grid.getAdapter() != before);
    }

    /** Opens the comments and gives their dialog. */
    static Dialog comments(Runnable open) {
        // Compared with the dialog that was latest before, so an older dialog still showing cannot
        // end the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        open.run();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String title(Dialog dialog) {
        return TestSupport.text(dialog.findViewById(android.R.id.content), R.id.tv_title);
    }

    /** Sends the text from the comments dialog and waits for the server's answer. */
    static void send(Dialog dialog, String text) {
        // Cleared first so that a toast from an earlier step cannot end the wait.
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.et_send)).setText(text);
        dialog.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An empty comment is ignored: the dialog stays; a comment sent shows when the comments are opened again. */
    static void commentShows(Runnable open, String text) {
        Dialog dialog = comments(open);
        String title = title(dialog);
        // For example "全部评论12条" gives 12; a title with no digit gives 0. All non-digits are
        // stripped, so every digit in the title is joined into the number.
        int count = title.matches(".*\\d.*") ? Integer.parseInt(title.replaceAll("\\D", "")) : 0;
        // The text box is still empty here, so this taps send with nothing to send.
        dialog.findViewById(R.id.tv_search).performClick();
        if (!dialog.isShowing()) {
            throw new AssertionError("an empty comment closed the dialog");
        }
        send(dialog, text);
        Dialog again = comments(open);
        org.junit.Assert.assertEquals("全部评论" + (count + 1) + "条", title(again));
        RecyclerView list = again.findViewById(R.id.rv_jifenlist);
        // After sending there are count + 1 rows, at positions 0 to count.
        for (int i = 0; i <= count; i++) {
            if (TestSupport.text(row(list, i), R.id.tv_name).equals(text)) {
                return;
            }
        }
        throw new AssertionError("the comment sent is not in the list");
    }
}
