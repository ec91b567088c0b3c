package com.gallarex;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gallarex.base.BaseActivity;
import com.gallarex.ui.fragment.AddUsFragment;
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

    /**
     * A tab of the main screen, added as MainActivity's pager adds it, in a screen with MainActivity's layout
     * (MainActivity itself does not start here: its Umeng push start needs the Umeng common SDK, not served).
     */
    public static class Tab extends BaseActivity {
        @Override
        public int getLayout() {
            return R.layout.activity_main;
        }

        @Override
        public void init() {
        }

        static Tab with(Fragment tab) {
            Tab host = Robolectric.buildActivity(Tab.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            return host;
        }
    }

    /** Answers the system's request for the tab's permissions as the user does. */
    private static List<String> answer(FragmentActivity m, boolean grant) {
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest r = Shadows.shadowOf(m).getLastRequestedPermission();
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        }
        m.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        return Arrays.asList(r.requestedPermissions);
    }

    private static RealnameActivity openForm(FragmentActivity m) {
        m.findViewById(R.id.tv_add).performClick();
        Intent form = TestSupport.started(m);
        assertEquals(RealnameActivity.class.getName(), form.getComponent().getClassName());
        return Robolectric.buildActivity(RealnameActivity.class, form).setup().get();
    }

    @Test
    public void grantedPermissionsAreNotAskedAgainByTheForm() {
        FragmentActivity m = Tab.with(new AddUsFragment());
        List<String> asked = answer(m, true);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE)));
        assertFalse(ShadowToast.showedToast(NO_NETWORK));
        RealnameActivity form = openForm(m);
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(form).getLastRequestedPermission());
    }

    @Test
    public void withoutNetworkTheTabWarnsAndDeniedPermissionsAreAskedAgain() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // wifi is off already; the mobile network goes too
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        FragmentActivity m = Tab.with(new AddUsFragment());
        assertTrue(ShadowToast.showedToast(NO_NETWORK));
        answer(m, false);
        RealnameActivity form = openForm(m);
        ShadowLooper.idleMainLooper();
        assertNotNull(Shadows.shadowOf(form).getLastRequestedPermission());
    }
}
