/*
 * Robolectric tests that drive the merchant enrolment screen against the stub server. Each test
 * first logs in a fresh user: newUser inserts a row into the store's users table and saves its
 * token and phone in SafePreference. Pictures are picked through the screen's bottom sheet, and
 * the camera or gallery answer is fed back with receiveResult. The picks counter is kept in step
 * with the per-user rows of the uploads table, so picture() knows when every image started so far
 * has been stored. Assertions then read back the user's rows in the merchantApplications table.
 */
package com.gallarex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.gallarex.ui.mine.RealnameActivity;
import com.gallarex.ui.mine.XieyiActivity;
import com.gallarex.utils.SafePreference;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Merchant enrolment form: pictures by camera or gallery, region, agreement, submit. */
@RunWith(RobolectricTestRunner.class)
public class RealnameActivityTest {

    /**
     * The user logged in by setUp; uploads() and mine() match store rows against its id.
     */
    private JsonObject user;

    @Before
    public void setUp() {
        TestSupport.server();
        user = newUser();
        // The permissions are granted up front, so a tap on a picture goes straight to the sheet.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CALL_PHONE");
    }

    /** A user as the server makes one at registration, logged in on the device. */
    static JsonObject newUser() {
        StubServer server = TestSupport.server();
        JsonObject u = new JsonObject();
        // The phone is "139" plus the last eight decimal digits of nanoTime, zero-padded to eight;
        // nanoTime 987654321 gives 87654321 and "13987654321", which is always eleven digits.
        u.addProperty("loginName", String.format("139%08d", System.nanoTime() % 100000000));
        u.addProperty("token", "t" + System.nanoTime());
        server.store.insert("users", u);
        // The token and phone are saved on the device as well as in the store, so the screen's
        // requests are made as this user.
        SafePreference.saveToken(RuntimeEnvironment.getApplication(), u.get("token").getAsString());
        SafePreference.save(RuntimeEnvironment.getApplication(), "mobile", u.get("loginName").getAsString());
        return u;
    }

    static List<JsonObject> uploads(JsonObject u) {
        // Rows without a userId are skipped before the id comparison. The list is filtered per
        // user, so uploads made by other tests' users are not counted.
        return StubServer.current().store.where("uploads", r -> r.has("userId") && r.get("userId").getAsInt() == u.get("id").getAsInt());
    }

    /**
     * Writes an eleven-byte file into the app cache dir under the given name; calling it again
     * with the same name overwrites the file.
     */
    static File png(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});
        }
        return f;
    }

    /** Clicks the row of the DialogPlus sheet (拍照 0, 从相册中选取 1). */
    private static void sheet(Activity a, int position) {
        // find takes the first ListView in the window, so the sheet must be the only list on the
        // screen. If there is none, find returns null and this line throws.
        ListView list = find(a.getWindow().getDecorView());
        // The position is passed both as the row position and as its id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Depth-first search that checks each view before its children; it gives null when the subtree
     * holds no ListView.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /**
     * Counts every image started in this test, whether through start() or picture(). picture()
     * waits for this many uploads, so it also waits for earlier starts that have not been answered
     * yet.
     */
    private int picks;

    /** Picks the image with the camera (writing the photo where the app asked) or from the gallery; waits for all uploads. */
    private void picture(Activity a, int view, boolean camera) throws Exception {
        start(a, view, camera);
        // With one earlier start pending, picks is 2 here, and the wait ends only when both
        // uploads are stored.
        TestSupport.waitUntil(() -> uploads(user).size() == picks);
        // Lets the screen handle the upload answers before the caller's next step.
        TestSupport.settle();
    }

    /** Picks the image and starts its upload, not waiting for the answer. */
    private void start(Activity a, int view, boolean camera) throws Exception {
        // Counted before the click, so a pick that fails later still raises the number of uploads
        // that picture() waits for.
        picks++;
        a.findViewById(view).performClick();
        TestSupport.settle();
        sheet(a, camera ? 0 : 1);
        TestSupport.settle(); // the sheet has closed, so the next one can open at once
        // The intent the screen started for the sheet row: a camera capture or a chooser.
        Intent asked = TestSupport.started(a);
        Intent result = null;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("com.gallarex.provider", out.getAuthority());
            // the camera writes the photo into the file behind the app's FileProvider Uri
            try (OutputStream o = new FileOutputStream(new File(a.getExternalCacheDir(), out.getLastPathSegment()))) {
                o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 9});
            }
        } else {
            assertEquals(Intent.ACTION_CHOOSER, asked.getAction());
            // Each view gets its own file name, so two picks don't share one file.
            result = new Intent().setData(Uri.fromFile(png("pick" + view + ".png")));
        }
        // Delivers the answer to the screen as if the camera or gallery had returned it.
        Shadows.shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result);
    }

    private List<JsonObject> mine() {
        // Reads the enrolment rows stored for this test's user.
        return StubServer.current().store.where("merchantApplications", r -> r.get("userId").getAsInt() == user.get("id").getAsInt());
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Types into the field that stands beside the label shown on the form. */
    private static void typeBeside(Activity a, String label, String s) {
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the label. The first match is
        // taken, and the field must be its next sibling in the same parent. A missing label or a
        // non-EditText sibling throws.
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        ViewGroup row = (ViewGroup) found.get(0).getParent();
        ((EditText) row.getChildAt(row.indexOfChild(found.get(0)) + 1)).setText(s);
    }

    /** Taps the wheel at y, then draws the dialog frame by frame until the wheel has come to rest. */
    private static void tap(View dialog, View wheel, float y) {
        // The down and up events share one position and are 50 ms apart, so the wheel sees a tap
        // at its horizontal middle rather than a drag.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
        // One bitmap is reused for every frame; only the drawing calls matter.
        Bitmap frame = Bitmap.createBitmap(dialog.getWidth(), dialog.getHeight(), Bitmap.Config.ARGB_8888);
        // Twenty steps of one draw plus 20 ms of main-looper time give the wheel 400 ms to settle.
        for (int i = 0; i < 20; i++) {
            dialog.draw(new Canvas(frame));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void filledFormWithPicturesIsStoredWithTheUploadedUrls() throws Exception {
        // The form comes up empty, with no pictures and no region.
        RealnameActivity a = Robolectric.buildActivity(RealnameActivity.class).setup().get();
        // picks is 1 after this line, and the next picture() call waits for both uploads.
        start(a, R.id.im_ic, true); // the licence is tapped before the logo's upload answers
        picture(a, R.id.imFront, false);
        a.findViewById(R.id.im_one).performClick();
        // Choosing im_one reveals the certificate row.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_zizhi).getVisibility());
        // The third upload, which the submitted row later stores as its certificate.
        picture(a, R.id.tv_zizhi, false);
        assertEquals("上传成功", TestSupport.text(a, R.id.tv_zizhi));
        typeBeside(a, "公司名称", "石家庄宏达建材有限公司");
        typeBeside(a, "联系人", "赵磊");
        type(a, R.id.et_phone, user.get("loginName").getAsString());
        type(a, R.id.et_address, "裕华区槐安东路18号");
        type(a, R.id.et_content, "水泥、砂石、钢材批发");
        // Ticking checkbox_one and checkbox_three is what the stored move field of "0,2" reflects.
        a.findViewById(R.id.checkbox_one).performClick();
        a.findViewById(R.id.checkbox_three).performClick();
        // Ticks the agreement box, without which the form is refused.
        a.findViewById(R.id.checkbox).performClick();

        a.findViewById(R.id.ll_address).performClick();
        // The region picker is the dialog most recently shown.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View wheel = dialog.findViewById(R.id.wheelviewone);
        TestSupport.settle();
        // The tap lands one seventh of the wheel's height below its middle.
        tap(dialog, wheel, wheel.getHeight() / 2f + wheel.getHeight() / 7f);
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("河北省石家庄市长安区", TestSupport.text(a, R.id.tv_address));

        a.findViewById(R.id.sun).performClick();
        // A successful submit closes the screen, so waiting for isFinishing waits for the server's
        // answer.
        TestSupport.waitUntil(a::isFinishing);
        assertEquals("提交成功，请等待平台审核", ShadowToast.getTextOfLatestToast());
        List<JsonObject> rows = mine();
        assertEquals(1, rows.size());
        JsonObject row = rows.get(0);
        // The test takes the upload rows to be in the order the images were picked, and maps them
        // to logo, licence and certificate in that order.
        List<JsonObject> up = uploads(user);
        assertEquals(up.get(0).get("url").getAsString(), row.get("corporateLogo").getAsString());
        assertEquals(up.get(1).get("url").getAsString(), row.get("businessLicenseId").getAsString());
        assertEquals(up.get(2).get("url").getAsString(), row.get("certificate").getAsString());
        assertEquals("Y", row.get("qualification").getAsString());
        assertEquals("0,2", row.get("move").getAsString());
        assertEquals("河北省石家庄市长安区", row.get("position").getAsString());
        assertEquals("石家庄宏达建材有限公司", row.get("corporateName").getAsString());
        assertEquals("赵磊", row.get("contacts").getAsString());
    }

    /**
     * Covers the agreement link, then three refusals in order: an empty field, the unticked
     * agreement, and a qualification with no certificate. Finally the submit succeeds once the
     * qualification is withdrawn.
     */
    @Test
    public void agreementIncompleteFormAndQualificationWithoutCertificate() {
        RealnameActivity a = Robolectric.buildActivity(RealnameActivity.class).setup().get();
        a.findViewById(R.id.tv_tuzhuxieyi).performClick();
        Intent xieyi = TestSupport.started(a);
        assertEquals(XieyiActivity.class.getName(), xieyi.getComponent().getClassName());
        // Type 3 is the value that opens the agreement screen with the enrolment title checked
        // below.
        assertEquals(3, xieyi.getIntExtra("type", 0));
        XieyiActivity agreement = Robolectric.buildActivity(XieyiActivity.class, xieyi).setup().get();
        assertEquals("入驻协议", TestSupport.text(agreement, R.id.tv_title));

        type(a, R.id.et_name_pu, "宏达建材");
        type(a, R.id.et_name, "赵磊");
        type(a, R.id.et_phone, "13912345678");
        // Only the address is left empty, and that alone is enough for the incomplete-form toast.
        type(a, R.id.et_address, "");
        type(a, R.id.et_content, "钢材");
        a.findViewById(R.id.sun).performClick();
        TestSupport.settle();
        assertEquals("信息填写不全", ShadowToast.getTextOfLatestToast());
        assertTrue(mine().isEmpty());

        // a complete form is not sent until the agreement is ticked
        type(a, R.id.et_address, "新华区中华北大街5号");
        a.findViewById(R.id.sun).performClick();
        TestSupport.settle();
        // The agreement is checked only after the fields are complete.
        assertEquals("请仔细阅读并勾选协议", ShadowToast.getTextOfLatestToast());
        assertTrue(mine().isEmpty());
        a.findViewById(R.id.checkbox).performClick();

        // holding a qualification needs its certificate: the server refuses and the form stays open
        a.findViewById(R.id.im_one).performClick();
        a.findViewById(R.id.sun).performClick();
        // This toast comes from the server's answer, so the test waits for it instead of settling.
        TestSupport.waitUntil(() -> "请上传资质证书".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // im_two hides the certificate row, and qualification is then sent as "N".
        a.findViewById(R.id.im_two).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.ll_zizhi).getVisibility());
        a.findViewById(R.id.sun).performClick();
        TestSupport.waitUntil(a::isFinishing);
        JsonObject row = mine().get(0);
        assertEquals("N", row.get("qualification").getAsString());
        // No checkbox was ticked in this test, so move is stored as an empty string.
        assertEquals("", row.get("move").getAsString());
    }
}
