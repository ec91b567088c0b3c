// Part of the stand-in for the app's server (see StubServer): the user's cart lines (table "cart", filled
// by GoodsApi's GOODCARTADD) and the shop coupons (table "coupons") split into usable / unusable for an
// order amount.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CartApi implements StubServer.Module {

    @Override
    public void register(StubServer server) {
        server.api("goodcartaddlist", this::cartList);
        server.api("get_build_quan", this::buildCoupons);
        server.api("get_buildzucai_quan", this::goodsCoupons);
    }

    /** MyCartActivity: MyCartBean.data[], newest line first. */
    private Object cartList(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        int uid = user.get("id").getAsInt();
        List<JsonObject> rows = call.store.where("cart", r -> Orders.integer(r, "userId", -1) == uid);
        rows.sort((a, b) -> Integer.compare(Orders.integer(b, "id", 0), Orders.integer(a, "id", 0)));
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) {
            out.add(line(call, r));
        }
        return Replies.ok(out);
    }

    static JsonObject line(Call call, JsonObject r) {
        Store store = call.store;
        JsonObject goods = Orders.row(store, "materials", Orders.text(r, "shopGoodsId"));
        JsonObject spec = Orders.row(store, "specs", Orders.text(r, "specificationId"));
        String shopId = Orders.text(r, "shopId");
        if (shopId.isEmpty()) {
            shopId = Orders.shopIdOf(goods);
        }
        int count = Math.max(1, Orders.integer(r, "count", 1));
        double price = Orders.number(r, 0, "price");

        JsonObject o = new JsonObject();
        o.addProperty("shoppingCatId", Orders.integer(r, "id", 0));
        o.addProperty("select", false);
        o.addProperty("count", count);
        o.addProperty("price", price);
        o.addProperty("shopId", shopId.replaceAll("\\.0$", ""));
        o.addProperty("shopGoodsId", Orders.integer(r, "shopGoodsId", 0));
        o.addProperty("specificationId", Orders.integer(r, "specificationId", 0));
        o.addProperty("orderCouponStart", "0");
        o.addProperty("orderDiscountsMoney", 0);
        o.addProperty("cuponId", 0);
        o.addProperty("cuponName", "");
        o.addProperty("addTime", Orders.text(r, "addTime", "createTime", "time"));

        JsonObject shopGoods = new JsonObject();
        String img = Orders.text(r, "shopGoodsImg", "image", "img");
        shopGoods.addProperty("shopGoodsImg", img.isEmpty() ? Orders.image(call, goods) : Orders.url(call, img));
        String shopName = Orders.text(r, "corporateName", "shopName");
        shopGoods.addProperty("corporateName", shopName.isEmpty() ? Orders.shopName(store, shopId) : shopName);
        String goodsName = Orders.text(r, "shopGoodsName", "name");
        shopGoods.addProperty("shopGoodsName", goodsName.isEmpty() ? Orders.name(goods) : goodsName);
        o.add("shopGoods", shopGoods);

        JsonObject specification = new JsonObject();
        String specName = Orders.text(r, "specificationName");
        specification.addProperty("specificationName", specName.isEmpty() ? Orders.specName(spec) : specName);
        double unit = Orders.number(r, -1, "specificationPrice", "unitPrice");
        if (unit < 0) {
            unit = Orders.specPrice(spec);
        }
        if (unit < 0) {
            unit = Orders.round(price / count);
        }
        specification.addProperty("specificationPrice", unit);
        o.add("specification", specification);
        return o;
    }

    /** BuildOrderBefor / BuildAndCityOrder: QuanHomeBean.data.usable[] / unavailable[]. */
    private Object buildCoupons(Call call) {
        String shopId = call.str("disShopId");
        if (shopId == null || shopId.isEmpty()) {
            return Replies.fail(500, "缺少店铺");
        }
        double amount = call.number("disAfterMoney", 0);
        JsonArray usable = new JsonArray();
        JsonArray unavailable = new JsonArray();
        for (JsonObject c : coupons(call.store, shopId)) {
            (Orders.couponUsable(c, amount) ? usable : unavailable).add(discount(c));
        }
        JsonObject data = new JsonObject();
        data.add("usable", usable);
        data.add("unavailable", unavailable);
        return Replies.ok(data);
    }

    /** BuildCartOrder / BuildZucaiOrder / BuildZuLinOrder: QuanZhucaiBean.data[] of one kind (type 0 usable, 1 not). */
    private Object goodsCoupons(Call call) {
        String shopId = call.str("shopId");
        if (shopId == null || shopId.isEmpty()) {
            return Replies.fail(500, "缺少店铺");
        }
        if (call.integer("orderType", 0) == 2) {
            // a rental order names the rental item; its coupons are those of the rental's shop
            String owner = Orders.shopIdOf(Orders.row(call.store, "rentals", shopId));
            if (!owner.isEmpty()) {
                shopId = owner;
            }
        }
        boolean wantUsable = call.integer("type", 0) == 0;
        double amount = call.number("price", 0);
        JsonArray out = new JsonArray();
        for (JsonObject c : coupons(call.store, shopId)) {
            if (Orders.couponUsable(c, amount) == wantUsable) {
                JsonObject item = new JsonObject();
                item.addProperty("id", Orders.integer(c, "id", 0));
                item.addProperty("shopId", Orders.text(c, "shopId"));
                item.add("discountShop", discount(c));
                out.add(item);
            }
        }
        return Replies.ok(out);
    }

    /** The shop's coupons, the largest discount first. */
    static List<JsonObject> coupons(Store store, String shopId) {
        List<JsonObject> list = new ArrayList<>(store.where("coupons", c -> Orders.same(Orders.text(c, "shopId"), shopId)));
        list.sort((a, b) -> Double.compare(Orders.couponDiscount(b), Orders.couponDiscount(a)));
        return list;
    }

    /** A coupon in the discountShop shape the coupon adapters read. */
    static JsonObject discount(JsonObject c) {
        JsonObject d = new JsonObject();
        d.addProperty("disId", Orders.integer(c, "id", 0));
        d.addProperty("disName", Orders.text(c, "name"));
        d.addProperty("disMinusMoney", Orders.couponDiscount(c));
        d.addProperty("disAfterMoney", Orders.couponMinimum(c));
        d.addProperty("disBeginTime", Orders.couponBegin(c));
        d.addProperty("disOverTime", Orders.couponEnd(c));
        d.addProperty("disShopId", Orders.text(c, "shopId"));
        return d;
    }
}
