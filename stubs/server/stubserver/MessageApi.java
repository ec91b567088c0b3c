// Part of the stand-in for the app's server (see StubServer): the user's own comments and likes (tables
// "comments" / "likes" that ArticleApi fills) as feed cards, the articles and photos the user marked
// ("favourites", and photo likes), and the user's shop vouchers (table "vouchers", seed-message.json).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MessageApi implements StubServer.Module {

    @Override
    public void register(StubServer server) {
        server.store.seed("/seed-message.json");
        server.api("message_list", this::mine);
        server.api("my_collect", this::collected);
        server.api("my_daijinquan", this::vouchers);
    }

    /** MyZanActivity {type 1: my comments, 2: my likes}: CityGoodBean.data[] cards, newest first. */
    private Object mine(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        int uid = user.get("id").getAsInt();
        int type = call.integer("type", 1);
        JsonArray out = new JsonArray();
        if (type == 1) {
            List<JsonObject> comments = call.store.where("comments", c -> Orders.integer(c, "userId", -1) == uid);
            comments.sort((a, b) -> {
                int d = Orders.text(b, "time").compareTo(Orders.text(a, "time"));
                return d != 0 ? d : Integer.compare(Orders.integer(b, "id", 0), Orders.integer(a, "id", 0));
            });
            for (JsonObject c : comments) {
                JsonObject card = card(call, user, Orders.text(c, "kind"), Orders.integer(c, "targetId", -1));
                if (card == null) {
                    continue;
                }
                // the card is the comment: by me, at its time, with its text, on the target
                card.add("sysCustomerLogin", ArticleApi.customer(call.store, uid));
                card.addProperty("addTime", Orders.text(c, "time"));
                card.addProperty("targetContent", Orders.text(card, "content"));
                card.addProperty("content", Orders.text(c, "content"));
                card.addProperty("commentId", Orders.integer(c, "id", 0));
                out.add(card);
            }
        } else if (type == 2) {
            List<JsonObject> likes = call.store.where("likes", l -> Orders.integer(l, "userId", -1) == uid);
            for (int i = likes.size() - 1; i >= 0; i--) {
                JsonObject l = likes.get(i);
                JsonObject card = card(call, user, Orders.text(l, "kind"), Orders.integer(l, "targetId", -1));
                if (card != null) {
                    out.add(card);
                }
            }
        } else {
            return Replies.fail(500, "类型有误");
        }
        return Replies.ok(hostify(out, call.server.url()));
    }

    /** A liked or commented item as a feed card (CityGoodBean.DataBean), or null if it is gone. */
    private static JsonObject card(Call call, JsonObject user, String kind, int id) {
        Store store = call.store;
        switch (kind) {
            case ArticleApi.DYNAMIC: {
                JsonObject d = store.find("dynamics", "id", id);
                if (d == null) {
                    return null;
                }
                JsonObject o = ArticleApi.dynamicItem(store, d, user);
                o.addProperty("kind", kind);
                o.addProperty("targetId", id);
                return o;
            }
            case ArticleApi.ARTICLE: {
                JsonObject a = store.find("articles", "id", id);
                if (a == null) {
                    return null;
                }
                JsonObject item = ArticleApi.articleItem(store, call.server.url(), a, user);
                return card(kind, id, item, Orders.text(a, "title"), plain(Orders.text(a, "content")), Orders.text(a, "picture"),
                        Orders.text(a, "time"), "攻略", Orders.text(item, "isFabulous"),
                        Orders.integer(item, "fabulousNumber", 0), Orders.integer(item, "commentNumber", 0));
            }
            case ArticleApi.PHOTO: {
                JsonObject p = store.find("photos", "id", id);
                if (p == null) {
                    return null;
                }
                JsonObject item = ArticleApi.photoItem(store, call.server.url(), p, user);
                String text = plain(Orders.text(p, "content"));
                return card(kind, id, item, text, text, Orders.text(p, "picture"), Orders.text(p, "time"), "图库",
                        Orders.text(item, "isFabulous"), Orders.integer(item, "fabulous", 0), Orders.integer(item, "comment", 0));
            }
            default:
                return null;
        }
    }

    private static JsonObject card(String kind, int id, JsonObject item, String title, String content, String picture,
                                   String time, String label, String liked, int likes, int replies) {
        JsonObject o = new JsonObject();
        o.addProperty("dynamicId", id);
        o.addProperty("kind", kind);
        o.addProperty("targetId", id);
        o.addProperty("isFabulous", liked.isEmpty() ? "0" : liked);
        JsonArray pics = new JsonArray();
        if (!picture.isEmpty()) {
            pics.add(picture);
        }
        o.add("dynamicPicList", pics);
        // the publisher (a shop) in the poster slot
        JsonObject fun = item.has("funEnter") && item.get("funEnter").isJsonObject() ? item.getAsJsonObject("funEnter") : new JsonObject();
        JsonObject poster = new JsonObject();
        poster.addProperty("id", Orders.integer(fun, "id", 0));
        poster.addProperty("nickname", Orders.text(fun, "corporateName"));
        poster.addProperty("headPortrait", Orders.text(fun, "corporateLogo"));
        o.add("sysCustomerLogin", poster);
        o.addProperty("addTime", time);
        o.addProperty("title", title);
        o.addProperty("content", content);
        o.addProperty("labelOne", label);
        o.addProperty("labelTwo", "");
        o.addProperty("fabulous", likes);
        o.addProperty("reply", replies);
        return o;
    }

    /** MyShoucangActivity: MyCollectBean.data.introductionTextList[] (saved articles) / galleryList[] (marked photos). */
    private Object collected(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        int uid = user.get("id").getAsInt();
        JsonArray articles = new JsonArray();
        JsonArray photos = new JsonArray();
        Set<Integer> seenPhotos = new HashSet<>();
        List<JsonObject> saved = call.store.where("favourites", f -> Orders.integer(f, "userId", -1) == uid);
        for (int i = saved.size() - 1; i >= 0; i--) {
            JsonObject m = saved.get(i);
            int id = Orders.integer(m, "targetId", -1);
            if (ArticleApi.ARTICLE.equals(Orders.text(m, "kind"))) {
                JsonObject a = call.store.find("articles", "id", id);
                if (a != null) {
                    articles.add(ArticleApi.articleItem(call.store, call.server.url(), a, user));
                }
            } else if (ArticleApi.PHOTO.equals(Orders.text(m, "kind"))) {
                photo(call, user, id, seenPhotos, photos);
            }
        }
        // the app can like a gallery photo but not save it, so liked photos count as marked too
        List<JsonObject> liked = call.store.where("likes", l -> Orders.integer(l, "userId", -1) == uid
                && ArticleApi.PHOTO.equals(Orders.text(l, "kind")));
        for (int i = liked.size() - 1; i >= 0; i--) {
            photo(call, user, Orders.integer(liked.get(i), "targetId", -1), seenPhotos, photos);
        }
        JsonObject data = new JsonObject();
        data.add("introductionTextList", articles);
        data.add("galleryList", photos);
        return Replies.ok(hostify(data, call.server.url()));
    }

    private static void photo(Call call, JsonObject user, int id, Set<Integer> seen, JsonArray out) {
        JsonObject p = call.store.find("photos", "id", id);
        if (p != null && seen.add(id)) {
            out.add(ArticleApi.photoItem(call.store, call.server.url(), p, user));
        }
    }

    /** MyDaijinActivity: MyDaijinBean.data[] of the user's unused vouchers; funEnter.id opens the shop. */
    private Object vouchers(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        int uid = user.get("id").getAsInt();
        List<JsonObject> rows = call.store.where("vouchers", v -> Orders.integer(v, "userId", -1) == uid
                && !"used".equals(Orders.text(v, "state")));
        JsonArray out = new JsonArray();
        for (JsonObject v : rows) {
            JsonObject coupon = Orders.row(call.store, "coupons", Orders.text(v, "couponId"));
            JsonObject c = coupon != null ? coupon : v;
            String shopId = Orders.text(v, "shopId").isEmpty() ? Orders.text(c, "shopId") : Orders.text(v, "shopId");
            JsonObject o = new JsonObject();
            o.addProperty("id", Orders.integer(v, "id", 0));
            o.addProperty("couponId", Orders.integer(v, "couponId", 0));
            o.addProperty("state", Orders.text(v, "state"));
            o.addProperty("getTime", Orders.text(v, "getTime"));
            JsonObject fun = new JsonObject();
            fun.addProperty("id", (int) Orders.parse(shopId, 0));
            String name = Orders.shopName(call.store, shopId);
            fun.addProperty("corporateName", name.isEmpty() ? Orders.text(v, "corporateName") : name);
            fun.addProperty("corporateLogo", Orders.shopLogo(call, shopId));
            o.add("funEnter", fun);
            JsonObject d = CartApi.discount(c);
            d.addProperty("usable", Orders.couponUsable(c, Double.MAX_VALUE));
            o.add("discountShop", d);
            out.add(o);
        }
        return Replies.ok(out);
    }

    /** Text of an HTML fragment. */
    private static String plain(String html) {
        return html.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
    }

    private static JsonElement hostify(JsonElement e, String url) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("{host}")) {
            return new JsonPrimitive(e.getAsString().replace("{host}", url));
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(hostify(x, url));
            }
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                o.add(x.getKey(), hostify(x.getValue(), url));
            }
            return o;
        }
        return e;
    }
}
