// Part of the stand-in for the app's server (see StubServer): the "orders" table that PayApi fills and
// OrderApi reads, its state numbering, and lookups into the catalogue tables (shops, materials, specs,
// services, rentals, coupons) and the addresses that orders copy their display fields from.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

final class Orders {

    static final String TABLE = "orders";

    /** Kinds of order (field "kind"). */
    static final String GOODS = "goods";
    static final String CART = "cart";
    static final String RENTAL = "rental";
    static final String CITY = "city";
    static final String CONSTRUCTION = "construction";

    /** Goods and cart orders, as MyOrderActivity's tabs send them (orderStart 1..4). */
    static final int GOODS_UNPAID = 1;
    static final int GOODS_PAID = 2;
    static final int GOODS_RECEIVED = 3;
    static final int GOODS_AFTER_SALES = 4;

    /** Rental orders, as MyZulinOrderActivity's tabs send them (orderStart 0, 1, 5). */
    static final int RENTAL_UNPAID = 0;
    static final int RENTAL_RENTING = 1;
    static final int RENTAL_AFTER_SALES = 5;

    /** Same-city orders, as MyCityBean's lists notPay / noReceipt / receipt. */
    static final int CITY_UNPAID = 0;
    static final int CITY_NOT_RECEIVED = 1;
    static final int CITY_RECEIVED = 2;

    /** Construction orders, MyOrderBuildBean's underway (0, 1) / completed (2). */
    static final int BUILD_NEW = 0;
    static final int BUILD_PAYING = 1;
    static final int BUILD_DONE = 2;

    private static final SecureRandom RANDOM = new SecureRandom();

    private Orders() {
    }

    static String stateText(JsonObject order) {
        int s = integer(order, "state", -1);
        switch (text(order, "kind")) {
            case GOODS:
            case CART:
                return s == GOODS_UNPAID ? "待付款" : s == GOODS_PAID ? "待收货" : s == GOODS_RECEIVED ? "已完成" : s == GOODS_AFTER_SALES ? "售后中" : "";
            case RENTAL:
                return s == RENTAL_UNPAID ? "待付款" : s == RENTAL_RENTING ? "租赁中" : s == RENTAL_AFTER_SALES ? "售后中" : "";
            case CITY:
                return s == CITY_UNPAID ? "待付款" : s == CITY_NOT_RECEIVED ? "待收货" : s == CITY_RECEIVED ? "已收货" : "";
            case CONSTRUCTION:
                return s == BUILD_NEW ? "待付款" : s == BUILD_PAYING ? "施工中" : s == BUILD_DONE ? "已完成" : "";
            default:
                return "";
        }
    }

    /** A new order row for the user, state and lines to be filled by the caller. */
    static JsonObject newOrder(Store store, JsonObject user, String kind, int state) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", kind);
        o.addProperty("userId", user.get("id").getAsInt());
        o.addProperty("state", state);
        o.addProperty("addTime", now());
        o.add("lines", new JsonArray());
        return o;
    }

    /** Stores a new order, giving it its id and order number; answers the id. */
    static int save(Store store, JsonObject order) {
        synchronized (store) {
            int id = store.nextId();
            order.addProperty("id", id);
            order.addProperty("orderNumber", format("yyyyMMddHHmmss") + id);
            store.insert(TABLE, order);
            return id;
        }
    }

    /** The user's order of one of the kinds, or null. */
    static JsonObject ofUser(Store store, JsonObject user, int id, String... kinds) {
        JsonObject o = store.find(TABLE, "id", id);
        if (o == null || integer(o, "userId", -1) != user.get("id").getAsInt()) {
            return null;
        }
        for (String k : kinds) {
            if (k.equals(text(o, "kind"))) {
                return o;
            }
        }
        return null;
    }

    static List<JsonObject> ofUser(Store store, JsonObject user, java.util.function.Predicate<JsonObject> test) {
        int uid = user.get("id").getAsInt();
        List<JsonObject> rows = store.where(TABLE, o -> integer(o, "userId", -1) == uid && test.test(o));
        rows.sort((a, b) -> Integer.compare(integer(b, "id", 0), integer(a, "id", 0)));
        return rows;
    }

    /** The WeChat prepay record of this stand-in for an order (WeChat itself can't pay here). */
    static JsonObject prepay(Store store, JsonObject order, double amount) {
        JsonObject wx = setting(store, "wxPay");
        String appid = text(wx, "appid");
        String partnerid = text(wx, "partnerid");
        // Here the prepayid is made up from the time and random hex, unlike a real one, which
        // WeChat's unified-order API issues, so WeChat does not know it. The order therefore stays
        // unpaid until PayApi.markPaid stands in for WeChat's payment notice.
        String prepayid = "wx" + format("ddHHmmss") + hex(12);
        String noncestr = hex(16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String pkg = "Sign=WXPay";
        String signed = "appid=" + appid + "&noncestr=" + noncestr + "&package=" + pkg + "&partnerid=" + partnerid
                + "&prepayid=" + prepayid + "&timestamp=" + timestamp + "&key=" + text(wx, "key");
        JsonObject p = new JsonObject();
        p.addProperty("appid", appid);
        p.addProperty("partnerid", partnerid);
        p.addProperty("prepayid", prepayid);
        p.addProperty("noncestr", noncestr);
        p.addProperty("timestamp", timestamp);
        p.addProperty("package", pkg);
        p.addProperty("sign", md5(signed).toUpperCase());
        p.addProperty("orderId", integer(order, "id", 0));
        p.addProperty("orderNumber", text(order, "orderNumber"));
        p.addProperty("totalFee", round(amount));
        order.add("prepay", p.deepCopy());
        order.addProperty("payType", "wx");
        return p;
    }

    // ---- catalogue lookups ----------------------------------------------------------------

    static JsonObject row(Store store, String table, Object id) {
        if (id == null || String.valueOf(id).isEmpty()) {
            return null;
        }
        JsonObject r = store.find(table, "id", id);
        if (r == null && "rentals".equals(table)) {
            r = store.find(table, "rentId", id);
        }
        return r;
    }

    static JsonObject shop(Store store, Object id) {
        return row(store, "shops", id);
    }

    static String shopName(Store store, Object shopId) {
        return text(shop(store, shopId), "corporateName", "name", "shopName");
    }

    static String shopLogo(Call call, Object shopId) {
        return url(call, text(shop(call.store, shopId), "corporateLogo", "logo", "image"));
    }

    /** The shop a catalogue row belongs to. */
    static String shopIdOf(JsonObject row) {
        return text(row, "shopId", "enterId", "funEnterId", "funId");
    }

    static String name(JsonObject row) {
        return text(row, "shopGoodsName", "productName", "rentName", "name", "title");
    }

    static String image(Call call, JsonObject row) {
        return url(call, text(row, "shopGoodsImg", "productImage", "rentImgUrl", "specificationImage", "image", "img", "picture"));
    }

    /** The spec with this id of a catalogue item of the kind (material / service / rental), or null. */
    static JsonObject spec(Store store, Object specId, String kind, Object ownerId) {
        JsonObject s = row(store, "specs", specId);
        if (s == null || !text(s, "kind").isEmpty() && !kind.equals(text(s, "kind"))) {
            return null;
        }
        if (ownerId != null && !text(s, "ownerId").isEmpty() && !same(text(s, "ownerId"), String.valueOf(ownerId))) {
            return null;
        }
        return s;
    }

    static String specName(JsonObject spec) {
        return text(spec, "specificationName", "name");
    }

    static double specPrice(JsonObject spec) {
        return number(spec, -1, "specificationPrice", "price");
    }

    /** An image field as a URL of this server: "{host}files/x.png", "x.png" or a full URL. */
    static String url(Call call, String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        if (value.contains("{host}")) {
            return value.replace("{host}", call.server.url());
        }
        if (value.startsWith("http://") || value.startsWith("https://")) {
            return value;
        }
        return call.server.url() + "files/" + value;
    }

    /** The user's address as one line, or "" (province + city + area + detail, as the app shows it). */
    static String addressText(JsonObject address) {
        if (address == null) {
            return "";
        }
        return text(address, "province") + text(address, "city") + text(address, "area") + text(address, "detailedAddress");
    }

    // ---- coupons (table "coupons": id, shopId, name, minimum, discount + display fields) --------

    static double couponMinimum(JsonObject coupon) {
        return number(coupon, 0, "minimum", "disAfterMoney");
    }

    static double couponDiscount(JsonObject coupon) {
        return number(coupon, 0, "discount", "disMinusMoney");
    }

    static String couponBegin(JsonObject coupon) {
        return text(coupon, "beginTime", "disBeginTime", "startTime");
    }

    static String couponEnd(JsonObject coupon) {
        return text(coupon, "overTime", "disOverTime", "endTime");
    }

    /** Whether the coupon can be used on an amount today (minimum reached, not expired). */
    static boolean couponUsable(JsonObject coupon, double amount) {
        String end = couponEnd(coupon);
        boolean expired = end.length() >= 10 && end.substring(0, 10).replace('/', '-').compareTo(today()) < 0;
        return !expired && couponMinimum(coupon) <= amount + 1e-9;
    }

    /** The discount an order gets from the coupon it names, or an error message. */
    static Object checkCoupon(Store store, Object couponId, String shopId, double amount) {
        JsonObject c = row(store, "coupons", couponId);
        if (c == null) {
            return "优惠券不存在";
        }
        if (shopId != null && !shopId.isEmpty() && !text(c, "shopId").isEmpty() && !same(text(c, "shopId"), shopId)) {
            return "该优惠券不适用于此店铺";
        }
        if (!couponUsable(c, amount)) {
            return "订单金额未满" + money(couponMinimum(c)) + "元，不能使用该优惠券";
        }
        return couponDiscount(c);
    }

    // ---- small JSON helpers -----------------------------------------------------------------

    /** Two ids as the app or a seed wrote them ("3", 3, 3.0) are the same. */
    static boolean same(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        double x = parse(a, Double.NaN);
        double y = parse(b, Double.NaN);
        return !Double.isNaN(x) && !Double.isNaN(y) ? x == y : a.trim().equals(b.trim());
    }

    static JsonObject setting(Store store, String key) {
        JsonElement e = store.setting(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The first of the fields that the row has, as text, or "". */
    static String text(JsonObject row, String... keys) {
        if (row == null) {
            return "";
        }
        for (String k : keys) {
            if (row.has(k) && !row.get(k).isJsonNull()) {
                JsonElement e = row.get(k);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
        }
        return "";
    }

    static int integer(JsonObject row, String key, int fallback) {
        String s = text(row, key).trim();
        try {
            return s.isEmpty() ? fallback : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static double number(JsonObject row, double fallback, String... keys) {
        String s = text(row, keys).trim();
        try {
            return s.isEmpty() ? fallback : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A number the app sent as text (may be "", null or carry spaces, e.g. "0 "). */
    static double parse(String s, double fallback) {
        try {
            return s == null || s.trim().isEmpty() ? fallback : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** An amount as the app shows it, without a needless ".0". */
    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(round(v));
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String now() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    static String today() {
        return format("yyyy-MM-dd");
    }

    /** Times as the app's users see them (China). */
    static String format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date());
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
