/*
 * Exercises the home tab against the stub server: the fallback city when location is refused, the
 * banner, the goods grid and its search, the region picker, the update check and download, runtime
 * permissions and the shortcut tiles. Expected goods come from the server's `homegoods` rows
 * through `homeGoods` and are compared in order with what `grid` collects from the adapter.
 * `openHome` hands a permission error straight to the fragment's location listener and waits for
 * the fallback before any test reads the grid. Gestures and permission answers are driven by hand:
 * `turn` drags a `WheelView` by its row height, and `answer` replays the system's result through
 * `Activity`.
 */
package com.gallarex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.contrarywind.view.WheelView;
import com.gallarex.bean.GoodBean;
import com.gallarex.ui.MainActivity;
import com.gallarex.ui.fragment.HomeFragment;
import com.gallarex.ui.good.GoodInfZuCaiActivity;
import com.gallarex.ui.good.GoodInfoZulinActivity;
import com.gallarex.ui.good.GoodsBuildActivity;
import com.gallarex.ui.home.AndCityActivity;
import com.gallarex.ui.home.BuildGonglueActivity;
import com.gallarex.ui.home.BuildHomeActivity;
import com.gallarex.ui.home.BuildZhuCaiActivity;
import com.gallarex.ui.home.BuildZulinActivity;
import com.gallarex.ui.home.BuildingActivity;
import com.gallarex.ui.home.BuildingFixActivity;
import com.gallarex.ui.home.FreePhotoActivity;
import com.gallarex.ui.home.RongActivity;
import com.gallarex.ui.home.ZhijianActivity;
import com.gallarex.ui.login.RegisterActivity;
import com.gallarex.utils.SafePreference;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The home tab of the main screen: location fallback, banner, goods grid, search, city picker, update check, tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Application used for tokens and for granting or denying permissions in the shadow package
     * manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Saves the token first when one is given; null keeps whatever token is stored.
     */
    private MainActivity open(String token) {
        if (token != null) {
            SafePreference.saveToken(app, token);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Opens the home tab, hands it the error that AMap answers without the location permission (it does so only
     * after delayed steps that depend on its static state, so not dependably here), and waits for the fallback.
     */
    private MainActivity openHome() {
        MainActivity a = open("seed-token-1");
        // An `AMapLocation` carrying only the permission error code, which is what the listener
        // gets when location is refused.
        AMapLocation failed = new AMapLocation("");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        home(a).mLocationListener.onLocationChanged(failed);
        // Waits for both the fallback city and a non-empty grid, so callers can read goods at
        // once.
        TestSupport.waitUntil(() -> "石家庄市".equals(TestSupport.text(a, R.id.tv_city)) && grid(a).size() > 0);
        return a;
    }

    /**
     * Copies the adapter's items in order. The adapter null check sits in the loop condition, so
     * the result is empty while the grid has no adapter.
     */
    static List<GoodBean.DataBean> grid(Activity a) {
        GridView grid = a.findViewById(R.id.classify_grid);
        List<GoodBean.DataBean> items = new ArrayList<>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            items.add((GoodBean.DataBean) grid.getAdapter().getItem(i));
        }
        return items;
    }

    private static List<String> names(Activity a) {
        List<String> names = new ArrayList<>();
        for (GoodBean.DataBean d : grid(a)) {
            names.add(d.getProductName());
        }
        return names;
    }

    /**
     * Names of `homegoods` rows whose city matches exactly and whose `productName` contains
     * `part`. An empty `part` matches every row of the city, and the store's order is kept for
     * list comparison.
     */
    private static List<String> homeGoods(String city, String part) {
        List<String> names = new ArrayList<>();
        for (JsonObject r : StubServer.current().store.where("homegoods",
                r -> r.get("city").getAsString().equals(city) && r.get("productName").getAsString().contains(part))) {
            names.add(r.get("productName").getAsString());
        }
        return names;
    }

    /** Turns a wheel to the item at index as a finger would: drag it up by index rows, hold, let go. */
    static void turn(WheelView wheel, int index) {
        int row;
        try {
            // `itemHeight` is not reachable from outside `WheelView`, so the row height is read by
            // reflection; the drag distance is measured in it.
            java.lang.reflect.Field f = WheelView.class.getDeclaredField("itemHeight");
            f.setAccessible(true);
            row = f.getInt(wheel);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Dragging up by `row * index` moves the wheel down by `index` items. With a row of 60 and
        // index 4, the finger goes from y 400 to 160.
        long t = SystemClock.uptimeMillis();
        float y = 400;
        float to = y - row * index;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, to, 0));
        // The finger stays at the same spot until 9 seconds later before lifting, the hold in the
        // doc comment.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 9000, MotionEvent.ACTION_MOVE, 50, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 9100, MotionEvent.ACTION_UP, 50, to, 0));
        // Runs the wheel's queued scrolling so the current item is final before it is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(index, wheel.getCurrentItem());
    }

    /** Picks province / city (/ district) on the latest region dialog and confirms it. */
    static void pickRegion(int province, int city) {
        // Turns the first two wheels of the region dialog and confirms; the district is whatever
        // the dialog then has.
        Dialog d = ShadowDialog.getLatestDialog();
        turn(d.findViewById(R.id.wheelviewone), province);
        turn(d.findViewById(R.id.wheelviewtwo), city);
        d.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void locationFailsSoTheFallbackCityIsSavedShownAndItsGoodsListed() {
        MainActivity a = openHome();
        // The fallback saves province, district and coordinates too, all as strings.
        assertEquals("石家庄市", SafePreference.getCity(a));
        assertEquals("河北省", SafePreference.getProvince(a));
        assertEquals("长安区", SafePreference.getQu(a));
        assertEquals("114.05", SafePreference.getLong(a));
        assertEquals("38.04", SafePreference.getLat(a));
        // Lets pending loads finish so the grid holds the whole city list before comparing.
        TestSupport.settle();
        assertEquals(homeGoods("石家庄市", ""), names(a));
    }

    @Test
    public void bannerShowsTheServedType1ImagesAndTapsOpenTheProduct() {
        MainActivity a = openHome();
        BGABanner banner = a.findViewById(R.id.banner);
        TestSupport.waitUntil(() -> banner.getItemCount() > 0);
        // Counts type-1 carousels that are online, treating a row without an `online` field as
        // online; the banner must show exactly that many.
        int online = StubServer.current().store.where("carousels",
                r -> r.get("type").getAsInt() == 1 && (!r.has("online") || r.get("online").getAsBoolean())).size();
        assertEquals(online, banner.getItemCount());
        // first: move "2" -> the service page; second: move "1" -> the material page with its shop
        banner.setCurrentItem(0);
        // Each item is made current before its view is clicked.
        banner.getItemView(0).performClick();
        Intent first = TestSupport.started(a);
        assertEquals(GoodsBuildActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(105, first.getIntExtra("id", 0));
        banner.setCurrentItem(1);
        banner.getItemView(1).performClick();
        Intent second = TestSupport.started(a);
        assertEquals(GoodInfZuCaiActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(217, second.getIntExtra("goodId", 0));
        assertEquals(5, second.getIntExtra("shopId", 0));
    }

    @Test
    public void typingNarrowsTheGridAndEachItemOpensThePageOfItsKind() {
        MainActivity a = openHome();
        EditText search = a.findViewById(R.id.et_search);
        // Typing narrows the grid to the served names containing the term, here exactly one.
        search.setText("马桶");
        TestSupport.waitUntil(() -> names(a).equals(homeGoods("石家庄市", "马桶")));
        assertEquals(1, grid(a).size());
        // Clearing the text brings back the full city list.
        search.setText("");
        TestSupport.waitUntil(() -> grid(a).size() == homeGoods("石家庄市", "").size());
        GridView view = a.findViewById(R.id.classify_grid);
        List<GoodBean.DataBean> items = grid(a);
        // Move 1 opens the service page with `id`, and move 0 the material page with `goodId` and
        // `shopId` from `enterId`. Any other move opens the rental page. `kinds` tallies moves 0,
        // 1 and 2 or more, so the final assertion proves the served list has every kind.
        int[] kinds = new int[3];
        for (int i = 0; i < items.size(); i++) {
            GoodBean.DataBean item = items.get(i);
            view.performItemClick(null, i, i);
            Intent next = TestSupport.started(a);
            if (item.getMove() == 1) {
                assertEquals(GoodsBuildActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(item.getId(), next.getIntExtra("id", 0));
            } else if (item.getMove() == 0) {
                assertEquals(GoodInfZuCaiActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(item.getId(), next.getIntExtra("goodId", 0));
                assertEquals(item.getEnterId(), next.getIntExtra("shopId", 0));
            } else {
                assertEquals(GoodInfoZulinActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(item.getId(), next.getIntExtra("id", 0));
            }
            kinds[Math.min(item.getMove(), 2)]++;
        }
        assertTrue(kinds[0] > 0 && kinds[1] > 0 && kinds[2] > 0);
    }

    @Test
    public void aPickedCityIsSavedAndTheGridReloadsForIt() {
        MainActivity a = openHome();
        a.findViewById(R.id.tv_city).performClick();
        // Province 4 and city 1 come out as 广东省 and 深圳市, with 罗湖区 saved as the district.
        pickRegion(4, 1);
        assertEquals("深圳市", TestSupport.text(a, R.id.tv_city));
        assertEquals("深圳市", SafePreference.getCity(a));
        assertEquals("广东省", SafePreference.getProvince(a));
        assertEquals("罗湖区", SafePreference.getQu(a));
        TestSupport.waitUntil(() -> names(a).equals(homeGoods("深圳市", "")));
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogAndDownloadsTheServedApk() throws Exception {
        // With the installed `versionCode` set to 0, any served version is newer, so every
        // `MainActivity` opened below runs into the update.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        // without the write permission the update asks for it (EasyPermissions) and shows nothing yet
        MainActivity asked = open("seed-token-1");
        TestSupport.waitUntil(() -> requested(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Once storage writing is granted, a new main screen shows the update dialog; `open(null)`
        // keeps the stored token.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        MainActivity a = open(null);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.im_gx) != null);
        // The update dialog is shown without its exit button.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.im_exit).getVisibility());
        download();
        DownloadManager dm = (DownloadManager) a.getSystemService(Application.DOWNLOAD_SERVICE);
        // Exactly one download request, for the APK under the stub server's `media` path.
        assertEquals(1, Shadows.shadowOf(dm).getRequestCount());
        String url = Shadows.shadowOf(Shadows.shadowOf(dm).getRequest(0)).getUri().toString();
        assertEquals(StubServer.current().url() + "media/gallarex-1.0.apk", url);
        // The URL is fetched from the stub server to show it serves the APK whose text names
        // version 1.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("versionCode 1"));
        }
        // a newer version whose APK is not stored: no address, the app's message
        JsonObject v = new JsonObject();
        v.addProperty("number", 7);
        v.addProperty("name", "7.0");
        StubServer.current().store.insert("versions", v);
        // The `finally` removes the inserted version so later tests see only the stored one.
        try {
            open(null);
            TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.im_gx) != null
                    && ShadowDialog.getLatestDialog().isShowing());
            download();
            assertEquals("无效的下载地址", ShadowToast.getTextOfLatestToast());
            // The count stays at 1, so no request was added for the missing APK.
            assertEquals(1, Shadows.shadowOf(dm).getRequestCount());
        } finally {
            StubServer.current().store.remove("versions", v);
        }
    }

    private static List<String> requested(Activity a) {
        // Permissions of the most recent request, or an empty list when none has been made.
        ShadowActivity.PermissionsRequest r = Shadows.shadowOf(a).getLastRequestedPermission();
        return r == null ? new ArrayList<>() : Arrays.asList(r.requestedPermissions);
    }

    /** Taps "update" on the update dialog, and "OK" on the mobile-data question when it comes. */
    private static void download() {
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.im_gx).performClick();
        ShadowLooper.idleMainLooper();
        // The mobile-data question may or may not come. It is recognised as an `AlertDialog` other
        // than the update dialog, and its positive button lets the download go on.
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest instanceof AlertDialog && latest != update) {
            ((AlertDialog) latest).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void permissionsAreAskedOnOpeningAndAGrantedLocationIsAskedForAgain() {
        MainActivity a = openHome();
        // Kept to show that granting location makes the fragment build a new location client.
        Object before = home(a).mLocationClient;
        // Every request is answered; together they must have asked for camera, storage reading and
        // fine location.
        assertTrue(answerAll(a, PackageManager.PERMISSION_GRANTED).containsAll(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)));
        assertNotSame(before, home(a).mLocationClient);
        // denied: the location is not asked for again
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity b = openHome();
        Object kept = home(b).mLocationClient;
        assertTrue(answerAll(b, PackageManager.PERMISSION_DENIED).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // After a denial the same client stays, so location was not asked for again.
        assertSame(kept, home(b).mLocationClient);
    }

    /** Answers each permission request in turn (the location with the result given, the others denied); the permissions asked. */
    private static List<String> answerAll(Activity a, int location) {
        List<String> asked = new ArrayList<>();
        ShadowActivity.PermissionsRequest done = null;
        ShadowActivity.PermissionsRequest r = Shadows.shadowOf(a).getLastRequestedPermission();
        // The loop ends when there is no request or the latest is the one just answered, meaning
        // the answer raised no new request.
        while (r != null && r != done) {
            List<String> perms = Arrays.asList(r.requestedPermissions);
            asked.addAll(perms);
            if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION) && location == PackageManager.PERMISSION_GRANTED) {
                // Granted in the shadow application as well as in the result, so later permission
                // checks by the app see it granted too.
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
            }
            answer(a, r, perms.contains(Manifest.permission.ACCESS_FINE_LOCATION) ? location : PackageManager.PERMISSION_DENIED);
            done = r;
            r = Shadows.shadowOf(a).getLastRequestedPermission();
        }
        return asked;
    }

    private static HomeFragment home(FragmentActivity a) {
        // Looks through the activity's fragments for the home tab and fails the test when it is
        // absent.
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    /** Answers a permission request as the system does: a result for the activity's request, which it hands on. */
    static void answer(Activity a, ShadowActivity.PermissionsRequest r, int result) {
        // Every permission in the request gets the same result.
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        try {
            // `dispatchActivityResult` is not public, so it is called by reflection. The who
            // string is the one `Activity` uses for permission requests, which routes the names
            // and results to its permission callback.
            java.lang.reflect.Method m = Activity.class.getDeclaredMethod("dispatchActivityResult",
                    String.class, int.class, int.class, Intent.class, String.class);
            m.setAccessible(true);
            m.invoke(a, "@android:requestPermissions:", r.requestCode, Activity.RESULT_OK, data, "test");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Runs what the callback posted before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theTilesOpenTheirScreensWithATokenAndRegisterWithout() {
        MainActivity a = open("seed-token-1");
        // `tiles` and `screens` are parallel arrays: the tile at i must start `screens[i]`.
        int[] tiles = {R.id.ll_jianfang, R.id.ll_fix, R.id.ll_andcity, R.id.ll_buildzhucai, R.id.ll_homebuild,
                R.id.ll_zulin, R.id.ll_buildgonglue, R.id.ll_freephoto, R.id.ll_jinrong, R.id.ll_zhijian};
        Class<?>[] screens = {BuildingActivity.class, BuildingFixActivity.class, AndCityActivity.class,
                BuildZhuCaiActivity.class, BuildHomeActivity.class, BuildZulinActivity.class, BuildGonglueActivity.class,
                FreePhotoActivity.class, RongActivity.class, ZhijianActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            a.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), TestSupport.started(a).getComponent().getClassName());
        }
        // An empty token makes the next main screen a guest. The rental tile then opens
        // registration and finishes the main screen.
        SafePreference.saveToken(app, "");
        MainActivity guest = open(null);
        guest.findViewById(R.id.ll_zulin).performClick();
        assertEquals(RegisterActivity.class.getName(), TestSupport.started(guest).getComponent().getClassName());
        assertTrue(guest.isFinishing());
    }
}
