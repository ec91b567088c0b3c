// Part of the stand-in for the app's server (see StubServer): guide videos/articles/web pages, the
// same-city feed, free photos, their likes/favourites/comments, the community list and repair-order remarks.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Tables of this part (seed-articles.json): articles, guideVideos, guideWebs (publisher: shopId of "shops"),
 * dynamics (feed posts), photos, communities, repairOrders. Shared tables written here:
 * likes {id, userId, kind, targetId}, favourites {id, userId, kind, targetId},
 * comments {id, userId, kind, targetId, content, time} with kind "article" | "dynamic" | "photo".
 */
final class ArticleApi implements StubServer.Module {

    static final String ARTICLE = "article";
    static final String DYNAMIC = "dynamic";
    static final String PHOTO = "photo";

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] OWN_TABLES = {"users", "articles", "guideVideos", "guideWebs",
            "dynamics", "photos", "communities", "repairOrders"};

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        store.seed("/seed-articles.json");
        // The seed writes the server's own URLs as "{host}..."; the port is known only now.
        for (String table : OWN_TABLES) {
            for (JsonObject row : store.table(table)) {
                hostify(row, server.url());
            }
        }

        // ---- guide (攻略): videos, articles, web pages ----
        server.api("get_build_gonglue", call -> {
            String region = call.str("rentAddress", "");
            JsonObject user = call.user();
            JsonObject data = new JsonObject();
            JsonArray videos = new JsonArray();
            for (JsonObject v : byRegion(store, "guideVideos", region)) {
                JsonObject o = new JsonObject();
                o.addProperty("introductionVideoId", v.get("id").getAsInt());
                o.addProperty("video", server.url() + "files/" + v.get("videoFile").getAsString());
                o.addProperty("picture", s(v, "picture"));
                o.addProperty("title", s(v, "title"));
                o.add("funEnter", funEnter(store, v, server.url()));
                videos.add(o);
            }
            JsonArray texts = new JsonArray();
            for (JsonObject a : byRegion(store, "articles", region)) {
                texts.add(articleItem(store, server.url(), a, user));
            }
            JsonArray webs = new JsonArray();
            for (JsonObject w : byRegion(store, "guideWebs", region)) {
                JsonObject o = new JsonObject();
                o.addProperty("introductionThreeId", w.get("id").getAsInt());
                o.addProperty("content", server.url() + "page/" + w.get("id").getAsInt());
                o.addProperty("picture", s(w, "picture"));
                o.addProperty("title", s(w, "title"));
                o.add("funEnter", funEnter(store, w, server.url()));
                webs.add(o);
            }
            data.add("introductionVideoList", videos);
            data.add("introductionTextList", texts);
            data.add("introductionThreeList", webs);
            return Replies.ok(data);
        });
        server.apiPrefixRaw("/page/", call -> {
            JsonObject w = store.find("guideWebs", "id", call.tail);
            if (w == null) {
                return null;
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + s(w, "title")
                    + "</title></head><body>" + s(w, "html") + "</body></html>";
            return new Files.Blob(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
        });
        server.api("get_build_gonglue_zan", call -> toggle(call, "likes", ARTICLE, "articles",
                "introductionTextId", "isFabulous", "点赞成功", "已取消点赞", "文章不存在"));
        server.api("get_build_gonglue_collection", call -> toggle(call, "favourites", ARTICLE, "articles",
                "introductionTextId", "isCollection", "收藏成功", "已取消收藏", "文章不存在"));
        server.api("get_build_gonglue_info", call -> {
            JsonObject a = store.find("articles", "id", call.str("introductionTextId"));
            if (a == null) {
                return Replies.fail(404, "文章不存在");
            }
            JsonObject o = articleItem(store, server.url(), a, call.user());
            o.addProperty("content", s(a, "content"));
            o.addProperty("addTime", s(a, "time"));
            return Replies.ok(o);
        });
        server.api("get_build_gonglue_pinhlun", call -> commentList(call, ARTICLE, "articles", "introductionTextId", "文章不存在"));
        server.api("get_build_gonglue_pinhlun_add", call -> addComment(call, ARTICLE, "articles", "introductionTextId", "文章不存在"));

        // ---- same-city feed (GoodsFragment) ----
        server.api("city_goodlist", call -> {
            String region = call.str("address", "");
            int type = call.integer("type", 0);
            JsonObject user = call.user();
            JsonArray out = new JsonArray();
            for (JsonObject d : byRegion(store, "dynamics", region)) {
                if (d.get("type").getAsInt() == type) {
                    out.add(dynamicItem(store, d, user));
                }
            }
            return Replies.ok(out);
        });
        server.api("city_zan", call -> toggle(call, "likes", DYNAMIC, "dynamics",
                "dynamicId", "isFabulous", "点赞成功", "已取消点赞", "动态不存在"));
        server.api("city_pinhlun", call -> commentList(call, DYNAMIC, "dynamics", "dynamicId", "动态不存在"));
        server.api("add_pinhlun", call -> addComment(call, DYNAMIC, "dynamics", "dynamicId", "动态不存在"));

        // ---- free photos ----
        server.api("free_photo_list", call -> {
            String region = call.str("rentAddress", "");
            int type = call.integer("type", 1);
            JsonObject user = call.user();
            JsonArray out = new JsonArray();
            for (JsonObject p : byRegion(store, "photos", region)) {
                if (p.get("type").getAsInt() == type) {
                    out.add(photoItem(store, server.url(), p, user));
                }
            }
            return Replies.ok(out);
        });
        server.api("free_zan", call -> toggle(call, "likes", PHOTO, "photos",
                "galleryId", "state", "点赞成功", "已取消点赞", "图片不存在"));
        server.api("free_pinhlun", call -> commentList(call, PHOTO, "photos", "galleryId", "图片不存在"));
        server.api("add_free_pinhlun", call -> addComment(call, PHOTO, "photos", "galleryId", "图片不存在"));

        // ---- community list (RuoYi-style rows/total paging) ----
        server.api("communitylist", call -> {
            String name = call.str("communityName", "");
            List<JsonObject> rows = store.where("communities", c -> name.isEmpty()
                    || s(c, "communityName").contains(name) || s(c, "communityAddress").contains(name));
            rows.sort(Comparator.comparingInt(c -> c.get("id").getAsInt()));
            int size = Math.max(1, call.integer("pageSize", 10));
            int page = Math.max(1, call.integer("pageNum", 1));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
                out.add(rows.get(i).deepCopy());
            }
            Map<String, Object> reply = Replies.ok(null);
            reply.remove("data");
            reply.put("total", rows.size());
            reply.put("rows", out);
            return reply;
        });

        // ---- remark on a repair order (HotInfoAdapter, AllBean.status) ----
        server.api("order_remark", call -> {
            if (call.user() == null) {
                return Replies.needLogin();
            }
            JsonObject order = store.find("repairOrders", "id", call.str("id"));
            if (order == null) {
                return Replies.fail(404, "订单不存在");
            }
            String remark = call.str("remark", "").trim();
            if (remark.length() > 200) {
                return Replies.fail(400, "备注不能超过200字");
            }
            synchronized (store) {
                order.addProperty("remark", remark);
                order.addProperty("update_time", now());
            }
            Map<String, Object> reply = Replies.ok(order.deepCopy());
            reply.put("msg", "备注已保存");
            return reply;
        });
    }

    // ---------------------------------------------------------------- answers shared by the three kinds

    /**
     * Like/unlike or favourite/unfavourite. The app sends the item's current flag ("0" = not yet,
     * anything else = already): "0" adds the row, other values remove it; without a flag it toggles.
     */
    private static Object toggle(Call call, String table, String kind, String itemTable, String idKey,
                                 String flagKey, String onMsg, String offMsg, String missing) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        Store store = call.store;
        JsonObject item = store.find(itemTable, "id", call.str(idKey));
        if (item == null) {
            return Replies.fail(404, missing);
        }
        int userId = user.get("id").getAsInt();
        int targetId = item.get("id").getAsInt();
        String flag = call.str(flagKey);
        synchronized (store) {
            List<JsonObject> mine = mine(store, table, userId, kind, targetId);
            boolean on = flag == null || flag.isEmpty() ? mine.isEmpty() : "0".equals(flag.trim());
            if (on && mine.isEmpty()) {
                JsonObject row = new JsonObject();
                row.addProperty("userId", userId);
                row.addProperty("kind", kind);
                row.addProperty("targetId", targetId);
                row.addProperty("time", now());
                store.insert(table, row);
            } else if (!on) {
                for (JsonObject row : mine) {
                    store.remove(table, row);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty(flagKey, on ? "1" : "0");
            data.addProperty("number", count(store, table, kind, targetId));
            Map<String, Object> reply = Replies.ok(data);
            reply.put("msg", on ? onMsg : offMsg);
            return reply;
        }
    }

    private static Object commentList(Call call, String kind, String itemTable, String idKey, String missing) {
        Store store = call.store;
        JsonObject item = store.find(itemTable, "id", call.str(idKey));
        if (item == null) {
            return Replies.fail(404, missing);
        }
        int targetId = item.get("id").getAsInt();
        List<JsonObject> rows = store.where("comments", c -> kind.equals(s(c, "kind")) && c.get("targetId").getAsInt() == targetId);
        rows.sort(Comparator.comparing((JsonObject c) -> s(c, "time")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject c : rows) {
            out.add(commentItem(store, c));
        }
        return Replies.ok(out);
    }

    private static Object addComment(Call call, String kind, String itemTable, String idKey, String missing) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        Store store = call.store;
        JsonObject item = store.find(itemTable, "id", call.str(idKey));
        if (item == null) {
            return Replies.fail(404, missing);
        }
        String content = call.str("content", "").trim();
        if (content.isEmpty()) {
            return Replies.fail(400, "评论内容不能为空");
        }
        if (content.length() > 500) {
            return Replies.fail(400, "评论不能超过500字");
        }
        JsonObject row = new JsonObject();
        row.addProperty("userId", user.get("id").getAsInt());
        row.addProperty("kind", kind);
        row.addProperty("targetId", item.get("id").getAsInt());
        row.addProperty("content", content);
        row.addProperty("time", now());
        store.insert("comments", row);
        Map<String, Object> reply = Replies.ok(commentItem(store, row));
        reply.put("msg", "评论成功");
        return reply;
    }

    // ---------------------------------------------------------------- item shapes (MessageApi may reuse them)

    /** An article as GongLueBean/MyCollectBean introductionTextList reads it, flags for this user ("0"/"1"). */
    static JsonObject articleItem(Store store, String url, JsonObject a, JsonObject user) {
        int id = a.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("introductionTextId", id);
        o.addProperty("title", s(a, "title"));
        o.addProperty("picture", s(a, "picture"));
        o.addProperty("isFabulous", flag(store, "likes", user, ARTICLE, id));
        o.addProperty("isCollection", flag(store, "favourites", user, ARTICLE, id));
        o.addProperty("fabulousNumber", count(store, "likes", ARTICLE, id));
        o.addProperty("collectionNumber", count(store, "favourites", ARTICLE, id));
        o.addProperty("commentNumber", count(store, "comments", ARTICLE, id));
        o.add("funEnter", funEnter(store, a, url));
        return o;
    }

    /** A feed post as CityGoodBean.DataBean reads it. */
    static JsonObject dynamicItem(Store store, JsonObject d, JsonObject user) {
        int id = d.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("dynamicId", id);
        o.addProperty("isFabulous", flag(store, "likes", user, DYNAMIC, id));
        JsonArray pics = new JsonArray();
        if (d.has("pics")) {
            for (JsonElement p : d.getAsJsonArray("pics")) {
                pics.add(p.getAsString());
            }
        }
        o.add("dynamicPicList", pics);
        o.add("sysCustomerLogin", customer(store, d.has("userId") ? d.get("userId").getAsInt() : 0));
        o.addProperty("addTime", s(d, "time"));
        o.addProperty("title", s(d, "title"));
        o.addProperty("content", s(d, "content"));
        o.addProperty("labelOne", s(d, "labelOne"));
        o.addProperty("labelTwo", s(d, "labelTwo"));
        o.addProperty("fabulous", count(store, "likes", DYNAMIC, id));
        o.addProperty("reply", count(store, "comments", DYNAMIC, id));
        o.addProperty("type", d.get("type").getAsInt());
        return o;
    }

    /** A gallery photo as FreephotoBean.DataBean (and MyCollectBean galleryList) reads it. */
    static JsonObject photoItem(Store store, String url, JsonObject p, JsonObject user) {
        int id = p.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("galleryId", id);
        o.addProperty("isFabulous", flag(store, "likes", user, PHOTO, id));
        o.addProperty("picture", s(p, "picture"));
        o.addProperty("content", s(p, "content"));
        o.addProperty("fabulous", count(store, "likes", PHOTO, id));
        o.addProperty("comment", count(store, "comments", PHOTO, id));
        o.addProperty("type", p.get("type").getAsInt());
        o.add("funEnter", funEnter(store, p, url));
        return o;
    }

    /** A comment as PingLunListBean.DataBean reads it. */
    static JsonObject commentItem(Store store, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.get("id").getAsInt());
        o.addProperty("content", s(c, "content"));
        o.addProperty("addTime", s(c, "time"));
        o.addProperty("kind", s(c, "kind"));
        o.addProperty("targetId", c.get("targetId").getAsInt());
        o.add("sysCustomerLogin", customer(store, c.get("userId").getAsInt()));
        return o;
    }

    /** The poster as sysCustomerLogin {headPortrait, nickname} from the users table. */
    static JsonObject customer(Store store, int userId) {
        JsonObject u = store.find("users", "id", userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", userId);
        String nick = u == null ? "" : s(u, "nickName");
        if (nick.isEmpty() && u != null) {
            String phone = s(u, "loginName");
            nick = phone.length() >= 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
        }
        o.addProperty("nickname", nick.isEmpty() ? "用户" + userId : nick);
        o.addProperty("headPortrait", u == null ? "" : s(u, "headImg"));
        return o;
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Rows of a table for the region the app sent (province+city, or only the province): a row matches
     * when the text names its city or is exactly its province; an empty region matches all. Newest first.
     */
    private static List<JsonObject> byRegion(Store store, String table, String region) {
        String r = region == null ? "" : region.trim();
        List<JsonObject> rows = store.where(table, row -> {
            if (r.isEmpty()) {
                return true;
            }
            String city = s(row, "city");
            String province = s(row, "province");
            return !city.isEmpty() && r.contains(city) || !province.isEmpty() && r.equals(province);
        });
        rows.sort(Comparator.comparing((JsonObject row) -> s(row, "time")).reversed()
                .thenComparing(row -> row.get("id").getAsInt()));
        return rows;
    }

    /** The publishing shop (shops table of CatalogApi) as funEnter {id, corporateName, corporateLogo}. */
    private static JsonObject funEnter(Store store, JsonObject row, String url) {
        JsonObject shop = row.has("shopId") ? store.find("shops", "id", row.get("shopId").getAsString()) : null;
        JsonObject o = new JsonObject();
        o.addProperty("id", shop == null ? 0 : shop.get("id").getAsInt());
        o.addProperty("corporateName", shop == null ? "" : s(shop, "corporateName"));
        o.addProperty("corporateLogo", shop == null ? "" : s(shop, "corporateLogo").replace("{host}", url));
        return o;
    }

    private static List<JsonObject> mine(Store store, String table, int userId, String kind, int targetId) {
        return store.where(table, r -> r.has("userId") && r.get("userId").getAsInt() == userId
                && kind.equals(s(r, "kind")) && r.get("targetId").getAsInt() == targetId);
    }

    private static String flag(Store store, String table, JsonObject user, String kind, int targetId) {
        return user != null && !mine(store, table, user.get("id").getAsInt(), kind, targetId).isEmpty() ? "1" : "0";
    }

    private static int count(Store store, String table, String kind, int targetId) {
        return store.where(table, r -> kind.equals(s(r, "kind")) && r.has("targetId")
                && r.get("targetId").getAsInt() == targetId).size();
    }

    private static String s(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String now() {
        return LocalDateTime.now(ZoneId.of("Asia/Shanghai")).format(TIME);
    }

    /** Replaces "{host}" in every string of the row (also inside arrays/objects) with the server's URL. */
    private static void hostify(JsonObject row, String url) {
        for (Map.Entry<String, JsonElement> e : new ArrayList<>(row.entrySet())) {
            row.add(e.getKey(), hostify(e.getValue(), url));
        }
    }

    private static JsonElement hostify(JsonElement e, String url) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String v = e.getAsString();
            return v.contains("{host}") ? new JsonPrimitive(v.replace("{host}", url)) : e;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(hostify(x, url));
            }
            return a;
        }
        if (e.isJsonObject()) {
            hostify(e.getAsJsonObject(), url);
        }
        return e;
    }
}
