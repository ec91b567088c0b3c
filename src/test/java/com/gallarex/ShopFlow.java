package com.gallarex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.ui.good.GoodInfZuCaiActivity;
import com.gallarex.ui.good.GoodsBuildActivity;
import com.gallarex.ui.good.MyCartActivity;
import com.gallarex.ui.order.BuildZucaiOrderActivity;
import com.gallarex.utils.SafePreference;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import stubserver.StubServer;

/** Steps the cart, order and payment tests share: a new user, a product's buy sheet, a cart, a voucher photo. */
final class ShopFlow {

    private ShopFlow() {
    }

    static Store store() {
        return StubServer.current().store;
    }

    /** A new logged-in user (pay password 654321), when asked with a default address (福田区) and another (宝安区). */
    static int newUser(boolean withAddresses) {
        TestSupport.server();
        int id = store().nextId();
        // Name and token come from the id, e.g. id 57 gives login 13957 and token e-57.
        store().insert("users", json("id", id, "loginName", "139" + id, "payPassword", "654321", "token", "e-" + id));
        // With withAddresses false the loop never runs; otherwise the first address, state "1", is
        // the default.
        for (int i = 0; withAddresses && i < 2; i++) {
            store().insert("addresses", json("userId", id, "name", "王芳", "province", "广东省", "city", "深圳市",
                    "area", i == 0 ? "福田区" : "宝安区", "detailedAddress", "深南大道1号", "state", i == 0 ? "1" : "0"));
        }
        // The saved token makes every later screen act as this user.
        SafePreference.saveToken(RuntimeEnvironment.getApplication(), "e-" + id);
        return id;
    }

    static JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            // Arguments go key, value, key, value: an odd count throws on the last key, and a
            // non-String key fails the cast.
            o.add((String) pairs[i], new Gson().toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    static int addressId(int userId, String area) {
        // Takes the first match; throws IndexOutOfBoundsException when the user has no address in
        // that area.
        return store().where("addresses", a -> a.get("userId").getAsInt() == userId
                && a.get("area").getAsString().equals(area)).get(0).get("id").getAsInt();
    }

    static List<JsonObject> orders(int userId) {
        return store().where("orders", o -> o.get("userId").getAsInt() == userId);
    }

    static JsonObject lastOrder(int userId) {
        List<JsonObject> l = orders(userId);
        // Relies on where() keeping store order; with no orders get(-1) throws.
        return l.get(l.size() - 1);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Taps a button that takes one tap a second (NoDoubleClickListener). */
    static void tap(View v) {
        // More than a second since the last tap, so the click-throttling listener does not drop
        // this one.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        v.performClick();
    }

    static void waitToast(String text) {
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Reset so a later wait for the same text needs a new toast and cannot match this one.
        ShadowToast.reset();
    }

    /** Waits until the screen's private fields have been filled by its server answers. */
    static void waitLoaded(Object screen, String... fields) throws Exception {
        for (String name : fields) {
            // getDeclaredField sees only fields of the screen's own class, not inherited ones; a
            // wrong name throws NoSuchFieldException.
            java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
            f.setAccessible(true);
            TestSupport.waitUntil(() -> {
                try {
                    // A field counts as loaded once it is non-null; fields are waited on one after
                    // another.
                    return f.get(screen) != null;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
        }
    }

    static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** In a product's buy sheet: the spec chip, "+" as often as asked, then confirm. */
    static void buySheet(int chip, int plus) {
        View v = dialogView();
        ((ViewGroup) v.findViewById(R.id.flowLayout)).getChildAt(chip).performClick();
        for (int i = 0; i < plus; i++) {
            // Each tap adds one piece: plus 2 gives 3 pieces.
            v.findViewById(com.bigkoo.snappingstepper.R.id.ivStepperPlus).performClick();
        }
        v.findViewById(R.id.im_gx).performClick();
    }

    static GoodInfZuCaiActivity materialPage(int goodId, int shopId) throws Exception {
        GoodInfZuCaiActivity page = open(GoodInfZuCaiActivity.class,
                intent(GoodInfZuCaiActivity.class).putExtra("goodId", goodId).putExtra("shopId", shopId));
        waitLoaded(page, "zuCaiBean", "zuCaiTypeBean");
        return page;
    }

    static GoodsBuildActivity servicePage(int id) throws Exception {
        GoodsBuildActivity page = open(GoodsBuildActivity.class, intent(GoodsBuildActivity.class).putExtra("id", id));
        waitLoaded(page, "goodBean", "buildGuigeTypeBean");
        return page;
    }

    /** Adds the material's first spec, 1 + plus pieces, to the cart from its page. */
    static void addToCart(int goodId, int shopId, int plus) throws Exception {
        materialPage(goodId, shopId).findViewById(R.id.bt_cart).performClick();
        buySheet(0, plus);
        waitToast("已加入购物车");
    }

    /** Cement (material 201, 28.0 a bag) bought from its page: the single-material confirmation screen. */
    static BuildZucaiOrderActivity zucaiOrder(int plus) throws Exception {
        GoodInfZuCaiActivity page = materialPage(201, 2);
        page.findViewById(R.id.bt_buy).performClick();
        buySheet(0, plus);
        BuildZucaiOrderActivity z = open(BuildZucaiOrderActivity.class, TestSupport.started(page));
        waitLoaded(z, "quanZhucaiBean", "quanZhucaiBeanNo");
        // Lets remaining main-looper work run after the fields fill, before tests read prices or
        // vouchers.
        TestSupport.settle();
        return z;
    }

    /** A line in the user's cart, put in the server's store (as GOODCARTADD stores it). */
    static void cartLine(int userId, int goodId, int specId, int count, double unit) {
        store().insert("cart", json("userId", userId, "shopGoodsId", goodId, "specificationId", specId,
                "count", count, "price", unit * count));
    }

    /** The cart screen with every line ticked, checked out: the intent of the cart order screen. */
    static Intent cartCheckout() {
        MyCartActivity cart = open(MyCartActivity.class, null);
        // The tip leaves its zero count once the lines load; ticking earlier would select nothing.
        TestSupport.waitUntil(() -> !TestSupport.text(cart, R.id.tv_tip).equals("共0件商品"));
        cart.findViewById(R.id.ck_cart).performClick();
        cart.findViewById(R.id.bt_buy).performClick();
        return TestSupport.started(cart);
    }

    /** The row at a position of a list, laid out. */
    static View row(View root, int listId, int position) {
        RecyclerView rv = root.findViewById(listId);
        // 1080 wide and unbounded height so every row is laid out; without a layout pass
        // findViewByPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.getLayoutManager().findViewByPosition(position);
    }

    static View row(Activity a, int listId, int position) {
        return row(a.getWindow().getDecorView(), listId, position);
    }

    /** Taps the photo, takes "从相册中选取", answers the gallery with a small image file; waits for its upload, answers its URL. */
    static String uploadPhoto(Activity activity, View photo) throws Exception {
        // Counted first, so the wait below can tell a new upload from earlier ones.
        int before = store().where("uploads", r -> true).size();
        photo.performClick();
        ListView items = activity.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list);
        // Position 1, the second entry of the photo dialog, is the album choice.
        items.performItemClick(items.getChildAt(1), 1, 1);
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        File f = new File(activity.getCacheDir(), "voucher-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        // Answers the gallery request as the system would, with a file URI in the app's cache.
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Needs both the new stored upload and the latest dialog closed before the URL is read.
        TestSupport.waitUntil(() -> store().where("uploads", r -> true).size() > before
                && !ShadowDialog.getLatestDialog().isShowing());
        List<JsonObject> ups = store().where("uploads", r -> true);
        // The newest upload, the one this call caused.
        return ups.get(ups.size() - 1).get("url").getAsString();
    }
}
