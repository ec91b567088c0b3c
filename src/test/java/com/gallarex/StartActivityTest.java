/*
 * Tests the start of the app the way a launcher runs it: it finds the launcher activity in the
 * manifest, starts it, waits for the splash image the server serves and reads that image's centre
 * pixel. Without a token, the countdown or the skip button leads to RegisterActivity. With the
 * seeded user's token, skipping leads to MainActivity, whose five tabs, pager sync and back-key
 * toast are then checked. Further tests check that destroying the splash stops its countdown, and
 * that App registers push handlers whose register callback broadcasts a status on success and on
 * failure. The last test also opens VIewPagerActivity. GraphicsMode NATIVE gives the bitmaps real
 * pixels to read.
 */
package com.gallarex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gallarex.activity.StartActivity;
import com.gallarex.activity.VIewPagerActivity;
import com.gallarex.adapter.TabFragmentPagerAdapter;
import com.gallarex.ui.MainActivity;
import com.gallarex.ui.fragment.AddUsFragment;
import com.gallarex.ui.fragment.GoodsFragment;
import com.gallarex.ui.fragment.HomeFragment;
import com.gallarex.ui.fragment.MessageFragment;
import com.gallarex.ui.fragment.PersonFragment;
import com.gallarex.ui.login.RegisterActivity;
import com.gallarex.utils.SafePreference;
import com.google.gson.JsonObject;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: from the launcher, the splash the server serves, then Register without a token or Main with one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivityTest {

    /**
     * Starts the stub server before each test so the splash request has something to answer it.
     */
    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** Starts the manifest's launcher activity as Android does, and waits for its splash image. */
    private static Activity launch() throws Exception {
        // ACTION_MAIN with CATEGORY_LAUNCHER, limited to the app's own package, is what a home
        // screen asks for; the first match's class name is loaded by reflection, so the test does
        // not hard-code which activity launches.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)
                .get(0).activityInfo.name;
        main.setClassName(RuntimeEnvironment.getApplication(), name);
        Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
        ImageView im = a.findViewById(R.id.im_start);
        // The splash counts as loaded once the centre pixel is non-zero; a drawable that is not a
        // bitmap, or one whose centre is pure black, counts as not loaded.
        TestSupport.waitUntil(() -> centre(im.getDrawable()) != 0);
        return a;
    }

    /**
     * Returns the middle pixel's RGB with alpha masked off, so an opaque pixel 0xFFF57C00 gives
     * 0xF57C00; any drawable that is not a BitmapDrawable gives 0.
     */
    private static int centre(Drawable d) {
        if (!(d instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF;
    }

    @Test
    public void launcherLeadsToRegisterWithoutTokenAndToMainWithOne() throws Exception {
        SafePreference.saveToken(RuntimeEnvironment.getApplication(), "");
        Activity guest = launch();
        // the guests' splash (splash-guest.png), then the countdown: 4s..1s, then Register
        assertEquals(0xF57C00, centre(((ImageView) guest.findViewById(R.id.im_start)).getDrawable()));
        // Two seconds of looper time after the first tick must leave "3s" shown and no screen
        // started yet.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("3s", TestSupport.text(guest, R.id.tv_time));
        assertNull(TestSupport.started(guest));
        // Three more seconds run past the end of the countdown, so RegisterActivity is started and
        // the splash finishes on its own.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(RegisterActivity.class.getName(), TestSupport.started(guest).getComponent().getClassName());
        assertTrue(guest.isFinishing());
        // no splash for guests on the server: the app's own picture, beijingtu
        JsonObject served = StubServer.current().store.find("splashes", "audience", "guest");
        // Marking the served record offline makes the server offer no guest splash; the finally
        // block restores it even when an assertion fails.
        served.addProperty("online", false);
        try {
            Activity none = launch();
            // Compares centre pixels rather than drawable objects, since the shown drawable and a
            // freshly loaded beijingtu are different instances.
            assertEquals(centre(none.getDrawable(R.drawable.beijingtu)),
                    centre(((ImageView) none.findViewById(R.id.im_start)).getDrawable()));
            // The skip button starts RegisterActivity at once, without waiting for the countdown.
            none.findViewById(R.id.tv_tiaoguo).performClick();
            assertEquals(RegisterActivity.class.getName(), TestSupport.started(none).getComponent().getClassName());
        } finally {
            served.addProperty("online", true);
        }

        TestSupport.loginSeedUser();
        Activity member = launch();
        // The member splash must differ from the guest one, which shows that the server's answer
        // depends on the saved token.
        assertEquals(0x1565C0, centre(((ImageView) member.findViewById(R.id.im_start)).getDrawable()));
        member.findViewById(R.id.tv_tiaoguo).performClick();
        Intent next = TestSupport.started(member);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Ten seconds of idling after the skip must start nothing more, so skipping also stops the
        // countdown.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(TestSupport.started(member));

        // MainActivity is built from the intent the splash started, as the real hand-off would do.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        TabFragmentPagerAdapter tabs = (TabFragmentPagerAdapter) pager.getAdapter();
        Class<?>[] kinds = {HomeFragment.class, GoodsFragment.class, AddUsFragment.class, MessageFragment.class,
                PersonFragment.class};
        assertEquals(kinds.length, tabs.getCount());
        RadioGroup radios = main.findViewById(R.id.radioGroup);
        // The tabs are clicked from last to first, and the looper is idled after each click so the
        // fragment transaction runs; the pager index, the fragment class and a resumed fragment
        // with a view are then checked for each tab.
        for (int i = kinds.length - 1; i >= 0; i--) {
            radios.getChildAt(i).performClick();
            ShadowLooper.idleMainLooper();
            Fragment tab = tabs.getItem(i);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(kinds[i], tab.getClass());
            assertTrue(tab.isResumed() && tab.getView() != null);
        }
        // Moving the pager directly must check the matching radio button, so the sync works in
        // both directions.
        pager.setCurrentItem(3);
        assertEquals(R.id.message_page, radios.getCheckedRadioButtonId());
        // back once: the toast; a second press within 2 s ends the process (not tried here)
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows the toast; the activity must not be finishing.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void leavingTheSplashStopsItsCountdown() {
        // The splash is set up and at once paused, stopped and destroyed; after ten idle seconds,
        // past the countdown, nothing may have been started.
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        c.pause().stop().destroy();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(TestSupport.started(c.get()));
    }

    @Test
    public void appRegistersPushWhoseOutcomesBothSendTheStatusAndTheOrphanPagerOpens() {
        // Both push handlers must be classes nested in App, which shows that App installed them
        // when it was created.
        App app = (App) RuntimeEnvironment.getApplication();
        PushAgent push = PushAgent.getInstance(app);
        assertEquals(App.class, push.getMessageHandler().getClass().getEnclosingClass());
        assertEquals(App.class, push.getNotificationClickHandler().getClass().getEnclosingClass());
        IUmengRegisterCallback registered = push.getRegisterCallback();
        int before = statusBroadcasts(app);
        // Each outcome of registration sends one status broadcast, so success plus failure raises
        // the count by exactly two.
        registered.onSuccess("device-1");
        registered.onFailure("-1", "unreachable");
        assertEquals(before + 2, statusBroadcasts(app));

        Intent pager = new Intent(app, VIewPagerActivity.class);
        // The pager activity must be declared in the manifest, and it must show its pager without
        // finishing.
        assertNotNull(app.getPackageManager().resolveActivity(pager, 0));
        Activity a = Robolectric.buildActivity(VIewPagerActivity.class, pager).setup().get();
        assertTrue(a.findViewById(R.id.vPager).isShown() && !a.isFinishing());
    }

    /**
     * Counts every broadcast sent so far with App.UPDATE_STATUS_ACTION; callers compare counts
     * taken before and after.
     */
    private static int statusBroadcasts(App app) {
        int n = 0;
        for (Intent i : Shadows.shadowOf(app).getBroadcastIntents()) {
            n += App.UPDATE_STATUS_ACTION.equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }
}
