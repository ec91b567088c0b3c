// Part of the stand-in for the app's server (see StubServer): the pages of one service (GoodsBuildActivity),
// one material (GoodInfZuCaiActivity) and one shop (ShopActivity), and adding a material to the user's
// cart (GOODCARTADD → table "cart", listed by CartApi).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static stubserver.CatalogApi.blank;
import static stubserver.CatalogApi.host;
import static stubserver.CatalogApi.integer;
import static stubserver.CatalogApi.number;
import static stubserver.CatalogApi.same;
import static stubserver.CatalogApi.text;

final class GoodsApi implements StubServer.Module {

    @Override
    public void register(StubServer server) {
        // a service (construction / repair / same-city)
        server.api("get_good_info", this::serviceInfo);
        server.api("get_good_banner", call -> images(call, "services", call.str("shopId"), "商品不存在"));
        server.api("get_good_type", call -> specs(call, "services", CatalogApi.SERVICE, call.str("shopId")));
        server.api("get_good_youhuiquan", call -> CatalogApi.coupons(call, call.str("disShopId")));
        server.api("get_good_tese", this::features);
        // a material (building material / home goods)
        server.api("get_buildzhucai_info", this::materialInfo);
        server.api("get_banner_zucai", call -> images(call, "materials", call.str("shopId"), "商品不存在"));
        server.api("get_buildzucai_type", call -> specs(call, "materials", CatalogApi.MATERIAL, call.str("shopId")));
        server.api("get_build_youhuiquan", call -> CatalogApi.coupons(call, call.str("disShopId")));
        server.api("goodcartadd", this::addToCart);
        // a shop
        server.api("shop_list", this::shopMaterials);
        server.api("shop_list_build", this::shopServices);
    }

    /** GET_GOOD_INFO {id}: BuildGoodsBean.data (a GoodBean.DataBean). */
    private Object serviceInfo(Call call) {
        JsonObject s = find(call, "services", call.str("id"));
        if (s == null) {
            return Replies.fail(404, "商品不存在");
        }
        return Replies.ok(CatalogApi.serviceView(call, s));
    }

    /** GET_GOOD_BANNER / GET_BANNER_ZUCAI: the item's images as [{shopImage}]. */
    private Object images(Call call, String table, String id, String missing) {
        JsonObject row = find(call, table, id);
        if (row == null) {
            return Replies.fail(404, missing);
        }
        return Replies.ok(CatalogApi.banner(call, row));
    }

    /** GET_GOOD_TYPE / GET_BUILDZUCAI_TYPE: the item's specifications with price and stock. */
    private Object specs(Call call, String table, String kind, String id) {
        if (find(call, table, id) == null) {
            return Replies.fail(404, "商品不存在");
        }
        return Replies.ok(CatalogApi.specs(call, kind, id));
    }

    /** GET_GOOD_TESE {constructionId: the shop}: TeseSeverBean.data, with the shop's construction cases. */
    private Object features(Call call) {
        String shopId = call.str("constructionId");
        JsonObject f = blank(shopId) ? null : call.store.find("features", "shopId", shopId);
        if (f == null) {
            return Replies.fail(404, "暂无服务信息");
        }
        JsonObject o = CatalogApi.hosted(call, f).getAsJsonObject();
        JsonArray cases = new JsonArray();
        for (JsonObject c : call.store.where("cases", c -> same(text(c, "shopId"), shopId))) {
            cases.add(CatalogApi.hosted(call, c));
        }
        o.add("constructionCase", cases);
        return Replies.ok(o);
    }

    /** GET_BUILDZHUCAI_INFO form {shopId: the material}: ZuCaiBean.data with funEnter (the shop). */
    private Object materialInfo(Call call) {
        JsonObject m = find(call, "materials", call.str("shopId"));
        if (m == null) {
            return Replies.fail(404, "商品不存在");
        }
        JsonObject o = CatalogApi.materialItem(call, m);
        o.addProperty("descrobe", text(m, "descrobe"));
        o.addProperty("secondaryCategoryId", integer(m, "secondaryCategoryId", 0));
        o.add("funEnter", CatalogApi.funEnter(call, CatalogApi.shop(call.store, text(m, "shopId"))));
        return Replies.ok(o);
    }

    /**
     * GOODCARTADD: GoodInfZuCaiActivity {shopId, shopGoodsId, specificationId, count, price (unit × count)} or
     * GoodInfoActivity {commodityInfoId, number} (the material's first specification in stock). Adds to the
     * user's line of the same material and specification, within the stock.
     */
    private Object addToCart(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        boolean byCommodity = blank(call.str("shopGoodsId")) && !blank(call.str("commodityInfoId"));
        String goodsId = byCommodity ? call.str("commodityInfoId") : call.str("shopGoodsId");
        int count = byCommodity ? call.integer("number", 1) : call.integer("count", 0);
        JsonObject m = find(call, "materials", goodsId);
        if (m == null) {
            return find(call, "services", goodsId) != null && byCommodity
                    ? Replies.fail(400, "服务类商品不能加入购物车，请直接下单") : Replies.fail(404, "商品不存在");
        }
        if (count < 1) {
            return Replies.fail(400, "请选择购买数量");
        }
        JsonObject spec = null;
        if (byCommodity && blank(call.str("specificationId"))) {
            for (JsonObject sp : call.store.where("specs", sp -> CatalogApi.MATERIAL.equals(text(sp, "kind"))
                    && same(text(sp, "ownerId"), goodsId) && integer(sp, "inventory", 0) > 0)) {
                spec = sp;
                break;
            }
            if (spec == null) {
                return Replies.fail(400, "库存不足");
            }
        } else {
            spec = call.store.find("specs", "id", call.str("specificationId"));
            if (spec == null || !CatalogApi.MATERIAL.equals(text(spec, "kind")) || !same(text(spec, "ownerId"), goodsId)) {
                return Replies.fail(400, "请选择规格");
            }
        }
        String sent = call.str("shopId");
        if (!blank(sent) && !same(sent, text(m, "shopId"))) {
            return Replies.fail(400, "商品不属于该店铺");
        }
        int userId = user.get("id").getAsInt();
        String specId = text(spec, "id");
        List<JsonObject> lines = call.store.where("cart", r -> integer(r, "userId", -1) == userId
                && same(text(r, "shopGoodsId"), goodsId) && same(text(r, "specificationId"), specId));
        JsonObject line = lines.isEmpty() ? null : lines.get(0);
        int total = count + (line == null ? 0 : integer(line, "count", 0));
        if (total > integer(spec, "inventory", 0)) {
            return Replies.fail(400, "库存不足");
        }
        double unit = number(spec, "specificationPrice");
        JsonObject shop = CatalogApi.shop(call.store, text(m, "shopId"));
        if (line == null) {
            line = new JsonObject();
            line.addProperty("id", call.store.nextId());
            line.addProperty("userId", userId);
            line.addProperty("shopId", integer(m, "shopId", 0));
            line.addProperty("shopGoodsId", integer(m, "id", 0));
            line.addProperty("specificationId", integer(spec, "id", 0));
            line.addProperty("count", total);
            line.addProperty("price", Math.round(unit * total * 100) / 100.0);
            line.addProperty("shopGoodsName", text(m, "shopGoodsName"));
            line.addProperty("shopGoodsImg", host(call, text(m, "shopGoodsImg")));
            line.addProperty("corporateName", text(shop, "corporateName"));
            line.addProperty("corporateLogo", host(call, text(shop, "corporateLogo")));
            line.addProperty("specificationName", text(spec, "specificationName"));
            line.addProperty("specificationPrice", unit);
            line.addProperty("specificationImage", host(call, text(spec, "specificationImage")));
            line.addProperty("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            call.store.insert("cart", line);
        } else {
            line.addProperty("count", total);
            line.addProperty("specificationPrice", unit);
            line.addProperty("price", Math.round(unit * total * 100) / 100.0);
        }
        java.util.Map<String, Object> reply = Replies.ok(line.deepCopy());
        reply.put("msg", "已加入购物车");
        return reply;
    }

    /** SHOP_LIST form {shopId}: ShopBean.data = the shop with its materials (shopGoods[]). */
    private Object shopMaterials(Call call) {
        String shopId = call.str("shopId");
        JsonObject shop = CatalogApi.shop(call.store, shopId);
        if (shop == null) {
            return Replies.fail(404, "店铺不存在");
        }
        List<JsonObject> goods = call.store.where("materials", m -> same(text(m, "shopId"), shopId));
        goods.sort(CatalogApi.order(3, "price"));
        JsonArray items = new JsonArray();
        for (JsonObject m : goods) {
            items.add(CatalogApi.materialItem(call, m));
        }
        JsonObject o = CatalogApi.funEnter(call, shop);
        o.add("shopGoods", items);
        return Replies.ok(o);
    }

    /** SHOP_LIST_BUILD {enterId}: ShopBeanTwo.data = the shop with its services (shopConstruction[]). */
    private Object shopServices(Call call) {
        String shopId = call.str("enterId");
        JsonObject shop = CatalogApi.shop(call.store, shopId);
        if (shop == null) {
            return Replies.fail(404, "店铺不存在");
        }
        List<JsonObject> services = call.store.where("services", s -> same(text(s, "shopId"), shopId));
        services.sort(CatalogApi.order(3, "price"));
        JsonArray items = new JsonArray();
        for (JsonObject s : services) {
            items.add(CatalogApi.serviceView(call, s));
        }
        JsonObject o = CatalogApi.funEnter(call, shop);
        o.add("shopConstruction", items);
        return Replies.ok(o);
    }

    private static JsonObject find(Call call, String table, String id) {
        return blank(id) ? null : call.store.find(table, "id", id);
    }
}
