// Part of the stand-in for the app's server (see StubServer): equipment rental — the list by category
// (GET_BUILDZULIN) and one rental's specifications, details and coupons (GET_BUILDZULINTYPE/,
// GET_ZULIN_INFO/, GET_ZULIN_YOUHUIQUAN/ + the rental id, as GoodInfoZulinActivity appends it).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static stubserver.CatalogApi.blank;
import static stubserver.CatalogApi.host;
import static stubserver.CatalogApi.integer;
import static stubserver.CatalogApi.same;
import static stubserver.CatalogApi.text;

final class RentalApi implements StubServer.Module {

    @Override
    public void register(StubServer server) {
        server.api("get_buildzulin", this::rentals);
        server.apiPrefix("get_buildzulintype", call -> {
            JsonObject r = rental(call);
            return r == null ? Replies.fail(404, "租赁物品不存在")
                    : Replies.ok(CatalogApi.specs(call, CatalogApi.RENTAL, text(r, "id")));
        });
        server.apiPrefix("get_zulin_info", this::info);
        server.apiPrefix("get_zulin_youhuiquan", call -> {
            JsonObject r = rental(call);
            return r == null ? Replies.fail(404, "租赁物品不存在") : CatalogApi.coupons(call, text(r, "shopId"));
        });
    }

    /** BuildZulinActivity: BuildGoodZuLinBean.data[] = rental categories with their items (rentServe[]) in the city. */
    private Object rentals(Call call) {
        String city = call.str("rentAdderss", call.str("rentAddress"));
        String name = call.str("rentName");
        List<JsonObject> cats = call.store.where("categories", c -> "rent".equals(text(c, "type")) && same(text(c, "parentId"), "0"));
        JsonArray out = new JsonArray();
        for (JsonObject cat : cats) {
            String catId = text(cat, "id");
            List<JsonObject> items = call.store.where("rentals", r -> same(text(r, "categoryId"), catId)
                    && CatalogApi.inCity(r, city) && CatalogApi.nameHas(text(r, "rentName"), name));
            if (items.isEmpty()) {
                continue;
            }
            items.sort(CatalogApi.order(call.integer("orderBy", 3), "rentMoney"));
            JsonArray serve = new JsonArray();
            for (JsonObject r : items) {
                serve.add(item(call, r));
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", integer(cat, "id", 0));
            o.addProperty("categoryId", integer(cat, "id", 0));
            o.addProperty("categoryName", text(cat, "categoryName"));
            o.addProperty("categoryImg", host(call, text(cat, "categoryImg")));
            o.add("rentServe", serve);
            out.add(o);
        }
        return Replies.ok(out);
    }

    /** GET_ZULIN_INFO + id: GoodZulinBean.data with shopImg[] and funEnter (the shop). */
    private Object info(Call call) {
        JsonObject r = rental(call);
        if (r == null) {
            return Replies.fail(404, "租赁物品不存在");
        }
        JsonObject o = item(call, r);
        o.addProperty("rentServeText", text(r, "rentServeText"));
        o.add("shopImg", CatalogApi.banner(call, r));
        return Replies.ok(o);
    }

    private static JsonObject item(Call call, JsonObject r) {
        JsonObject shop = CatalogApi.shop(call.store, text(r, "shopId"));
        JsonObject o = new JsonObject();
        o.addProperty("rentId", integer(r, "id", 0));
        o.addProperty("id", integer(r, "id", 0));
        o.addProperty("shopId", integer(r, "shopId", 0));
        o.addProperty("rentName", text(r, "rentName"));
        o.addProperty("rentImgUrl", host(call, text(r, "rentImgUrl")));
        o.add("rentMoney", r.get("rentMoney"));
        o.add("salesVolume", r.get("salesVolume"));
        o.addProperty("score", text(r, "score"));
        o.addProperty("city", text(r, "city"));
        o.addProperty("distance", CatalogApi.distance(call, shop));
        o.add("funEnter", CatalogApi.funEnter(call, shop));
        return o;
    }

    /** The rental whose id the app appended to the URL. */
    private static JsonObject rental(Call call) {
        String id = call.tail == null ? null : call.tail.replace("/", "").trim();
        return blank(id) ? null : call.store.find("rentals", "id", id);
    }
}
