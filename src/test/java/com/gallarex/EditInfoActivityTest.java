/*
 * Tests the personal-information screen reached from the settings screen, against the stub server.
 * open() follows the real navigation: it clicks the settings row, builds the screen from the
 * started intent and waits until the user's id is shown, so each test begins with loaded data. The
 * tests cover the province and city spinners and log-out, a nickname change through a dialog, and
 * an avatar change. The avatar change runs through a chooser, the crop screen, an upload and the
 * profile on the main screen. The tests read fields of the user object that newUser returns after
 * each action, expecting it to hold what was saved.
 */
package com.gallarex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.gallarex.ui.MainActivity;
import com.gallarex.ui.login.LoginActivity;
import com.gallarex.ui.mine.ClipImageActivity;
import com.gallarex.ui.mine.EditInfoActivity;
import com.gallarex.ui.mine.SettingActivity;
import com.gallarex.utils.SafePreference;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.gallarex.LoginActivityTest.className;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Personal information, opened from the settings: the user, the district lists, nickname, avatar, log out. */
@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** Opens the screen as the settings' personal-information row does, and waits for the user. */
    private static EditInfoActivity open(JsonObject user) {
        // The screen is built from the intent the settings row actually started, rather than from
        // a hand-made one.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_infor).performClick();
        Intent next = TestSupport.started(settings);
        assertEquals(EditInfoActivity.class.getName(), className(next));
        EditInfoActivity info = Robolectric.buildActivity(EditInfoActivity.class, next).setup().get();
        // The user's id appearing in et_major marks the end of the user request. After that,
        // callers can read the other fields directly.
        TestSupport.waitUntil(() -> TestSupport.text(info, R.id.et_major).equals(user.get("id").getAsString()));
        return info;
    }

    /** The list of the bottom sheet that the avatar opens (DialogPlus puts it in the window). */
    private static ListView findList(View view) {
        // Searches depth first. A ListView stops the descent, and a view that is not a group has
        // no children to loop over. The first ListView found in child order is returned, or null
        // if there is none.
        for (int i = 0; view instanceof ViewGroup && !(view instanceof ListView) && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    @Test
    public void showsTheUserAndTheDistrictListsAndLogsOut() {
        JsonObject user = LoginActivityTest.newUser("info11");
        EditInfoActivity info = open(user);
        assertEquals(user.get("loginName").getAsString(), TestSupport.text(info, R.id.et_education));
        Spinner province = info.findViewById(R.id.spinnerprovince);
        Spinner city = info.findViewById(R.id.spinnercity);
        // The city spinner gets an adapter only after the district lists load, so the test waits
        // for it first.
        TestSupport.waitUntil(() -> city.getAdapter() != null);
        assertEquals(5, province.getAdapter().getCount());
        assertEquals("北京市", city.getAdapter().getItem(0));
        // Picking the second province reloads the cities. The count of 4 is polled because the new
        // list arrives asynchronously.
        province.setSelection(1);
        TestSupport.waitUntil(() -> city.getAdapter().getCount() == 4);
        assertEquals("石家庄市", city.getAdapter().getItem(0));

        // Log out empties the saved token, starts the login screen and finishes this one.
        info.findViewById(R.id.tv_exit).performClick();
        assertEquals("", SafePreference.getToken(info));
        assertEquals(LoginActivity.class.getName(), className(TestSupport.started(info)));
        assertTrue(info.isFinishing());
    }

    @Test
    public void aNewNicknameIsSavedAndAnEmptyOneRefused() {
        JsonObject user = LoginActivityTest.newUser("nick11");
        EditInfoActivity info = open(user);
        info.findViewById(R.id.ll_nickname).performClick();
        // Confirming the dialog without an edit only shows a toast and leaves the screen open.
        ShadowDialog.getLatestDialog().findViewById(R.id.im_gx).performClick();
        TestSupport.waitUntil(() -> "没有要修改的内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.isFinishing());

        info.findViewById(R.id.ll_nickname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("装修小王");
        dialog.findViewById(R.id.im_gx).performClick();
        // Saving a nickname finishes the screen, and the user object then holds the new name.
        TestSupport.waitUntil(info::isFinishing);
        assertEquals("装修小王", user.get("nickName").getAsString());
    }

    @Test
    public void aPickedAndCroppedAvatarIsUploadedAndShowsOnTheProfile() throws Exception {
        JsonObject user = LoginActivityTest.newUser("head11");
        EditInfoActivity info = open(user);
        // The avatar opens a bottom sheet, whose ListView is found among the window's views.
        // Position header count + 1 picks the second choice, which starts a chooser for result.
        info.findViewById(R.id.im_ic).performClick();
        ListView choices = findList(info.getWindow().getDecorView());
        choices.performItemClick(null, choices.getHeaderViewsCount() + 1, 1);

        ShadowActivity shadow = Shadows.shadowOf(info);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        File picked = new File(info.getCacheDir(), "picked.png");
        // A 300×200 all-red PNG is written to the cache dir and returned as the chooser's result
        // through a file Uri.
        Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The picked image starts the crop screen for result. Committing there gives the result
        // intent that is passed back to this screen.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(ClipImageActivity.class.getName(), className(crop.intent));
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop.intent).setup().get();
        clip.findViewById(R.id.bt_commit).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(clip).getResultCode());
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, Shadows.shadowOf(clip).getResultIntent());
        // After the upload the screen finishes, and the user's headImg lies under the server's
        // files/ path.
        TestSupport.waitUntil(info::isFinishing);
        String head = user.get("headImg").getAsString();
        assertTrue(head, head.startsWith(TestSupport.server().url() + "files/"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView avatar = PersonFragmentTest.profile(main).findViewById(R.id.im_head);
        // Polls until the profile avatar is a bitmap whose centre pixel is near pure red (red
        // above 200, green and blue below 60). That shows the uploaded image reached the profile.
        TestSupport.waitUntil(() -> {
            Drawable d = avatar.getDrawable();
            if (!(d instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
            return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
        });
    }
}
