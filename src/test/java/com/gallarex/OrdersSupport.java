package com.gallarex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.utils.SafePreference;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;


/** A new user of the server stand-in, the orders it places, and the rows of the order and address lists. */
final class OrdersSupport {

    /**
     * This is the token of the user made last by newUser; post sends it as the "token" header.
     */
    static String token;

    private OrdersSupport() {
    }

    /** A user with no orders or addresses yet, logged in on the app; answers its id. */
    static int newUser() {
        TestSupport.server();
        // A random token keeps each new user apart from earlier ones.
        token = "t-" + UUID.randomUUID();
        JsonObject u = new JsonObject();
        // This makes an 11-digit login name: "139" followed by 10000000 to 99999998.
        u.addProperty("loginName", "139" + (10000000 + (int) (Math.random() * 89999999)));
        u.addProperty("token", token);
        TestSupport.server().store.insert("users", u);
        // The token is saved so the app's own requests go out as this user.
        SafePreference.saveToken(RuntimeEnvironment.getApplication(), token);
        // insert gives u its "id", which is read back from the same object.
        return u.get("id").getAsInt();
    }

    /** Posts a JSON body as the user (for what other screens do first, e.g. placing an order). */
    static JsonObject post(String api, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().url() + "api/" + api).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty("token", token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            // Any failure makes the test fail. This includes an HTTP error status, on which
            // getInputStream throws.
            throw new AssertionError(e);
        }
    }

    /** A goods order paid by bank transfer (as OrderInfoActivity type 1 sends it); answers its id. */
    static int bankOrder() {
        // This is a pick-up order (orderReceive 1) for one unit, with the voucher image URL on
        // this server.
        JsonObject r = post("good_pingzheng", "{\"shopId\":201,\"funId\":2,\"specificationId\":531,\"orderRentNum\":1,"
                + "\"orderCouponStart\":0,\"orderReceive\":1,\"receiveName\":\"王磊\",\"phone\":\"13912345678\","
                + "\"statusImg\":\"" + TestSupport.server().url() + "files/goods.png\"}");
        // The answer's "data" field holds the new order's id.
        return r.get("data").getAsInt();
    }

    static JsonObject order(int id) {
        return TestSupport.server().store.find("orders", "id", id);
    }

    static int state(int id) {
        return order(id).get("state").getAsInt();
    }

    static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // The list is measured and laid out at 1080 wide and up to 20000 tall so its rows get
        // bound. Without a layout, findViewHolderForAdapterPosition answers null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    /** The laid-out row at the position, or null while the list is shorter. */
    static View row(Activity a, int listId, int position) {
        RecyclerView rv = list(a, listId);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    static int count(Activity a, int listId) {
        RecyclerView rv = a.findViewById(listId);
        // The count is 0 until the list has an adapter.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Opens the tab and, once its first row shows the state, files that row's request (its button) with a reason and no photo. */
    static void requestWithoutPhoto(Activity a, int tab, String state, int button, String reason) {
        a.findViewById(tab).performClick();
        // The tab loads its rows from the server, so the row and its state are waited for.
        TestSupport.waitUntil(() -> row(a, R.id.rv_hot_goods, 0) != null
                && state.equals(TestSupport.text(row(a, R.id.rv_hot_goods, 0), R.id.tv_state)));
        row(a, R.id.rv_hot_goods, 0).findViewById(button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_name)).setText(reason);
        // This submits with only the reason typed.
        d.findViewById(R.id.im_gx).performClick();
    }

    /** Types the reason, attaches a photo and taps submit before its upload has answered, then again once it has. */
    static void submitDuringUpload(Activity a, Dialog d, String reason) {
        ((EditText) d.findViewById(R.id.et_name)).setText(reason);
        // Uploads are counted first, to tell when the photo's upload has reached the server.
        int uploads = TestSupport.server().store.table("uploads").size();
        d.findViewById(R.id.im_img).performClick();
        pickPhoto(a);
        // The first submit comes while the upload is still pending. settle lets the app take in
        // the upload's answer before the second submit.
        d.findViewById(R.id.im_gx).performClick();
        TestSupport.waitUntil(() -> TestSupport.server().store.table("uploads").size() > uploads);
        TestSupport.settle();
        d.findViewById(R.id.im_gx).performClick();
    }

    /** Answers the gallery pick the activity asked for last with a small PNG file. */
    static void pickPhoto(Activity a) {
        try {
            File f = File.createTempFile("return", ".png");
            // The file holds only the 8-byte PNG signature.
            Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            // This answers the last activity started for a result, so it must come right after the
            // tap that opened the gallery.
            Intent asked = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
            Shadows.shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A rental order of 2 units of spec 569 (as OrderInfoActivity type 3 sends it), unpaid; answers its id. */
    static int rentalOrder() {
        // 2 units at 1012 = 2024 to pay.
        return post("goodorder_zulin", "{\"orderShopId\":569,\"orderRentNum\":2,\"orderPayMoney\":2024,\"orderName\":\"王磊\","
                + "\"orderPhone\":\"13912345678\",\"orderPayType\":0,\"userCountId\":0}").get("data").getAsInt();
    }

    /** A same-city moving order (as OrderInfoActivity type 5 sends it), unpaid; answers its id. */
    static int cityOrder() {
        return post("goodorder_city", "{\"shopConstructionId\":111,\"funEnterId\":1,\"shopSpecificationId\":521,\"name\":\"王磊\","
                + "\"phoneNum\":\"13912345678\",\"orderCouponStart\":0,\"cuponId\":999,\"orderDiscountsMoney\":0,"
                + "\"orderRentNum\":1,\"orderPayMoney\":260,\"orderPayType\":0}").get("data").getAsInt();
    }

    /** A construction order (as BuildOrderBeforActivity sends it); answers its id. */
    static int constructionOrder(int count) {
        // orderMoney is 1280 per unit, e.g. count 2 gives 2560, with no coupon.
        return post("goodorder_order", "{\"shopConstructionId\":101,\"shopSpecificationId\":501,\"orderCouponStart\":0,"
                + "\"orderMoney\":" + 1280 * count + ",\"orderRentNum\":" + count + "}").get("data").getAsInt();
    }

    /** An address of the user (as AddAddressActivity sends it); answers its id. */
    static int address(String name, String detail, int state) {
        return post("handle_address", "{\"name\":\"" + name + "\",\"telephone\":\"13912345678\",\"province\":\"广东省\","
                + "\"city\":\"广州市\",\"area\":\"天河区\",\"detailedAddress\":\"" + detail + "\",\"code\":\"510000\","
                + "\"state\":" + state + "}").get("data").getAsInt();
    }
}
