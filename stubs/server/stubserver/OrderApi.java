// Part of the stand-in for the app's server (see StubServer): the user's orders that PayApi stored (table
// "orders", see Orders for the state numbering) listed by kind and state, and the moves the order screens
// ask for: confirm receipt, return / after-sales requests. Seeded with a few orders of user 1
// (seed-orders.json).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class OrderApi implements StubServer.Module {

    @Override
    public void register(StubServer server) {
        server.store.seed("/seed-orders.json");
        server.api("my_order", this::goodsOrders);
        server.api("good_order_shouhuo", this::confirmGoods);
        server.api("good_order_tuihuo", this::returnGoods);
        server.api("my_order_build", this::constructionOrders);
        server.api("my_order_zulin", this::rentalOrders);
        server.api("good_order_zulin_tuihuo", this::rentalAfterSales);
        server.api("my_order_city", this::cityOrders);
        server.api("good_order_shouhuo_city", this::confirmCity);
    }

    // ---- goods and cart orders -------------------------------------------------------------

    /** MyOrderActivity (orderStart 1..4) / MyAfterSalesActivity (4): MyOrderBean.data[]. */
    private Object goodsOrders(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        int state = call.integer("orderStart", Orders.GOODS_UNPAID);
        JsonArray out = new JsonArray();
        for (JsonObject o : Orders.ofUser(call.store, user, o -> isGoods(o) && Orders.integer(o, "state", -1) == state)) {
            out.add(goodsView(call, o));
        }
        return Replies.ok(out);
    }

    private static boolean isGoods(JsonObject o) {
        String k = Orders.text(o, "kind");
        return Orders.GOODS.equals(k) || Orders.CART.equals(k);
    }

    static JsonObject goodsView(Call call, JsonObject o) {
        JsonObject v = base(call, o);
        v.addProperty("orderShopId", Orders.integer(o, "id", 0));
        v.addProperty("orderStart", Orders.integer(o, "state", 0));
        JsonObject first = firstLine(o);
        v.addProperty("shopGoodsId", Orders.integer(first, "itemId", 0));
        v.addProperty("shopGoodsName", Orders.text(first, "name"));
        v.addProperty("shopGoodsImg", Orders.url(call, Orders.text(first, "image")));
        v.addProperty("orderReceive", Orders.integer(o, "orderReceive", 0));
        v.addProperty("receiveName", Orders.text(o, "receiveName"));
        v.addProperty("phone", Orders.text(o, "phone"));
        v.addProperty("customerAddressId", Orders.integer(o, "customerAddressId", 0));
        v.addProperty("customerAddress", Orders.text(o, "address"));
        v.addProperty("statusImg", Orders.url(call, Orders.text(o, "statusImg")));
        v.addProperty("salesText", Orders.text(o, "salesText"));
        v.addProperty("salesImg", Orders.url(call, Orders.text(o, "salesImg")));
        v.addProperty("salesTime", Orders.text(o, "salesTime"));
        return v;
    }

    /** GOOD_ORDER_SHOUHUO form {orderShopId}: a paid goods order is received (2 -> 3). */
    private Object confirmGoods(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        JsonObject o = Orders.ofUser(call.store, user, call.integer("orderShopId", -1), Orders.GOODS, Orders.CART);
        if (o == null) {
            return Replies.fail(500, "订单不存在");
        }
        switch (Orders.integer(o, "state", -1)) {
            case Orders.GOODS_PAID:
                o.addProperty("state", Orders.GOODS_RECEIVED);
                o.addProperty("receiptTime", Orders.now());
                return Replies.okMsg("已确认收货");
            case Orders.GOODS_UNPAID:
                return Replies.fail(500, "订单未支付");
            case Orders.GOODS_RECEIVED:
                return Replies.fail(500, "订单已确认收货");
            default:
                return Replies.fail(500, "订单售后中");
        }
    }

    /** GOOD_ORDER_TUIHUO {orderShopId, orderStart 4, salesText, salesImg}: a paid order goes to after-sales. */
    private Object returnGoods(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        JsonObject o = Orders.ofUser(call.store, user, call.integer("orderShopId", -1), Orders.GOODS, Orders.CART);
        if (o == null) {
            return Replies.fail(500, "订单不存在");
        }
        if (call.integer("orderStart", Orders.GOODS_AFTER_SALES) != Orders.GOODS_AFTER_SALES) {
            return Replies.fail(500, "不支持的操作");
        }
        String reason = call.str("salesText");
        if (reason == null || reason.trim().isEmpty()) {
            return Replies.fail(500, "请填写申请理由");
        }
        int state = Orders.integer(o, "state", -1);
        if (state == Orders.GOODS_UNPAID) {
            return Replies.fail(500, "订单未支付，不能申请退货");
        }
        if (state == Orders.GOODS_AFTER_SALES) {
            return Replies.fail(500, "已提交过售后申请");
        }
        o.addProperty("stateBeforeSales", state);
        o.addProperty("state", Orders.GOODS_AFTER_SALES);
        o.addProperty("salesText", reason.trim());
        String img = call.str("salesImg");
        o.addProperty("salesImg", img == null || "null".equals(img) ? "" : img.trim());
        o.addProperty("salesTime", Orders.now());
        return Replies.okMsg("退货申请已提交");
    }

    // ---- construction ------------------------------------------------------------------------

    /** MyBuildOrderActivity (GET): MyOrderBuildBean.data.underway[] / completed[]. */
    private Object constructionOrders(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        JsonArray underway = new JsonArray();
        JsonArray completed = new JsonArray();
        for (JsonObject o : Orders.ofUser(call.store, user, o -> Orders.CONSTRUCTION.equals(Orders.text(o, "kind")))) {
            JsonObject v = base(call, o);
            JsonObject plan = PayApi.plan(o);
            for (String k : plan.keySet()) {
                if (!v.has(k)) {
                    v.add(k, plan.get(k));
                }
            }
            v.addProperty("orderConstructionFromId", Orders.integer(o, "id", 0));
            v.addProperty("planId", Orders.integer(plan, "id", 0));
            JsonObject first = firstLine(o);
            v.addProperty("productName", Orders.text(first, "name"));
            v.addProperty("productImage", Orders.url(call, Orders.text(first, "image")));
            (Orders.integer(o, "state", 0) == Orders.BUILD_DONE ? completed : underway).add(v);
        }
        JsonObject data = new JsonObject();
        data.add("underway", underway);
        data.add("completed", completed);
        return Replies.ok(data);
    }

    // ---- rental ------------------------------------------------------------------------------

    /** MyZulinOrderActivity {orderStart 0 | 1 | 5}: MyOrderZulinBean.data[]. */
    private Object rentalOrders(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        int state = call.integer("orderStart", Orders.RENTAL_UNPAID);
        JsonArray out = new JsonArray();
        for (JsonObject o : Orders.ofUser(call.store, user,
                o -> Orders.RENTAL.equals(Orders.text(o, "kind")) && Orders.integer(o, "state", -1) == state)) {
            JsonObject v = base(call, o);
            JsonObject first = firstLine(o);
            v.addProperty("rentOrderId", Orders.integer(o, "id", 0));
            v.addProperty("orderShopId", Orders.integer(o, "orderShopId", 0));
            v.addProperty("orderStart", Orders.integer(o, "state", 0));
            v.addProperty("rentId", Orders.integer(first, "itemId", 0));
            v.addProperty("rentName", Orders.text(first, "name"));
            v.addProperty("rentImgUrl", Orders.url(call, Orders.text(first, "image")));
            v.addProperty("shopPledge", Orders.number(o, 0, "shopPledge"));
            v.addProperty("orderName", Orders.text(o, "orderName"));
            v.addProperty("orderPhone", Orders.text(o, "orderPhone"));
            v.addProperty("userCountId", Orders.integer(o, "userCountId", 0));
            v.addProperty("afterType", Orders.text(o, "afterType"));
            v.addProperty("afterIssueText", Orders.text(o, "afterIssueText"));
            v.addProperty("afterIssueImg", Orders.url(call, Orders.text(o, "afterIssueImg")));
            v.addProperty("afterTime", Orders.text(o, "afterTime"));
            v.add("renewals", o.has("renewals") ? o.get("renewals").deepCopy() : new JsonArray());
            out.add(v);
        }
        return Replies.ok(out);
    }

    /**
     * GOOD_ORDER_ZULIN_TUIHUO {afterShopType: rent order id, afterShopId: its orderShopId, afterType 1|0,
     * afterIssueText, afterIssueImg}: a rental being rented goes to after-sales (1 -> 5).
     */
    private Object rentalAfterSales(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        JsonObject o = Orders.ofUser(call.store, user, call.integer("afterShopType", -1), Orders.RENTAL);
        String shop = call.str("afterShopId");
        if (o == null || shop != null && !shop.isEmpty() && !Orders.same(shop, Orders.text(o, "orderShopId"))) {
            return Replies.fail(500, "订单不存在");
        }
        String reason = call.str("afterIssueText");
        if (reason == null || reason.trim().isEmpty()) {
            return Replies.fail(500, "请填写申请理由");
        }
        int state = Orders.integer(o, "state", -1);
        if (state == Orders.RENTAL_UNPAID) {
            return Replies.fail(500, "订单未支付，不能申请售后");
        }
        if (state == Orders.RENTAL_AFTER_SALES) {
            return Replies.fail(500, "已提交过售后申请");
        }
        o.addProperty("state", Orders.RENTAL_AFTER_SALES);
        o.addProperty("afterType", String.valueOf(call.integer("afterType", 0)));
        o.addProperty("afterIssueText", reason.trim());
        String img = call.str("afterIssueImg");
        o.addProperty("afterIssueImg", img == null || "null".equals(img) ? "" : img.trim());
        o.addProperty("afterTime", Orders.now());
        return Replies.okMsg("申请已提交");
    }

    // ---- same-city ---------------------------------------------------------------------------

    /** MyCityOrderActivity: MyCityBean.data.notPay[] / noReceipt[] / receipt[]. */
    private Object cityOrders(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        JsonArray notPay = new JsonArray();
        JsonArray noReceipt = new JsonArray();
        JsonArray receipt = new JsonArray();
        for (JsonObject o : Orders.ofUser(call.store, user, o -> Orders.CITY.equals(Orders.text(o, "kind")))) {
            JsonObject v = base(call, o);
            JsonObject first = firstLine(o);
            v.addProperty("shopConstructionId", Orders.integer(first, "itemId", 0));
            v.addProperty("productName", Orders.text(first, "name"));
            v.addProperty("productImage", Orders.url(call, Orders.text(first, "image")));
            v.addProperty("name", Orders.text(o, "receiveName"));
            v.addProperty("phoneNum", Orders.text(o, "phone"));
            int state = Orders.integer(o, "state", -1);
            v.addProperty("receiptStatus", state == Orders.CITY_RECEIVED ? 1 : 0);
            (state == Orders.CITY_UNPAID ? notPay : state == Orders.CITY_NOT_RECEIVED ? noReceipt : receipt).add(v);
        }
        JsonObject data = new JsonObject();
        data.add("notPay", notPay);
        data.add("noReceipt", noReceipt);
        data.add("receipt", receipt);
        return Replies.ok(data);
    }

    /** GOOD_ORDER_SHOUHUO_CITY {id, receiptStatus 1}: a paid same-city order is received (1 -> 2). */
    private Object confirmCity(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        JsonObject o = Orders.ofUser(call.store, user, call.integer("id", -1), Orders.CITY);
        if (o == null) {
            return Replies.fail(500, "订单不存在");
        }
        if (call.integer("receiptStatus", 1) != 1) {
            return Replies.fail(500, "不支持的操作");
        }
        int state = Orders.integer(o, "state", -1);
        if (state == Orders.CITY_UNPAID) {
            return Replies.fail(500, "订单未支付");
        }
        if (state == Orders.CITY_RECEIVED) {
            return Replies.fail(500, "订单已确认收货");
        }
        o.addProperty("state", Orders.CITY_RECEIVED);
        o.addProperty("receiptTime", Orders.now());
        return Replies.okMsg("已确认收货");
    }

    // ---- shared shape ------------------------------------------------------------------------

    private static JsonObject firstLine(JsonObject o) {
        JsonArray lines = o.has("lines") ? o.getAsJsonArray("lines") : new JsonArray();
        return lines.size() == 0 ? new JsonObject() : lines.get(0).getAsJsonObject();
    }

    /** Fields every order row answers with: ids, state, shop, amounts, times and the lines. */
    private static JsonObject base(Call call, JsonObject o) {
        JsonObject v = new JsonObject();
        v.addProperty("id", Orders.integer(o, "id", 0));
        v.addProperty("kind", Orders.text(o, "kind"));
        v.addProperty("orderNumber", Orders.text(o, "orderNumber"));
        v.addProperty("state", Orders.integer(o, "state", 0));
        v.addProperty("stateText", Orders.stateText(o));
        v.addProperty("addTime", Orders.text(o, "addTime"));
        v.addProperty("payTime", Orders.text(o, "payTime"));
        v.addProperty("payType", Orders.text(o, "payType"));
        String shopId = Orders.text(o, "shopId");
        v.addProperty("shopId", (int) Orders.parse(shopId, 0));
        v.addProperty("corporateName", Orders.shopName(call.store, shopId));
        v.addProperty("corporateLogo", Orders.shopLogo(call, shopId));
        JsonObject first = firstLine(o);
        v.addProperty("specificationId", Orders.integer(first, "specificationId", 0));
        v.addProperty("specificationName", Orders.text(first, "specificationName"));
        v.addProperty("specificationPrice", Orders.number(first, 0, "unitPrice"));
        v.addProperty("orderRentNum", Orders.integer(o, "orderRentNum", 0));
        v.addProperty("orderMoney", Orders.number(o, 0, "orderMoney"));
        v.addProperty("orderCouponStart", Orders.integer(o, "orderCouponStart", 0));
        v.addProperty("cuponId", Orders.integer(o, "cuponId", 0));
        v.addProperty("orderDiscountsMoney", Orders.number(o, 0, "orderDiscountsMoney"));
        v.addProperty("orderPayMoney", Orders.number(o, 0, "orderPayMoney"));
        JsonArray lines = new JsonArray();
        if (o.has("lines")) {
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject x = new JsonObject();
                x.addProperty("itemId", Orders.integer(l, "itemId", 0));
                x.addProperty("name", Orders.text(l, "name"));
                x.addProperty("image", Orders.url(call, Orders.text(l, "image")));
                x.addProperty("specificationId", Orders.integer(l, "specificationId", 0));
                x.addProperty("specificationName", Orders.text(l, "specificationName"));
                x.addProperty("specificationPrice", Orders.number(l, 0, "unitPrice"));
                x.addProperty("count", Orders.integer(l, "count", 0));
                x.addProperty("price", Orders.number(l, 0, "price"));
                x.addProperty("cuponId", Orders.integer(l, "cuponId", 0));
                x.addProperty("discount", Orders.number(l, 0, "discount"));
                x.addProperty("payMoney", Orders.number(l, 0, "payMoney"));
                x.addProperty("corporateName", Orders.text(l, "corporateName"));
                lines.add(x);
            }
        }
        v.add("lines", lines);
        return v;
    }
}
