/*
 * Robolectric tests of the finance screen, run against the stub server with a freshly logged-in
 * user. fromTile opens the screen from its home tile, the way the app does. form() opens the
 * application dialog and fills it, and photo() feeds a gallery pick for one ID photo and waits for
 * its upload. The stored rows of the loanApplications table are then checked against the filled
 * fields and the upload URLs.
 */
package com.gallarex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.gallarex.ui.MainActivity;
import com.gallarex.ui.home.RongActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The finance tile: the loan introduction and the application with the two ID photos. */
@RunWith(RobolectricTestRunner.class)
public class RongActivityTest {

    private JsonObject user;

    @Before
    public void setUp() {
        TestSupport.server();
        user = RealnameActivityTest.newUser();
    }

    /** Opens a home tile's screen. */
    static <T extends Activity> T fromTile(int tile, Class<T> screen) {
        // A MainActivity from AddUsFragmentTest, answered so that the home tab can be used.
        MainActivity host = AddUsFragmentTest.main();
        AddUsFragmentTest.answer(host, true);
        AddUsFragmentTest.tab(host, R.id.home_page).findViewById(tile).performClick();
        Intent intent = TestSupport.started(host);
        // Checks that the tile starts the expected screen, then builds that screen from the very
        // intent the tile sent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Opens a new dialog on each call, so the returned dialog is the latest one. The ID number,
     * address, purpose, gender and term are the same on every call; only name, phone and amount
     * vary.
     */
    private static Dialog form(RongActivity a, String name, String phone, String money) {
        a.findViewById(R.id.sun).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_price)).setText(money);
        ((EditText) d.findViewById(R.id.et_name)).setText(name);
        ((EditText) d.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) d.findViewById(R.id.et_icode)).setText("130102199003071234");
        ((EditText) d.findViewById(R.id.et_address)).setText("石家庄市长安区建设北大街12号");
        ((EditText) d.findViewById(R.id.et_info)).setText("自建房主体施工");
        ((EditText) d.findViewById(R.id.et_sex)).setText("男");
        ((EditText) d.findViewById(R.id.et_month)).setText("24");
        return d;
    }

    private void photo(RongActivity a, Dialog d, int view) throws Exception {
        // Counts uploads first, so the wait below ends on exactly one new upload, whatever earlier
        // tests of the same user stored.
        int before = RealnameActivityTest.uploads(user).size();
        d.findViewById(view).performClick();
        Intent pick = TestSupport.started(a);
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(RealnameActivityTest.png("id" + view + ".png"))));
        TestSupport.waitUntil(() -> RealnameActivityTest.uploads(user).size() == before + 1);
        TestSupport.settle();
    }

    private List<JsonObject> mine() {
        return StubServer.current().store.where("loanApplications", r -> r.get("userId").getAsInt() == user.get("id").getAsInt());
    }

    @Test
    public void introductionAndApplicationWithIdPhotosIsStored() throws Exception {
        RongActivity a = fromTile(R.id.ll_jinrong, RongActivity.class);
        // The introduction text is loaded after the screen opens, so the test waits for it to
        // appear.
        TestSupport.waitUntil(() -> TestSupport.text(a, R.id.tv_one).length() > 0);
        assertEquals("嘉乐建·建房贷", TestSupport.text(a, R.id.tv_one));
        assertTrue(TestSupport.text(a, R.id.tv_content).contains("身份证正反面照片"));

        String phone = user.get("loginName").getAsString();
        Dialog d = form(a, "赵磊", phone, "80000");
        photo(a, d, R.id.im_img);
        photo(a, d, R.id.im_imgtwo);
        d.findViewById(R.id.im_gx).performClick();
        // Both the stored row and the toast are waited for, since either may appear first.
        TestSupport.waitUntil(() -> !mine().isEmpty());
        TestSupport.waitUntil(() -> "申请已提交，客户经理将在1个工作日内与您联系".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject row = mine().get(0);
        List<JsonObject> up = RealnameActivityTest.uploads(user);
        // The first upload is the front photo (im_img) and the second the back photo, because each
        // pick waited for its upload.
        assertEquals(up.get(0).get("url").getAsString(), row.get("identityJust").getAsString());
        assertEquals(up.get(1).get("url").getAsString(), row.get("identityBack").getAsString());
        // The amount is stored as a number, while the term is stored as the string "24".
        assertEquals(80000, row.get("money").getAsInt());
        assertEquals("赵磊", row.get("name").getAsString());
        assertEquals(phone, row.get("telephone").getAsString());
        assertEquals("130102199003071234", row.get("identityNumber").getAsString());
        assertEquals("24", row.get("term").getAsString());
        assertEquals("男", row.get("gender").getAsString());
        assertEquals("自建房主体施工", row.get("purpose").getAsString());
    }

    @Test
    public void bothPhotosPickedBeforeTheirUploadsAnswerAreStoredAsFrontAndBack() throws Exception {
        RongActivity a = Robolectric.buildActivity(RongActivity.class).setup().get();
        Dialog d = form(a, "赵磊", user.get("loginName").getAsString(), "80000");
        for (int view : new int[]{R.id.im_img, R.id.im_imgtwo}) {
            d.findViewById(view).performClick();
            Shadows.shadowOf(a).receiveResult(TestSupport.started(a), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(RealnameActivityTest.png("id" + view + ".png"))));
        }
        TestSupport.waitUntil(() -> RealnameActivityTest.uploads(user).size() == 2);
        TestSupport.settle();
        d.findViewById(R.id.im_gx).performClick();
        TestSupport.waitUntil(() -> !mine().isEmpty());
        JsonObject row = mine().get(0);
        Set<JsonElement> urls = new HashSet<>();
        for (JsonObject up : RealnameActivityTest.uploads(user)) {
            urls.add(up.get("url"));
        }
        // Two distinct upload URLs mean a set of two; a photo stored in both fields would give a
        // set of one and fail.
        assertEquals(urls, new HashSet<>(List.of(row.get("identityJust"), row.get("identityBack"))));
    }

    @Test
    public void missingNameOrPhoneAndAmountOutOfRangeAreRefused() {
        RongActivity a = Robolectric.buildActivity(RongActivity.class).setup().get();
        String phone = user.get("loginName").getAsString();
        form(a, "", phone, "80000").findViewById(R.id.im_gx).performClick();
        // The empty name is refused on the spot, so the toast is checked without waiting.
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        // Clears the toast, so the next check cannot pass on the toast just shown.
        ShadowToast.reset();
        form(a, "赵磊", "", "80000").findViewById(R.id.im_gx).performClick();
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());

        form(a, "赵磊", phone, "5000").findViewById(R.id.im_gx).performClick();
        // 5000 is below 10000; this toast is waited for because it arrives with the server's
        // answer.
        TestSupport.waitUntil(() -> "贷款金额应在10000-500000元之间".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mine().isEmpty());
    }
}
