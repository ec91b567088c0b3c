// Part of the stand-in for the app's server (see StubServer): splash image, banners, home goods grid, version check.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;

/**
 * Tables of this part (seed-home.json): splashes {audience member|guest, image, sort, online}, carousels (GET_BANNER:
 * type 1..8, image, status "1" = tap opens, move "1" material / "2" service / "3" rental, commodityId, shopId, sort,
 * online), homegoods (the home grid: id = the service/material/rental id a tap opens, kind, move 1 service /
 * 0 material / 2 rental as HomeFragment reads it, enterId = shop id, city, own copies of the shown fields; price,
 * sales, score and the shop's name/logo are taken live from CatalogApi's services/materials/rentals/shops rows when
 * they exist), versions {number (versionCode), name, size, note}: the APK placeholder of each is served by ProfileApi's
 * /media/ route as gallarex-NAME.apk.
 */
final class HomeApi implements StubServer.Module {

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        store.seed("/seed-home.json");
        for (JsonObject v : store.table("versions")) {
            // a small placeholder file stands for the APK of each version
            String name = "gallarex-" + AccountApi.str(v, "name") + ".apk";
            byte[] apk = ("placeholder APK of com.gallarex " + AccountApi.str(v, "name") + " (versionCode "
                    + v.get("number").getAsInt() + ")\n").getBytes(StandardCharsets.UTF_8);
            ProfileApi.putMedia(store, name, "application/vnd.android.package-archive", apk, null);
        }

        // StartActivity: OPEN with a token, OPEN_TWO without -> StartBean data.url
        server.api("open", call -> {
            if (call.user() == null) {
                return Replies.needLogin();
            }
            return splash(server, "member");
        });
        server.api("open_two", call -> splash(server, "guest"));

        // json {type}: the banners of that type
        server.api("get_banner", call -> {
            int type = call.integer("type", 0);
            if (type < 1 || type > 8) {
                return Replies.fail(400, "轮播图类型错误");
            }
            List<JsonObject> rows = store.where("carousels", r -> r.get("type").getAsInt() == type && online(r));
            rows.sort(Comparator.comparingInt(r -> r.get("sort").getAsInt()));
            JsonArray data = new JsonArray();
            for (JsonObject r : rows) {
                JsonObject o = new JsonObject();
                o.addProperty("id", r.get("id").getAsInt());
                o.addProperty("carouselUrl", server.url() + "files/" + AccountApi.str(r, "image"));
                o.addProperty("status", AccountApi.str(r, "status"));
                o.addProperty("move", AccountApi.str(r, "move"));
                o.addProperty("commodityId", AccountApi.str(r, "commodityId"));
                o.addProperty("shopId", AccountApi.str(r, "shopId"));
                data.add(o);
            }
            return Replies.ok(data);
        });

        // json {position: the city shown, productName?}: the home goods of that city whose name contains productName
        server.api("goodlist", call -> {
            String city = cityKey(call.str("position", ""));
            String name = call.str("productName", "").trim();
            boolean anyCity = city.isEmpty() || !knownCity(store, city);
            List<JsonObject> rows = store.where("homegoods", r ->
                    (anyCity || cityKey(AccountApi.str(r, "city")).equals(city))
                            && AccountApi.str(r, "productName").toLowerCase().contains(name.toLowerCase()));
            rows.sort(Comparator.comparing((JsonObject r) -> cityKey(AccountApi.str(r, "city")))
                    .thenComparingInt(r -> r.get("sort").getAsInt()));
            JsonArray data = new JsonArray();
            for (JsonObject r : rows) {
                data.add(goodOf(store, server.url(), r));
            }
            return Replies.ok(data);
        });

        // json {number: the app's versionCode}: VersonBean data.type 0 = up to date, 1 = update (url, editionId)
        server.api("get_version", call -> {
            int number = call.integer("number", -1);
            if (number < 0) {
                return Replies.fail(400, "版本号错误");
            }
            JsonObject latest = null;
            for (JsonObject v : store.table("versions")) {
                if (latest == null || v.get("number").getAsInt() > latest.get("number").getAsInt()) {
                    latest = v;
                }
            }
            JsonObject data = new JsonObject();
            if (latest == null || latest.get("number").getAsInt() <= number) {
                data.addProperty("type", 0);
                data.addProperty("url", "");
                data.addProperty("editionId", number);
            } else {
                data.addProperty("type", 1);
                // the download address of the newest version's APK, none when its file is not stored
                String apk = "gallarex-" + AccountApi.str(latest, "name") + ".apk";
                data.addProperty("url", store.find("media", "name", apk) == null ? "" : server.url() + "media/" + apk);
                data.addProperty("editionId", latest.get("number").getAsInt());
                data.addProperty("name", AccountApi.str(latest, "name"));
                data.addProperty("desc", AccountApi.str(latest, "note"));
            }
            return Replies.ok(data);
        });
    }

    private static boolean online(JsonObject r) {
        return !r.has("online") || r.get("online").getAsBoolean();
    }

    private static Object splash(StubServer server, String audience) {
        JsonObject best = null;
        for (JsonObject r : server.store.table("splashes")) {
            if (online(r) && (audience.equals(AccountApi.str(r, "audience")) || "all".equals(AccountApi.str(r, "audience")))
                    && (best == null || r.get("sort").getAsInt() < best.get("sort").getAsInt())) {
                best = r;
            }
        }
        if (best == null) {
            return Replies.fail(404, "暂无启动图");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", server.url() + "files/" + AccountApi.str(best, "image"));
        data.addProperty("title", AccountApi.str(best, "title"));
        return Replies.ok(data);
    }

    /** "石家庄市" and "石家庄" name the same city. */
    static String cityKey(String s) {
        String c = s == null ? "" : s.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    /** Whether the label names a city (the app sends its label, e.g. "定位中" before a location fix). */
    private static boolean knownCity(Store store, String key) {
        if (!store.where("homegoods", r -> cityKey(AccountApi.str(r, "city")).equals(key)).isEmpty()) {
            return true;
        }
        return !store.where("districts", r -> r.has("parentId") && r.get("parentId").getAsInt() != 0
                && cityKey(AccountApi.str(r, "categoryname")).equals(key)).isEmpty();
    }

    /** A GoodBean.DataBean: the home row, with live values from the catalogue row and shop it points to. */
    private static JsonObject goodOf(Store store, String host, JsonObject r) {
        String table = "service".equals(AccountApi.str(r, "kind")) ? "services"
                : "material".equals(AccountApi.str(r, "kind")) ? "materials" : "rentals";
        JsonObject item = store.find(table, "id", r.get("id").getAsInt());
        JsonObject shop = store.find("shops", "id", r.get("enterId").getAsInt());
        JsonObject o = new JsonObject();
        o.addProperty("id", r.get("id").getAsInt());
        o.addProperty("enterId", r.get("enterId").getAsInt());
        o.addProperty("move", r.get("move").getAsInt());
        o.addProperty("productName", AccountApi.str(r, "productName"));
        o.addProperty("productImage", AccountApi.str(r, "productImage").replace("{host}", host));
        double price = r.get("price").getAsDouble();
        if (item != null && item.has("price")) {
            price = item.get("price").getAsDouble();
        } else if (item != null && item.has("rentMoney")) {
            price = item.get("rentMoney").getAsDouble();
        }
        o.addProperty("price", price);
        o.addProperty("salesVolume", (item != null && item.has("salesVolume") ? item : r).get("salesVolume").getAsInt());
        o.addProperty("score", AccountApi.str(item != null && item.has("score") ? item : r, "score"));
        JsonObject from = shop != null ? shop : r;
        o.addProperty("corporateName", AccountApi.str(from, "corporateName"));
        o.addProperty("corporateLogo", AccountApi.str(from, "corporateLogo").replace("{host}", host));
        o.addProperty("address", AccountApi.str(from, "address"));
        if (shop != null) {
            copy(shop, o, "contactsNum", "latitude", "longitude");
            if (shop.has("bond")) {
                o.addProperty("bond", shop.get("bond").getAsDouble());
            }
        }
        if (r.has("groupWorkId")) {
            o.addProperty("groupWorkId", AccountApi.str(r, "groupWorkId"));
        }
        if (item != null && item.has("constructionTypeId")) {
            o.addProperty("constructionTypeId", item.get("constructionTypeId").getAsInt());
        }
        o.addProperty("city", AccountApi.str(r, "city"));
        return o;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            JsonElement e = from.get(k);
            if (e != null && !e.isJsonNull()) {
                to.addProperty(k, e.getAsString());
            }
        }
    }
}
