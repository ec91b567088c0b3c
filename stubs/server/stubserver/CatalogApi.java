// Part of the stand-in for the app's server (see StubServer): the catalogues — construction / repair /
// same-city services (BUILD_GOODLIST, GET_WASTETYPE) and building materials / home goods with their
// categories (GET_BUILDZHUCAI, GET_BUILDZHUCAI_TYPE, GET_BUILDZHUCAI_TYPE_TWO); seeds seed-catalog.json
// (shops, services, materials, rentals, specs, coupons, categories, wastetypes, features, cases) and
// holds the small lookups GoodsApi and RentalApi share.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class CatalogApi implements StubServer.Module {

    /** Kinds of rows in "specs" (field "kind"; "ownerId" is the id of the service / material / rental). */
    static final String SERVICE = "service";
    static final String MATERIAL = "material";
    static final String RENTAL = "rental";

    @Override
    public void register(StubServer server) {
        server.store.seed("/seed-catalog.json");
        server.api("build_goodlist", this::services);
        server.api("get_wastetype", this::buildingTypes);
        server.api("get_buildzhucai", this::materialsByCategory);
        server.api("get_buildzhucai_type", this::categoryTree);
        server.api("get_buildzhucai_type_two", this::categoryGoods);
    }

    /** BuildingActivity / BuildingFixActivity / AndCityActivity: GoodBean.data[]. */
    private Object services(Call call) {
        String city = call.str("position");
        String type = call.str("constructionTypeId");
        String name = call.str("productName");
        String subType = call.str("constructionTypeTowId");
        List<JsonObject> rows = call.store.where("services", s ->
                (blank(type) || same(text(s, "constructionTypeId"), type))
                        && (blank(subType) || same(text(s, "constructionTypeTowId"), subType))
                        && inCity(s, city)
                        && nameHas(text(s, "productName"), name));
        rows.sort(serviceOrder(call, call.integer("orderBy", 3)));
        JsonArray out = new JsonArray();
        for (JsonObject s : rows) {
            out.add(serviceView(call, s));
        }
        return Replies.ok(out);
    }

    /** GET_WASTETYPE: BuildTypebean.data[] {id, type} of one parent (1 construction, 2 repair, 3 same-city). */
    private Object buildingTypes(Call call) {
        String parent = call.str("parentId");
        if (blank(parent)) {
            return Replies.fail(400, "缺少分类");
        }
        JsonArray out = new JsonArray();
        for (JsonObject t : call.store.where("wastetypes", t -> same(text(t, "parentId"), parent))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", integer(t, "id", 0));
            o.addProperty("type", text(t, "type"));
            o.addProperty("parentId", integer(t, "parentId", 0));
            out.add(o);
        }
        return Replies.ok(out);
    }

    /**
     * BuildZhuCaiActivity (type 0) / BuildHomeActivity (type 1): BuildGoodTypeBean.data[] = the first-level
     * categories that have matching goods, each with its goods (shopGoods[]) filtered and ordered.
     */
    private Object materialsByCategory(Call call) {
        String type = call.str("type", "0");
        String city = call.str("rentAddress");
        String name = call.str("shopGoodsName");
        Comparator<JsonObject> order = order(call.integer("orderBy", 3), "price");
        JsonArray out = new JsonArray();
        for (JsonObject cat : firstLevel(call.store, type)) {
            String catId = text(cat, "id");
            List<JsonObject> goods = call.store.where("materials", m ->
                    same(text(m, "categoryId"), catId) && inCity(m, city) && nameHas(text(m, "shopGoodsName"), name));
            if (goods.isEmpty()) {
                continue;
            }
            goods.sort(order);
            JsonObject o = categoryView(call, cat);
            JsonArray items = new JsonArray();
            for (JsonObject m : goods) {
                items.add(materialItem(call, m));
            }
            o.add("shopGoods", items);
            out.add(o);
        }
        return Replies.ok(out);
    }

    /** BuildTypeActivity: TypeBean.data[] = first-level categories with the second-level ones that have goods in the city. */
    private Object categoryTree(Call call) {
        String type = call.str("type", "0");
        String city = call.str("rentAddress");
        JsonArray out = new JsonArray();
        for (JsonObject cat : firstLevel(call.store, type)) {
            String catId = text(cat, "id");
            JsonArray seconds = new JsonArray();
            for (JsonObject sec : call.store.where("categories", c -> same(text(c, "parentId"), catId))) {
                String secId = text(sec, "id");
                int count = call.store.where("materials", m -> same(text(m, "secondaryCategoryId"), secId) && inCity(m, city)).size();
                if (count == 0) {
                    continue;
                }
                JsonObject s = new JsonObject();
                s.addProperty("secondaryCategoryId", integer(sec, "id", 0));
                s.addProperty("secodaryCategoryName", text(sec, "categoryName"));
                s.addProperty("secordaryCategoryImg", host(call, text(sec, "categoryImg")));
                s.addProperty("goodsCount", count);
                seconds.add(s);
            }
            if (seconds.size() == 0) {
                continue;
            }
            JsonObject o = categoryView(call, cat);
            o.add("secondaryCategories", seconds);
            out.add(o);
        }
        return Replies.ok(out);
    }

    /** BuildTypeInfoActivity: TypeTwoBean.data[] = the goods of one second-level category in the city. */
    private Object categoryGoods(Call call) {
        String secId = call.str("secondaryCategoryId");
        JsonObject sec = call.store.find("categories", "id", secId);
        if (sec == null || same(text(sec, "parentId"), "0")) {
            return Replies.fail(404, "分类不存在");
        }
        String city = call.str("rentAddress");
        List<JsonObject> goods = call.store.where("materials", m -> same(text(m, "secondaryCategoryId"), secId) && inCity(m, city));
        goods.sort(order(3, "price"));
        JsonArray out = new JsonArray();
        for (JsonObject m : goods) {
            JsonObject o = materialItem(call, m);
            o.addProperty("shopGoodsId", integer(m, "id", 0));
            out.add(o);
        }
        return Replies.ok(out);
    }

    // ---- views shared with GoodsApi / RentalApi ------------------------------------------------

    private static List<JsonObject> firstLevel(Store store, String type) {
        return store.where("categories", c -> same(text(c, "parentId"), "0") && same(text(c, "type"), type));
    }

    private static JsonObject categoryView(Call call, JsonObject cat) {
        JsonObject o = new JsonObject();
        o.addProperty("id", integer(cat, "id", 0));
        o.addProperty("categoryId", integer(cat, "id", 0));
        o.addProperty("categoryName", text(cat, "categoryName"));
        o.addProperty("categoryImg", host(call, text(cat, "categoryImg")));
        return o;
    }

    /** A service as GoodBean.DataBean (list rows and GET_GOOD_INFO), joined with its shop. */
    static JsonObject serviceView(Call call, JsonObject s) {
        JsonObject shop = shop(call.store, text(s, "shopId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", integer(s, "id", 0));
        o.addProperty("enterId", integer(s, "shopId", 0));
        o.addProperty("move", 1);
        o.addProperty("productName", text(s, "productName"));
        o.addProperty("productImage", host(call, text(s, "productImage")));
        o.add("price", s.get("price"));
        o.add("salesVolume", s.get("salesVolume"));
        o.addProperty("score", text(s, "score"));
        o.addProperty("constructionTypeId", integer(s, "constructionTypeId", 0));
        o.addProperty("constructionTypeTowId", integer(s, "constructionTypeTowId", 0));
        JsonObject sub = call.store.find("wastetypes", "id", text(s, "constructionTypeTowId"));
        o.addProperty("constructionTypeName", text(sub, "type"));
        o.addProperty("city", text(s, "city"));
        o.addProperty("introduction", text(s, "introduction"));
        addShop(call, o, shop);
        o.addProperty("address", text(shop, "address"));
        o.addProperty("contactsNum", text(shop, "contactsNum"));
        o.addProperty("latitude", text(shop, "latitude"));
        o.addProperty("longitude", text(shop, "longitude"));
        o.addProperty("distance", distance(call, shop));
        return o;
    }

    /** A material as the grid items read it (BuildGoodTypeBean / ShopBean / TypeTwoBean ShopGoodsBean). */
    static JsonObject materialItem(Call call, JsonObject m) {
        JsonObject shop = shop(call.store, text(m, "shopId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", integer(m, "id", 0));
        o.addProperty("shopId", integer(m, "shopId", 0));
        o.addProperty("move", 0);
        o.addProperty("shopGoodsName", text(m, "shopGoodsName"));
        o.addProperty("shopGoodsImg", host(call, text(m, "shopGoodsImg")));
        o.add("price", m.get("price"));
        o.add("salesVolume", m.get("salesVolume"));
        o.addProperty("score", text(m, "score"));
        o.addProperty("type", text(m, "type"));
        o.addProperty("city", text(m, "city"));
        addShop(call, o, shop);
        o.addProperty("distance", distance(call, shop));
        return o;
    }

    private static void addShop(Call call, JsonObject o, JsonObject shop) {
        o.addProperty("corporateName", text(shop, "corporateName"));
        o.addProperty("corporateLogo", host(call, text(shop, "corporateLogo")));
        o.add("bond", shop == null ? new JsonPrimitive(0) : shop.get("bond"));
    }

    /** The shop as funEnter / ShopBean header: id, corporateName, corporateLogo, bond, contactsNum, address. */
    static JsonObject funEnter(Call call, JsonObject shop) {
        JsonObject o = new JsonObject();
        o.addProperty("id", integer(shop, "id", 0));
        addShop(call, o, shop);
        o.addProperty("contactsNum", text(shop, "contactsNum"));
        o.addProperty("address", text(shop, "address"));
        return o;
    }

    static JsonObject shop(Store store, String id) {
        return blank(id) ? null : store.find("shops", "id", id);
    }

    /** The specifications of one item, as BuildGuigeTypeBean / ZuCaiTypeBean / ZuLinTypeBean read them. */
    static JsonArray specs(Call call, String kind, String ownerId) {
        JsonArray out = new JsonArray();
        for (JsonObject sp : call.store.where("specs", sp -> kind.equals(text(sp, "kind")) && same(text(sp, "ownerId"), ownerId))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", integer(sp, "id", 0));
            o.addProperty("specificationName", text(sp, "specificationName"));
            o.add("specificationPrice", sp.get("specificationPrice"));
            o.addProperty("inventory", integer(sp, "inventory", 0));
            o.addProperty("specificationImage", host(call, text(sp, "specificationImage")));
            if (sp.has("shopPledge")) {
                o.add("shopPledge", sp.get("shopPledge"));
            }
            out.add(o);
        }
        return out;
    }

    /** The images of an item ("images" of its row) as [{shopImage}] (HomeBannerBean / ZucaiBanner / GoodZulinBean.shopImg). */
    static JsonArray banner(Call call, JsonObject row) {
        JsonArray out = new JsonArray();
        if (row != null && row.has("images") && row.get("images").isJsonArray()) {
            for (JsonElement e : row.getAsJsonArray("images")) {
                JsonObject o = new JsonObject();
                o.addProperty("shopImage", host(call, e.getAsString()));
                out.add(o);
            }
        }
        return out;
    }

    /** The shop's coupons still valid today, as BuildQuanBean.data[] (coupon row + the dis* fields the adapters read). */
    static Object coupons(Call call, String shopId) {
        if (blank(shopId) || shop(call.store, shopId) == null) {
            return Replies.fail(404, "店铺不存在");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonArray out = new JsonArray();
        for (JsonObject c : call.store.where("coupons", c -> same(text(c, "shopId"), shopId))) {
            String end = text(c, "disOverTime");
            if (!end.isEmpty() && end.compareTo(today) < 0) {
                continue;
            }
            JsonObject o = c.deepCopy();
            o.addProperty("disId", integer(c, "id", 0));
            o.addProperty("disShopId", integer(c, "shopId", 0));
            o.add("disAfterMoney", c.get("minimum"));
            o.add("disMinusMoney", c.get("discount"));
            o.addProperty("disName", text(c, "name"));
            out.add(o);
        }
        return Replies.ok(out);
    }

    private static final Comparator<JsonObject> BY_ID = Comparator.comparingInt(r -> integer(r, "id", 0));
    private static final Comparator<JsonObject> BY_SALES =
            Comparator.comparingDouble((JsonObject r) -> number(r, "salesVolume")).reversed();

    /**
     * Ordering of the sort tabs 综合/销量/价格 (materials, home goods, rentals): none/3 = default (seed order),
     * 2 = sales first, 1 = the price field given, lowest first.
     */
    static Comparator<JsonObject> order(int orderBy, String price) {
        if (orderBy == 2) {
            return BY_SALES.thenComparing(BY_ID);
        }
        if (orderBy == 1) {
            return Comparator.comparingDouble((JsonObject r) -> number(r, price)).thenComparing(BY_ID);
        }
        return BY_ID;
    }

    /**
     * Ordering of the service tabs 综合/距离/评分 (BUILD_GOODLIST): none/3 = default (seed order), 2 = nearest
     * shop first from the position the app sent (unknown distances last), 1 = score first.
     */
    private static Comparator<JsonObject> serviceOrder(Call call, int orderBy) {
        if (orderBy == 2) {
            return Comparator.comparingDouble((JsonObject r) -> km(call, shop(call.store, text(r, "shopId")))).thenComparing(BY_ID);
        }
        if (orderBy == 1) {
            return Comparator.comparingDouble((JsonObject r) -> number(r, "score")).reversed()
                    .thenComparing(BY_SALES).thenComparing(BY_ID);
        }
        return BY_ID;
    }

    /** Kilometres from the position the app sent (longitude, latitude) to the shop, one decimal; "--" when unknown. */
    static String distance(Call call, JsonObject shop) {
        double km = km(call, shop);
        return Double.isNaN(km) ? "--" : String.format(java.util.Locale.ROOT, "%.1f", km);
    }

    /** Kilometres from the position the app sent to the shop; NaN when either is unknown. */
    private static double km(Call call, JsonObject shop) {
        double lon = call.number("longitude", Double.NaN);
        double lat = call.number("latitude", Double.NaN);
        double slon = number(shop, "longitude");
        double slat = number(shop, "latitude");
        if (Double.isNaN(lon) || Double.isNaN(lat) || shop == null || (slon == 0 && slat == 0)) {
            return Double.NaN;
        }
        double p1 = Math.toRadians(lat);
        double p2 = Math.toRadians(slat);
        double dp = p2 - p1;
        double dl = Math.toRadians(slon - lon);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Whether the row is in the city the app sent ("深圳市", "深圳" or "广东省深圳市"); no city = all. */
    static boolean inCity(JsonObject row, String city) {
        if (blank(city)) {
            return true;
        }
        String mine = text(row, "city");
        if (mine.isEmpty()) {
            return false;
        }
        String want = city.trim();
        String core = mine.endsWith("市") ? mine.substring(0, mine.length() - 1) : mine;
        return want.contains(core) || mine.contains(want);
    }

    static boolean nameHas(String name, String search) {
        return blank(search) || name.toLowerCase().contains(search.trim().toLowerCase());
    }

    // ---- small JSON helpers ----------------------------------------------------------------

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s.trim());
    }

    /** Ids compared as numbers when both are numbers ("3" equals 3.0), else as text. */
    static boolean same(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        try {
            return Double.parseDouble(a.trim()) == Double.parseDouble(b.trim());
        } catch (NumberFormatException e) {
            return a.trim().equals(b.trim());
        }
    }

    static String text(JsonObject row, String key) {
        if (row == null || !row.has(key) || row.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = row.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int integer(JsonObject row, String key, int fallback) {
        try {
            String s = text(row, key);
            return s.isEmpty() ? fallback : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static double number(JsonObject row, String key) {
        try {
            String s = text(row, key);
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An image value of a seed ("{host}files/x.png") as this server's URL. */
    static String host(Call call, String value) {
        return value == null ? "" : value.replace("{host}", call.server.url());
    }

    /** A deep copy of a row with every "{host}" replaced by this server's URL. */
    static JsonElement hosted(Call call, JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return e;
        }
        if (e.isJsonPrimitive()) {
            return e.getAsJsonPrimitive().isString() ? new JsonPrimitive(host(call, e.getAsString())) : e;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(hosted(call, x));
            }
            return a;
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
            o.add(x.getKey(), hosted(call, x.getValue()));
        }
        return o;
    }
}
