/*
 * Tests the third tab of the main screen: the permission requests made at start, the warning when
 * no network is connected, and the button that opens the enrolment form. main builds the screen
 * with the saved login, and answer plays the user's replies to each permission request until none
 * is left. tab and openForm follow the buttons to the page and the form. Whether the form asks
 * again depends on what answer granted.
 */
package com.gallarex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gallarex.ui.MainActivity;
import com.gallarex.ui.mine.RealnameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The third tab: asks for its permissions, warns without a network, opens the enrolment form. */
@RunWith(RobolectricTestRunner.class)
public class AddUsFragmentTest {

    private static final String NO_NETWORK = "当前没有可用网络！";

    @Before
    public void setUp() {
        TestSupport.loginSeedUser();
    }

    /** The main screen as the app starts it, for the saved token (the screens started before are forgotten). */
    static MainActivity main() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Answers the permission requests of a screen as the user does, each in turn as the system gets it, until none
     * is pending; the permissions asked for.
     */
    static List<String> answer(Activity m, boolean grant) {
        List<String> asked = new ArrayList<>();
        ShadowActivity.IntentForResult r;
        // Idling first lets requests posted at start reach the started-activity queue before the
        // loop looks.
        ShadowLooper.idleMainLooper();
        while ((r = Shadows.shadowOf(m).getNextStartedActivityForResult()) != null) {
            // Every intent started for a result here has to be a permission request; anything else
            // fails the test.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, r.intent.getAction());
            String[] names = r.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[names.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            // Granting on the application as well makes later checks of those permissions see them
            // held, which is what keeps the form from asking again.
            if (grant) {
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            }
            Shadows.shadowOf(m).receiveResult(r.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            asked.addAll(Arrays.asList(names));
            // The request also sits in the queue of started activities; taking it off keeps it
            // from being read later as a screen the code opened.
            Shadows.shadowOf(m).getNextStartedActivity();
            // Idling after each reply lets the screen post its next request, if any, before the
            // loop condition looks again.
            ShadowLooper.idleMainLooper();
        }
        return asked;
    }

    /** Goes to a tab by its button, as the user does; the page shown. */
    static View tab(MainActivity m, int button) {
        m.findViewById(button).performClick();
        ViewPager pager = m.findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static RealnameActivity openForm(MainActivity m) {
        tab(m, R.id.join_page).findViewById(R.id.tv_add).performClick();
        Intent form = TestSupport.started(m);
        assertEquals(RealnameActivity.class.getName(), form.getComponent().getClassName());
        return Robolectric.buildActivity(RealnameActivity.class, form).setup().get();
    }

    @Test
    public void grantedPermissionsAreNotAskedAgainByTheForm() {
        MainActivity m = main();
        List<String> asked = answer(m, true);
        // Only the inclusion of these three is required; other permissions asked for do not fail
        // the test.
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE)));
        assertFalse(ShadowToast.showedToast(NO_NETWORK));
        RealnameActivity form = openForm(m);
        ShadowLooper.idleMainLooper();
        // No request comes from the form, because answer granted all of them.
        assertNull(Shadows.shadowOf(form).getLastRequestedPermission());
    }

    @Test
    public void withoutNetworkTheTabWarnsAndDeniedPermissionsAreAskedAgain() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // wifi is off already; the mobile network goes too
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // The screen is built after the network change, so the warning is checked as shown at
        // start.
        MainActivity m = main();
        assertTrue(ShadowToast.showedToast(NO_NETWORK));
        answer(m, false);
        RealnameActivity form = openForm(m);
        ShadowLooper.idleMainLooper();
        // Denied permissions are not granted on the application, so the form requests again.
        assertNotNull(Shadows.shadowOf(form).getLastRequestedPermission());
    }
}
