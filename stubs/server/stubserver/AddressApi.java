// Part of the stand-in for the app's server (see StubServer): the user's delivery addresses (table
// "addresses", one default at a time) and, on GET of the same path, the user's school/volunteer record
// (table "volunteers"). Seeded from seed-address.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class AddressApi implements StubServer.Module {

    private static final String TABLE = "addresses";

    @Override
    public void register(StubServer server) {
        server.store.seed("/seed-address.json");
        server.api("my_voluu", call -> "GET".equals(call.method) ? volunteer(call) : list(call));
        server.api("handle_address", this::add);
        server.api("update_address", this::update);
    }

    /** MyAddressActivity / BuildCartOrder / BuildZucaiOrder: MyAddressBean.data[], the default first. */
    private Object list(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : of(call.store, user)) {
            out.add(view(a));
        }
        return Replies.ok(out);
    }

    static List<JsonObject> of(Store store, JsonObject user) {
        int uid = user.get("id").getAsInt();
        List<JsonObject> rows = store.where(TABLE, a -> Orders.integer(a, "userId", -1) == uid);
        rows.sort((a, b) -> {
            int d = Boolean.compare(isDefault(b), isDefault(a));
            return d != 0 ? d : Integer.compare(Orders.integer(b, "id", 0), Orders.integer(a, "id", 0));
        });
        return rows;
    }

    /** The user's address with this id, or null. */
    static JsonObject find(Store store, JsonObject user, int id) {
        JsonObject a = store.find(TABLE, "id", id);
        return a != null && Orders.integer(a, "userId", -1) == user.get("id").getAsInt() ? a : null;
    }

    private static boolean isDefault(JsonObject a) {
        return "1".equals(Orders.text(a, "state"));
    }

    static JsonObject view(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("customerAddressId", Orders.integer(a, "id", 0));
        o.addProperty("customerId", Orders.integer(a, "userId", 0));
        for (String k : new String[]{"name", "telephone", "province", "city", "area", "detailedAddress", "code"}) {
            o.addProperty(k, Orders.text(a, k));
        }
        o.addProperty("state", isDefault(a) ? "1" : "0");
        return o;
    }

    /** AddAddressActivity (add): stores the address; state 1 makes it the only default. */
    private Object add(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        String problem = missing(call);
        if (problem != null) {
            return Replies.fail(500, problem);
        }
        JsonObject a = new JsonObject();
        a.addProperty("userId", user.get("id").getAsInt());
        fill(a, call);
        a.addProperty("createTime", Orders.now());
        call.store.insert(TABLE, a);
        if (isDefault(a)) {
            onlyDefault(call.store, user, a);
        }
        java.util.Map<String, Object> reply = Replies.ok(Orders.integer(a, "id", 0));
        reply.put("msg", "添加成功");
        return reply;
    }

    /** AddAddressActivity (edit): changes the user's address customerAddressId. */
    private Object update(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        JsonObject a = find(call.store, user, call.integer("customerAddressId", -1));
        if (a == null) {
            return Replies.fail(500, "地址不存在");
        }
        String problem = missing(call);
        if (problem != null) {
            return Replies.fail(500, problem);
        }
        fill(a, call);
        if (isDefault(a)) {
            onlyDefault(call.store, user, a);
        }
        return Replies.okMsg("修改成功");
    }

    private static String missing(Call call) {
        if (blank(call.str("name"))) {
            return "请填写姓名!";
        }
        if (blank(call.str("telephone"))) {
            return "请填写手机号!";
        }
        if (blank(call.str("detailedAddress"))) {
            return "请填写详细地址!";
        }
        return null;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static void fill(JsonObject a, Call call) {
        for (String k : new String[]{"name", "telephone", "province", "city", "area", "detailedAddress", "code"}) {
            String v = call.str(k);
            // the app sends null (JSON null or the text "null") for a region never picked
            a.addProperty(k, v == null || "null".equals(v) ? "" : v.trim());
        }
        a.addProperty("state", call.integer("state", 0) == 1 ? "1" : "0");
    }

    private static void onlyDefault(Store store, JsonObject user, JsonObject keep) {
        for (JsonObject other : of(store, user)) {
            if (other != keep) {
                other.addProperty("state", "0");
            }
        }
    }

    /** MyVoluuActivity (GET): MyVoluuBean.data, the user's record or an empty one. */
    private Object volunteer(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        JsonObject row = call.store.find("volunteers", "userId", user.get("id").getAsInt());
        JsonObject o = new JsonObject();
        for (String k : new String[]{"city", "area", "examSchoolName", "schoolGrade", "schoolClass", "name", "phone", "sex", "parentSex"}) {
            o.addProperty(k, Orders.text(row, k));
        }
        return Replies.ok(o);
    }
}
