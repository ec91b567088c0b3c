// Part of the stand-in for the app's server (see StubServer): loan (金融) introduction and applications, quality inspection (质检) requests and figures.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Seed (seed-finance.json): setting financeIntro {name, content, minMoney, maxMoney, minTerm, maxTerm}; inspections
 * {id, userId?, telephone, name, detailedAddress, star, details, createTime (ms), state}; images zhijian-top/bottom.
 * Tables written: loanApplications {id, userId, money, name, identityNumber, address, purpose, gender, term,
 * identityJust, identityBack, telephone, state 审核中, createTime}, inspections (state 待上门).
 * ZHIJIAN_INFO figures are counted from "inspections": serviceNumber = all, praise = % rated 4 stars or more,
 * hiddenDangerNumber = rated under 3 stars.
 */
final class FinanceApi implements StubServer.Module {

    static final String[] LOAN_KEYS = {"money", "name", "identityNumber", "address", "purpose", "gender", "term",
            "identityJust", "identityBack", "telephone"};

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        store.seed("/seed-finance.json");

        // RongActivity: RongBean data.name, content
        server.api("rong_get", call -> {
            JsonObject intro = intro(store);
            if (intro == null) {
                return Replies.fail(404, "暂无金融产品");
            }
            JsonObject data = new JsonObject();
            data.addProperty("name", AccountApi.str(intro, "name"));
            data.addProperty("content", AccountApi.str(intro, "content"));
            return Replies.ok(data);
        });

        // RongActivity: json with LOAN_KEYS
        server.api("rong_post", call -> {
            JsonObject user = call.user();
            if (user == null) {
                return Replies.needLogin();
            }
            JsonObject intro = intro(store);
            double min = num(intro, "minMoney", 10000);
            double max = num(intro, "maxMoney", 500000);
            if (call.str("name", "").trim().isEmpty()) {
                return Replies.fail(400, "请填写姓名");
            }
            if (!AccountApi.isPhone(call.str("telephone", "").trim())) {
                return Replies.fail(400, "请填写正确的手机号");
            }
            double money = call.number("money", -1);
            if (money < 0) {
                return Replies.fail(400, "请填写贷款金额");
            }
            if (money < min || money > max) {
                return Replies.fail(400, "贷款金额应在" + (long) min + "-" + (long) max + "元之间");
            }
            String term = call.str("term", "").trim();
            if (!term.isEmpty()) {
                int months = call.integer("term", -1);
                if (!term.matches("[0-9]+") || months < num(intro, "minTerm", 6) || months > num(intro, "maxTerm", 36)) {
                    return Replies.fail(400, "贷款期限应为" + (long) num(intro, "minTerm", 6) + "-" + (long) num(intro, "maxTerm", 36) + "个月");
                }
            }
            String idNumber = call.str("identityNumber", "").trim();
            if (!idNumber.isEmpty() && !idNumber.matches("[0-9]{17}[0-9Xx]")) {
                return Replies.fail(400, "身份证号格式错误");
            }
            String gender = call.str("gender", "").trim();
            if (!gender.isEmpty() && !gender.equals("男") && !gender.equals("女")) {
                return Replies.fail(400, "性别请填写男或女");
            }
            int userId = user.get("id").getAsInt();
            synchronized (store) {
                if (!store.where("loanApplications", r -> r.get("userId").getAsInt() == userId
                        && "审核中".equals(AccountApi.str(r, "state"))).isEmpty()) {
                    return Replies.fail(400, "您已有一笔贷款申请正在审核中");
                }
                JsonObject row = new JsonObject();
                row.addProperty("userId", userId);
                for (String k : LOAN_KEYS) {
                    row.addProperty(k, call.str(k, "").trim());
                }
                row.addProperty("money", money);
                row.addProperty("state", "审核中");
                row.addProperty("createTime", System.currentTimeMillis());
                store.insert("loanApplications", row);
            }
            return Replies.okMsg("申请已提交，客户经理将在1个工作日内与您联系");
        });

        // ZhijianActivity: json {telephone, detailedAddress, name, star, details}
        server.api("zhijian", call -> {
            JsonObject user = call.user();
            if (user == null) {
                return Replies.needLogin();
            }
            String address = call.str("detailedAddress", "").trim();
            String name = call.str("name", "").trim();
            String phone = call.str("telephone", "").trim();
            if (phone.isEmpty()) {
                phone = AccountApi.str(user, "loginName");
            }
            if (address.isEmpty()) {
                return Replies.fail(400, "请填写地址信息");
            }
            if (name.isEmpty()) {
                return Replies.fail(400, "请填写姓名");
            }
            if (!phone.matches("[0-9-]{7,13}")) {
                return Replies.fail(400, "联系电话格式错误");
            }
            double star = call.number("star", 5);
            if (star < 1 || star > 5) {
                return Replies.fail(400, "请选择1-5星");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", user.get("id").getAsInt());
            row.addProperty("telephone", phone);
            row.addProperty("name", name);
            row.addProperty("detailedAddress", address);
            row.addProperty("star", star);
            row.addProperty("details", call.str("details", "").trim());
            row.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            row.addProperty("state", "待上门");
            store.insert("inspections", row);
            return Replies.okMsg("预约成功，质检员将尽快与您联系");
        });

        // ZhijianActivity: ZhijianBean, figures counted from the stored requests
        server.api("zhijian_info", call -> {
            List<JsonObject> all = store.where("inspections", r -> true);
            int good = 0;
            int danger = 0;
            for (JsonObject r : all) {
                double star = r.get("star").getAsDouble();
                good += star >= 4 ? 1 : 0;
                danger += star < 3 ? 1 : 0;
            }
            all.sort(Comparator.comparingLong((JsonObject r) -> r.get("createTime").getAsLong()).reversed());
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            JsonArray list = new JsonArray();
            for (JsonObject r : all.subList(0, Math.min(20, all.size()))) {
                JsonObject login = new JsonObject();
                JsonObject owner = r.has("userId") ? store.find("users", "id", r.get("userId").getAsInt()) : null;
                login.addProperty("loginName", masked(AccountApi.str(r, "telephone")));
                login.addProperty("createTime", day.format(new Date(r.get("createTime").getAsLong())));
                login.addProperty("qrCode", owner != null ? ProfileApi.headOf(server, owner) : server.url() + "files/avatar-default.png");
                JsonObject o = new JsonObject();
                o.addProperty("id", r.get("id").getAsInt());
                o.addProperty("detailedAddress", AccountApi.str(r, "detailedAddress"));
                o.addProperty("star", r.get("star").getAsDouble());
                o.addProperty("details", AccountApi.str(r, "details"));
                o.addProperty("state", AccountApi.str(r, "state"));
                o.add("sysCustomerLogin", login);
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("praise", all.isEmpty() ? 0 : Math.round(100f * good / all.size()));
            data.addProperty("serviceNumber", all.size());
            data.addProperty("hiddenDangerNumber", danger);
            data.addProperty("topPicture", server.url() + "files/zhijian-top.png");
            data.addProperty("bottomPicture", server.url() + "files/zhijian-bottom.png");
            data.add("qualityTestings", list);
            return Replies.ok(data);
        });
    }

    private static JsonObject intro(Store store) {
        JsonElement e = store.setting("financeIntro");
        return e == null ? null : e.getAsJsonObject();
    }

    private static double num(JsonObject o, String key, double fallback) {
        return o != null && o.has(key) ? o.get(key).getAsDouble() : fallback;
    }

    /** 13800000001 -> 138****0001 */
    private static String masked(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }
}
