// Part of the stand-in for the app's server (see StubServer): the user's own records — MY_FABU (their posts in
// the same-city feed, table "dynamics" of ArticleApi) and MY_FEN (their points records, table "points").
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Seeds (seed-posts.json) two feed posts of user 1 into "dynamics" (same fields as ArticleApi's rows:
 * province, city, type, userId, title, content, labelOne, labelTwo, pics, time) and the "points" table
 * {id, userId, integralParticulars, addTime, jiaJian "+"|"-", integralMoney}.
 */
final class PostsApi implements StubServer.Module {

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        store.seed("/seed-posts.json");
        // Rows of this seed still carry "{host}"; ArticleApi has already replaced it in its own.
        for (JsonObject row : store.table("dynamics")) {
            for (Map.Entry<String, JsonElement> e : new ArrayList<>(row.entrySet())) {
                row.add(e.getKey(), hostify(e.getValue(), server.url()));
            }
        }

        // MyfabuActivity: CityGoodBean.data[] = the user's posts, newest first, as the feed shows them.
        server.api("my_fabu", call -> {
            JsonObject user = call.user();
            if (user == null) {
                return Replies.needLogin();
            }
            int id = user.get("id").getAsInt();
            List<JsonObject> rows = store.where("dynamics", d -> Orders.integer(d, "userId", -1) == id);
            rows.sort(Comparator.comparing((JsonObject d) -> Orders.text(d, "time")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject d : rows) {
                out.add(ArticleApi.dynamicItem(store, d, user));
            }
            return Replies.ok(out);
        });

        // MyfenActivity: FenBean.data[] = the user's points records, newest first.
        server.api("my_fen", call -> {
            JsonObject user = call.user();
            if (user == null) {
                return Replies.needLogin();
            }
            int id = user.get("id").getAsInt();
            List<JsonObject> rows = store.where("points", p -> Orders.integer(p, "userId", -1) == id);
            rows.sort(Comparator.comparing((JsonObject p) -> Orders.text(p, "addTime")).reversed()
                    .thenComparing(p -> -Orders.integer(p, "id", 0)));
            JsonArray out = new JsonArray();
            for (JsonObject p : rows) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Orders.integer(p, "id", 0));
                o.addProperty("integralParticulars", Orders.text(p, "integralParticulars"));
                o.addProperty("addTime", Orders.text(p, "addTime"));
                o.addProperty("jiaJian", "-".equals(Orders.text(p, "jiaJian")) ? "-" : "+");
                o.addProperty("integralMoney", Orders.integer(p, "integralMoney", 0));
                out.add(o);
            }
            return Replies.ok(out);
        });
    }

    private static JsonElement hostify(JsonElement e, String url) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(e.getAsString().replace("{host}", url));
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(hostify(x, url));
            }
            return a;
        }
        return e;
    }
}
