// Part of the stand-in for the app's server (see StubServer): placing orders (goods, cart, rental,
// same-city, construction) into the "orders" table, WeChat prepay records of this stand-in's own making
// (WeChat can't pay here: orders stay unpaid until markPaid), bank-transfer vouchers, and the
// instalments of construction orders. Bank and WeChat merchant details come from seed-pay.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public final class PayApi implements StubServer.Module {

    private static volatile Store store;

    @Override
    public void register(StubServer server) {
        store = server.store;
        server.store.seed("/seed-pay.json");
        server.api("good_hang", this::bank);
        server.api("goodorder", this::goodsOrder);
        server.api("good_pingzheng", this::goodsOrder);
        server.api("goodorder_cart", this::cartOrder);
        server.api("good_pingzheng_cart", this::cartOrder);
        server.api("goodorder_zulin", this::rentalOrder);
        server.api("goodorder_zulin_order", this::rentalPay);
        server.api("goodorder_city", this::cityOrder);
        server.api("goodorder_city_order", this::cityPay);
        server.api("goodorder_order", this::constructionOrder);
        server.api("good_order_state", this::constructionState);
        server.api("good_order_passwodr", this::payPassword);
        server.api("good_order_post", this::instalment);
    }

    /**
     * For a test: what WeChat's payment notice would do. Moves the order from unpaid to paid (goods and
     * cart 1 -> 2, rental 0 -> 1 or a pending renewal added, same-city 0 -> 1). False when there is no
     * such order or nothing to pay.
     */
    public static boolean markPaid(int orderId) {
        Store s = store;
        if (s == null) {
            return false;
        }
        synchronized (s) {
            JsonObject o = s.find(Orders.TABLE, "id", orderId);
            if (o == null) {
                return false;
            }
            int state = Orders.integer(o, "state", -1);
            switch (Orders.text(o, "kind")) {
                case Orders.GOODS:
                case Orders.CART:
                    if (state != Orders.GOODS_UNPAID) {
                        return false;
                    }
                    o.addProperty("state", Orders.GOODS_PAID);
                    break;
                case Orders.CITY:
                    if (state != Orders.CITY_UNPAID) {
                        return false;
                    }
                    o.addProperty("state", Orders.CITY_NOT_RECEIVED);
                    break;
                case Orders.RENTAL:
                    if (state == Orders.RENTAL_UNPAID) {
                        o.addProperty("state", Orders.RENTAL_RENTING);
                    } else if (state == Orders.RENTAL_RENTING && o.has("renewal")) {
                        JsonObject r = o.remove("renewal").getAsJsonObject();
                        r.addProperty("payTime", Orders.now());
                        if (!o.has("renewals")) {
                            o.add("renewals", new JsonArray());
                        }
                        o.getAsJsonArray("renewals").add(r);
                        o.addProperty("paidMoney", Orders.round(Orders.number(o, 0, "paidMoney") + Orders.number(r, 0, "amount")));
                        o.addProperty("payTime", Orders.now());
                        return true;
                    } else {
                        return false;
                    }
                    break;
                default:
                    return false;
            }
            o.addProperty("payTime", Orders.now());
            o.addProperty("paidMoney", Orders.number(o, 0, "orderPayMoney"));
            return true;
        }
    }

    /** OrderInfo / BuildOrder: BankBean.data, the account to transfer to. */
    private Object bank(Call call) {
        JsonObject b = Orders.setting(call.store, "payBank");
        JsonObject o = new JsonObject();
        o.addProperty("bankNumber", Orders.text(b, "bankNumber"));
        o.addProperty("bankAccount", Orders.text(b, "bankAccount"));
        o.addProperty("bankWhere", Orders.text(b, "bankWhere"));
        return Replies.ok(o);
    }

    // ---- goods and cart orders -------------------------------------------------------------

    /**
     * GOODORDER (WeChat) / GOOD_PINGZHENG (bank voucher). Bodies: OrderInfo's full order; MyCart's
     * {shoppingCartId: "id,id"}; GoodInfo's {num, commodityInfoId}.
     */
    private Object goodsOrder(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        boolean voucher = call.path.endsWith("good_pingzheng");
        if (call.str("shoppingCartId") != null) {
            return fromCart(call, user, voucher);
        }
        boolean simple = call.str("commodityInfoId") != null;
        String itemId = simple ? call.str("commodityInfoId") : call.str("shopId");
        int count = simple ? call.integer("num", 0) : call.integer("orderRentNum", 0);
        Object line = goodsLine(call, itemId, simple ? null : call.str("specificationId"), count);
        if (line instanceof String) {
            return Replies.fail(500, (String) line);
        }
        JsonObject l = (JsonObject) line;
        String funId = call.str("funId");
        if (!simple && funId != null && !Orders.same(funId, Orders.text(l, "shopId"))) {
            return Replies.fail(500, "商品不属于该店铺");
        }
        String problem = coupon(call.store, l, call.integer("orderCouponStart", 0), call.str("cuponId"));
        if (problem != null) {
            return Replies.fail(500, problem);
        }
        JsonObject order = Orders.newOrder(call.store, user, Orders.GOODS, Orders.GOODS_UNPAID);
        order.getAsJsonArray("lines").add(l);
        problem = simple
                ? defaultAddress(call.store, user, order)
                : receiving(call.store, user, order, call.integer("orderReceive", 0), call.str("customerAddressId"),
                call.str("receiveName"), call.str("phone"));
        if (problem != null) {
            return Replies.fail(500, problem);
        }
        return place(call, order, voucher, call.str("statusImg"));
    }

    /** The dead MyCart.upBuy body: an order of the user's cart lines "id,id,...". */
    private Object fromCart(Call call, JsonObject user, boolean voucher) {
        JsonObject order = Orders.newOrder(call.store, user, Orders.CART, Orders.GOODS_UNPAID);
        for (String id : call.str("shoppingCartId").split(",")) {
            JsonObject c = cartRow(call.store, user, id.trim());
            if (c == null) {
                return Replies.fail(500, "购物车商品不存在或已下单");
            }
            Object line = goodsLine(call, Orders.text(c, "shopGoodsId"), Orders.text(c, "specificationId"), Orders.integer(c, "count", 1));
            if (line instanceof String) {
                return Replies.fail(500, (String) line);
            }
            ((JsonObject) line).addProperty("shoppingCartId", Orders.integer(c, "id", 0));
            coupon(call.store, (JsonObject) line, 0, null);
            order.getAsJsonArray("lines").add((JsonObject) line);
        }
        if (order.getAsJsonArray("lines").size() == 0) {
            return Replies.fail(500, "请选择商品");
        }
        String problem = defaultAddress(call.store, user, order);
        if (problem != null) {
            return Replies.fail(500, problem);
        }
        return place(call, order, voucher, call.str("statusImg"));
    }

    /** GOODORDER_CART / GOOD_PINGZHENG_CART: orderShopFroms, one JSON string per cart line. */
    private Object cartOrder(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        boolean voucher = call.path.endsWith("good_pingzheng_cart");
        JsonArray forms = forms(call);
        if (forms == null || forms.size() == 0) {
            return Replies.fail(500, "请选择商品");
        }
        JsonObject order = Orders.newOrder(call.store, user, Orders.CART, Orders.GOODS_UNPAID);
        JsonObject first = null;
        String statusImg = null;
        for (JsonElement e : forms) {
            JsonObject f;
            try {
                f = e.isJsonPrimitive() ? JsonParser.parseString(e.getAsString()).getAsJsonObject() : e.getAsJsonObject();
            } catch (RuntimeException bad) {
                return Replies.fail(500, "订单数据有误");
            }
            first = first == null ? f : first;
            String cartId = Orders.text(f, "shopCatId").trim();
            JsonObject c = null;
            if (!cartId.isEmpty() && !"0".equals(cartId)) {
                c = cartRow(call.store, user, cartId);
                if (c == null) {
                    return Replies.fail(500, "购物车商品不存在或已下单");
                }
            }
            Object line = goodsLine(call, Orders.text(f, "shopId"), Orders.text(f, "specificationId"), Orders.integer(f, "orderRentNum", 0));
            if (line instanceof String) {
                return Replies.fail(500, (String) line);
            }
            JsonObject l = (JsonObject) line;
            if (!Orders.text(f, "funId").isEmpty() && !Orders.same(Orders.text(f, "funId"), Orders.text(l, "shopId"))) {
                return Replies.fail(500, "商品不属于该店铺");
            }
            if (c != null) {
                l.addProperty("shoppingCartId", Orders.integer(c, "id", 0));
            }
            String problem = coupon(call.store, l, Orders.integer(f, "orderCouponStart", 0), Orders.text(f, "cuponId"));
            if (problem != null) {
                return Replies.fail(500, problem);
            }
            order.getAsJsonArray("lines").add(l);
            if (statusImg == null && !Orders.text(f, "statusImg").isEmpty()) {
                statusImg = Orders.text(f, "statusImg");
            }
        }
        String problem = receiving(call.store, user, order, Orders.integer(first, "orderReceive", 0),
                Orders.text(first, "customerAddressId"), Orders.text(first, "receiveName"), Orders.text(first, "phone"));
        if (problem != null) {
            return Replies.fail(500, problem);
        }
        return place(call, order, voucher, statusImg);
    }

    private static JsonArray forms(Call call) {
        if (call.json != null && call.json.has("orderShopFroms") && call.json.get("orderShopFroms").isJsonArray()) {
            return call.json.getAsJsonArray("orderShopFroms");
        }
        String s = call.str("orderShopFroms");
        try {
            JsonElement e = s == null ? null : JsonParser.parseString(s);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (RuntimeException bad) {
            return null;
        }
    }

    private static JsonObject cartRow(Store store, JsonObject user, String id) {
        JsonObject c = store.find("cart", "id", id);
        return c != null && Orders.integer(c, "userId", -1) == user.get("id").getAsInt() ? c : null;
    }

    /** One line of a goods order (material item, spec, count), or an error message. */
    private static Object goodsLine(Call call, String itemId, String specId, int count) {
        return itemLine(call, "materials", "material", "商品不存在", "shopGoodsImg", itemId, specId, count);
    }

    /** One line of an order for a row of the table (its spec of the kind, count), or an error message. */
    private static Object itemLine(Call call, String table, String kind, String missing, String imageField,
                                   String itemId, String specId, int count) {
        JsonObject item = Orders.row(call.store, table, itemId);
        if (item == null) {
            return missing;
        }
        JsonObject spec = null;
        if (given(specId)) {
            spec = Orders.spec(call.store, specId, kind, Orders.text(item, "id"));
            if (spec == null) {
                return "请选择规格";
            }
        }
        if (count < 1) {
            return "购买数量有误";
        }
        if (spec != null && spec.has("inventory") && Orders.integer(spec, "inventory", 0) < count) {
            return "库存不足";
        }
        double unit = spec != null ? Orders.specPrice(spec) : Orders.number(item, 0, "price");
        String shopId = Orders.shopIdOf(item);
        JsonObject l = new JsonObject();
        l.addProperty("itemId", Orders.integer(item, "id", 0));
        l.addProperty("shopId", shopId);
        l.addProperty("specificationId", spec == null ? 0 : Orders.integer(spec, "id", 0));
        l.addProperty("count", count);
        l.addProperty("unitPrice", unit);
        l.addProperty("price", Orders.round(unit * count));
        l.addProperty("name", Orders.name(item));
        l.addProperty("image", Orders.text(item, imageField, "image"));
        l.addProperty("specificationName", Orders.specName(spec));
        l.addProperty("corporateName", Orders.shopName(call.store, shopId));
        return l;
    }

    /** Applies the coupon a line names (when couponStart is 1): discount and amount to pay. */
    private static String coupon(Store store, JsonObject line, int couponStart, String couponId) {
        double price = Orders.number(line, 0, "price");
        double discount = 0;
        if (couponStart == 1 && given(couponId)) {
            Object r = Orders.checkCoupon(store, couponId, Orders.text(line, "shopId"), price);
            if (r instanceof String) {
                return (String) r;
            }
            discount = (Double) r;
            line.addProperty("cuponId", (int) Orders.parse(couponId, 0));
        } else {
            line.addProperty("cuponId", 0);
        }
        line.addProperty("orderCouponStart", discount > 0 ? 1 : 0);
        line.addProperty("discount", discount);
        line.addProperty("payMoney", Orders.round(Math.max(0, price - discount)));
        return null;
    }

    /** Delivery (0: one of the user's addresses) or pickup (1: a name), or an error message. */
    private static String receiving(Store store, JsonObject user, JsonObject order, int receive, String addressId,
                                    String name, String phone) {
        order.addProperty("orderReceive", receive == 1 ? 1 : 0);
        if (receive == 1) {
            if (name == null || name.trim().isEmpty()) {
                return "请填写提货人姓名";
            }
            order.addProperty("receiveName", name.trim());
            order.addProperty("phone", phone == null ? "" : phone.trim());
            return null;
        }
        JsonObject a = AddressApi.find(store, user, (int) Orders.parse(addressId, -1));
        if (a == null) {
            return "请选择收货地址！";
        }
        order.addProperty("customerAddressId", Orders.integer(a, "id", 0));
        order.addProperty("address", Orders.addressText(a));
        order.addProperty("receiveName", Orders.text(a, "name"));
        order.addProperty("phone", Orders.text(a, "telephone"));
        return null;
    }

    private static String defaultAddress(Store store, JsonObject user, JsonObject order) {
        for (JsonObject a : AddressApi.of(store, user)) {
            return receiving(store, user, order, 0, Orders.text(a, "id"), null, null);
        }
        return "请先添加收货地址";
    }

    /** Stores a goods/cart order: WeChat -> unpaid with a prepay record; voucher -> paid, awaiting delivery. */
    private static Object place(Call call, JsonObject order, boolean voucher, String statusImg) {
        JsonArray lines = order.getAsJsonArray("lines");
        int count = 0;
        double price = 0;
        double discount = 0;
        double pay = 0;
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject();
            count += Orders.integer(l, "count", 0);
            price += Orders.number(l, 0, "price");
            discount += Orders.number(l, 0, "discount");
            pay += Orders.number(l, 0, "payMoney");
        }
        JsonObject first = lines.get(0).getAsJsonObject();
        order.addProperty("shopId", Orders.text(first, "shopId"));
        order.addProperty("orderRentNum", count);
        order.addProperty("orderMoney", Orders.round(price));
        order.addProperty("orderDiscountsMoney", Orders.round(discount));
        order.addProperty("orderPayMoney", Orders.round(pay));
        order.addProperty("orderCouponStart", discount > 0 ? 1 : 0);
        order.addProperty("cuponId", Orders.integer(first, "cuponId", 0));
        if (voucher) {
            if (statusImg == null || statusImg.trim().isEmpty() || "null".equals(statusImg)) {
                return Replies.fail(500, "请上传凭证");
            }
            order.addProperty("statusImg", statusImg.trim());
            order.addProperty("payType", "bank");
            order.addProperty("state", Orders.GOODS_PAID);
            order.addProperty("payTime", Orders.now());
            order.addProperty("paidMoney", Orders.round(pay));
        }
        Orders.save(call.store, order);
        // the lines that were checked out leave the cart
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject();
            if (l.has("shoppingCartId")) {
                JsonObject c = call.store.find("cart", "id", Orders.integer(l, "shoppingCartId", 0));
                if (c != null) {
                    call.store.remove("cart", c);
                }
            }
        }
        if (voucher) {
            return reply(Orders.integer(order, "id", 0), "凭证已提交，等待商家发货");
        }
        return reply(Orders.prepay(call.store, order, pay), "下单成功");
    }

    // ---- rental ------------------------------------------------------------------------------

    /** GOODORDER_ZULIN: a rental order of the rental spec orderShopId; answers its id (ZulinOrderBean). */
    private Object rentalOrder(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        JsonObject spec = Orders.spec(call.store, call.str("orderShopId"), "rental", null);
        if (spec == null) {
            return Replies.fail(500, "请选择规格");
        }
        JsonObject rental = Orders.row(call.store, "rentals", Orders.text(spec, "ownerId"));
        if (rental == null) {
            return Replies.fail(500, "租赁商品不存在");
        }
        int count = call.integer("orderRentNum", 0);
        if (count < 1) {
            return Replies.fail(500, "租赁数量有误");
        }
        if (spec.has("inventory") && Orders.integer(spec, "inventory", 0) < count) {
            return Replies.fail(500, "库存不足");
        }
        String name = call.str("orderName");
        if (name == null || name.trim().isEmpty()) {
            return Replies.fail(500, "请填写联系人");
        }
        String shopId = Orders.shopIdOf(rental);
        double unit = Orders.specPrice(spec);
        double pledge = Orders.number(spec, 0, "shopPledge");
        double price = unit * count + pledge;
        double discount = 0;
        String couponId = call.str("orderCouponId");
        if (given(couponId)) {
            Object r = Orders.checkCoupon(call.store, couponId, shopId, price);
            if (r instanceof String) {
                return Replies.fail(500, (String) r);
            }
            discount = (Double) r;
        }
        JsonObject order = Orders.newOrder(call.store, user, Orders.RENTAL, Orders.RENTAL_UNPAID);
        JsonObject l = new JsonObject();
        l.addProperty("itemId", Orders.integer(rental, "id", 0));
        l.addProperty("shopId", shopId);
        l.addProperty("specificationId", Orders.integer(spec, "id", 0));
        l.addProperty("count", count);
        l.addProperty("unitPrice", unit);
        l.addProperty("pledge", pledge);
        l.addProperty("price", Orders.round(price));
        l.addProperty("cuponId", discount > 0 ? (int) Orders.parse(couponId, 0) : 0);
        l.addProperty("discount", discount);
        l.addProperty("payMoney", Orders.round(Math.max(0, price - discount)));
        l.addProperty("name", Orders.name(rental));
        l.addProperty("image", Orders.text(rental, "rentImgUrl", "image"));
        l.addProperty("specificationName", Orders.specName(spec));
        l.addProperty("corporateName", Orders.shopName(call.store, shopId));
        order.getAsJsonArray("lines").add(l);
        order.addProperty("shopId", shopId);
        order.addProperty("orderShopId", Orders.integer(spec, "id", 0));
        order.addProperty("orderRentNum", count);
        order.addProperty("orderMoney", Orders.round(price));
        order.addProperty("shopPledge", pledge);
        order.addProperty("cuponId", discount > 0 ? (int) Orders.parse(couponId, 0) : 0);
        order.addProperty("orderCouponStart", discount > 0 ? 1 : 0);
        order.addProperty("orderDiscountsMoney", discount);
        order.addProperty("orderPayMoney", Orders.round(Math.max(0, price - discount)));
        order.addProperty("orderName", name.trim());
        order.addProperty("orderPhone", call.str("orderPhone", "").trim());
        order.addProperty("orderPayType", call.integer("orderPayType", 0));
        order.addProperty("userCountId", call.integer("userCountId", 0));
        Orders.save(call.store, order);
        return reply(Orders.integer(order, "id", 0), "下单成功");
    }

    /** GOODORDER_ZULIN_ORDER: pays an unpaid rental order, or a renewal of one being rented. */
    private Object rentalPay(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        JsonObject order = Orders.ofUser(call.store, user, call.integer("rentOrderId", -1), Orders.RENTAL);
        if (order == null) {
            return Replies.fail(500, "订单不存在");
        }
        int state = Orders.integer(order, "state", -1);
        if (state == Orders.RENTAL_UNPAID) {
            return reply(Orders.prepay(call.store, order, Orders.number(order, 0, "orderPayMoney")), "请完成支付");
        }
        if (state == Orders.RENTAL_RENTING) {
            double amount = call.number("orderPayMoney", 0);
            if (amount <= 0) {
                return Replies.fail(500, "续租金额有误");
            }
            JsonObject r = new JsonObject();
            r.addProperty("amount", Orders.round(amount));
            r.addProperty("addTime", Orders.now());
            order.add("renewal", r);
            return reply(Orders.prepay(call.store, order, amount), "请完成续租支付");
        }
        return Replies.fail(500, "订单售后中，不能支付");
    }

    // ---- same-city service -----------------------------------------------------------------

    /** GOODORDER_CITY: a same-city service order; answers its id (ZulinOrderBean). */
    private Object cityOrder(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        Object line = serviceLine(call, call.str("shopConstructionId"), call.str("shopSpecificationId"), call.integer("orderRentNum", 0),
                call.integer("orderCouponStart", 0), call.str("cuponId"));
        if (line instanceof String) {
            return Replies.fail(500, (String) line);
        }
        String name = call.str("name");
        if (name == null || name.trim().isEmpty()) {
            return Replies.fail(500, "请填写联系人");
        }
        JsonObject order = Orders.newOrder(call.store, user, Orders.CITY, Orders.CITY_UNPAID);
        fromServiceLine(order, (JsonObject) line);
        order.addProperty("receiveName", name.trim());
        order.addProperty("phone", call.str("phoneNum", "").trim());
        order.addProperty("orderPayType", call.integer("orderPayType", 0));
        Orders.save(call.store, order);
        return reply(Orders.integer(order, "id", 0), "下单成功");
    }

    /** GOODORDER_CITY_ORDER: the prepay record of an unpaid same-city order. */
    private Object cityPay(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        JsonObject order = Orders.ofUser(call.store, user, call.integer("id", -1), Orders.CITY);
        if (order == null) {
            return Replies.fail(500, "订单不存在");
        }
        if (Orders.integer(order, "state", -1) != Orders.CITY_UNPAID) {
            return Replies.fail(500, "订单已支付");
        }
        return reply(Orders.prepay(call.store, order, Orders.number(order, 0, "orderPayMoney")), "请完成支付");
    }

    /** A line of a service order (service, spec, count, coupon), or an error message. */
    private static Object serviceLine(Call call, String serviceId, String specId, int count, int couponStart, String couponId) {
        Object line = itemLine(call, "services", "service", "服务不存在", "productImage", serviceId, specId, count);
        if (line instanceof String) {
            return line;
        }
        String problem = coupon(call.store, (JsonObject) line, couponStart, couponId);
        return problem != null ? problem : line;
    }

    private static void fromServiceLine(JsonObject order, JsonObject l) {
        order.getAsJsonArray("lines").add(l);
        order.addProperty("shopId", Orders.text(l, "shopId"));
        order.addProperty("shopConstructionId", Orders.integer(l, "itemId", 0));
        order.addProperty("shopSpecificationId", Orders.integer(l, "specificationId", 0));
        order.addProperty("orderRentNum", Orders.integer(l, "count", 0));
        order.addProperty("orderMoney", Orders.number(l, 0, "price"));
        order.addProperty("orderCouponStart", Orders.integer(l, "orderCouponStart", 0));
        order.addProperty("cuponId", Orders.integer(l, "cuponId", 0));
        order.addProperty("orderDiscountsMoney", Orders.number(l, 0, "discount"));
        order.addProperty("orderPayMoney", Orders.number(l, 0, "payMoney"));
    }

    // ---- construction ------------------------------------------------------------------------

    /** GOODORDER_ORDER (BuildOrderBefor): a construction order; answers its id (OrderBeforBean.data). */
    private Object constructionOrder(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        Object line = serviceLine(call, call.str("shopConstructionId"), call.str("shopSpecificationId"), call.integer("orderRentNum", 0),
                call.integer("orderCouponStart", 0), call.str("discountShopId"));
        if (line instanceof String) {
            return Replies.fail(500, (String) line);
        }
        JsonObject order = Orders.newOrder(call.store, user, Orders.CONSTRUCTION, Orders.BUILD_NEW);
        fromServiceLine(order, (JsonObject) line);
        Orders.save(call.store, order);
        return reply(Orders.integer(order, "id", 0), "下单成功");
    }

    /** GOOD_ORDER_STATE: OrderBuildBean.data, the instalments of a construction order. */
    private Object constructionState(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        JsonObject order = Orders.ofUser(call.store, user, call.integer("orderConstructionFromId", -1), Orders.CONSTRUCTION);
        if (order == null) {
            return Replies.fail(500, "订单不存在");
        }
        return Replies.ok(plan(order));
    }

    private static final String[] TIMES = {"firstTime", "secondTime", "thirdTime", "fourthTime", "fifthTime"};

    /** The instalment record of a construction order (id 0 and zeros before the first one). */
    static JsonObject plan(JsonObject order) {
        JsonObject p = order.has("plan") ? order.getAsJsonObject("plan") : new JsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("id", Orders.integer(p, "id", 0));
        o.addProperty("orderConstructionFromId", Orders.integer(order, "id", 0));
        o.addProperty("firstPhase", Orders.number(p, 0, "firstPhase"));
        o.addProperty("secondPhase", Orders.number(p, 0, "secondPhase"));
        if (!Orders.text(p, "firstPhaseVoucher").isEmpty()) {
            o.addProperty("firstPhaseVoucher", Orders.text(p, "firstPhaseVoucher"));
        }
        if (!Orders.text(p, "secondPhaseVoucher").isEmpty()) {
            o.addProperty("secondPhaseVoucher", Orders.text(p, "secondPhaseVoucher"));
        }
        double paid = 0;
        for (String t : TIMES) {
            double v = Orders.number(p, 0, t);
            paid += v;
            o.addProperty(t, v);
        }
        o.addProperty("inputStatus", Orders.text(p, "inputStatus").isEmpty() ? "0" : Orders.text(p, "inputStatus"));
        o.addProperty("orderMoney", Orders.number(order, 0, "orderPayMoney"));
        o.addProperty("paidMoney", Orders.round(paid));
        o.addProperty("remainingMoney", Orders.round(Orders.number(p, 0, "firstPhase") + Orders.number(p, 0, "secondPhase") - paid));
        o.addProperty("state", Orders.integer(order, "state", 0));
        o.addProperty("stateText", Orders.stateText(order));
        return o;
    }

    /** GOOD_ORDER_PASSWODR: checks the user's pay password. */
    private Object payPassword(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        String pay = Orders.text(user, "payPassword");
        if (pay.isEmpty()) {
            return Replies.fail(500, "请先设置支付密码");
        }
        String sent = call.str("password");
        return pay.equals(sent) ? Replies.okMsg("密码正确") : Replies.fail(500, "支付密码错误");
    }

    /** GOOD_ORDER_POST: the phases and instalments the user entered, stored on the construction order. */
    private Object instalment(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Replies.needLogin();
        }
        JsonObject order = Orders.ofUser(call.store, user, call.integer("orderConstructionFromId", -1), Orders.CONSTRUCTION);
        if (order == null) {
            return Replies.fail(500, "订单不存在");
        }
        if (Orders.integer(order, "state", 0) == Orders.BUILD_DONE) {
            return Replies.fail(500, "订单已完成");
        }
        JsonObject old = order.has("plan") ? order.getAsJsonObject("plan") : null;
        int id = call.integer("id", 0);
        if (old != null && id != 0 && id != Orders.integer(old, "id", 0)) {
            return Replies.fail(500, "付款记录不存在");
        }
        double first = Orders.parse(call.str("firstPhase"), 0);
        if (first <= 0) {
            return Replies.fail(500, "请填写第一次支付金额");
        }
        String v1 = voucher(call.str("firstPhaseVoucher"), old, "firstPhaseVoucher");
        if (v1.isEmpty()) {
            return Replies.fail(500, "请上传支付凭证");
        }
        double second = Orders.parse(call.str("secondPhase"), 0);
        String v2 = voucher(call.str("secondPhaseVoucher"), old, "secondPhaseVoucher");
        JsonObject p = new JsonObject();
        p.addProperty("id", old != null ? Orders.integer(old, "id", 0) : call.store.nextId());
        p.addProperty("firstPhase", first);
        p.addProperty("secondPhase", second);
        p.addProperty("firstPhaseVoucher", v1);
        if (!v2.isEmpty()) {
            p.addProperty("secondPhaseVoucher", v2);
        }
        double paid = 0;
        for (String t : TIMES) {
            double v = Orders.parse(call.str(t), 0);
            if (v < 0 || second < 0) {
                return Replies.fail(500, "金额有误");
            }
            p.addProperty(t, v);
            paid += v;
        }
        if (old != null) {
            for (String k : new String[]{"firstPhase", "secondPhase", "firstTime", "secondTime", "thirdTime", "fourthTime", "fifthTime"}) {
                double was = Orders.number(old, 0, k);
                if (was != 0 && Math.abs(was - Orders.number(p, 0, k)) > 0.001) {
                    return Replies.fail(500, "已提交的金额不能修改");
                }
            }
        }
        double total = first + second;
        if (paid > total + 0.001) {
            return Replies.fail(500, "支付金额超出订单金额");
        }
        p.addProperty("inputStatus", call.str("inputStatus", "0"));
        p.addProperty("updateTime", Orders.now());
        order.add("plan", p);
        order.addProperty("paidMoney", Orders.round(paid));
        order.addProperty("state", second > 0 && paid >= total - 0.001 ? Orders.BUILD_DONE : Orders.BUILD_PAYING);
        return Replies.okMsg("提交成功");
    }

    private static String voucher(String sent, JsonObject old, String key) {
        String was = Orders.text(old, key);
        if (!was.isEmpty()) {
            return was;
        }
        return sent == null || "null".equals(sent) ? "" : sent.trim();
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** An id the app sent that names something (not absent, 0 or the app's "none" value 999/9999). */
    private static boolean given(String id) {
        double v = Orders.parse(id, 0);
        return v > 0 && v != 999 && v != 9999;
    }

    private static Map<String, Object> reply(Object data, String msg) {
        Map<String, Object> m = Replies.ok(data);
        m.put("msg", msg);
        return m;
    }
}
