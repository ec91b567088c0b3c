// Part of the stand-in for the app's server (see StubServer): customer-service phone, about/guarantee pages, contact and feedback forms.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Seed (seed-service.json): setting customerService {telephone, workTime}; servicepages {key about|guarantee, title,
 * content (HTML)}. Tables written: contacts {id, userId, businessText, businessPhone, createTime, state},
 * feedback {id, userId, feedbackText, feedbackPhone, createTime, state}.
 */
final class ServiceApi implements StubServer.Module {

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        store.seed("/seed-service.json");

        // MyKefuActivity, BuildOrderActivity: AboutBean data.telephone
        server.api("kefu_us", call -> {
            JsonElement cs = store.setting("customerService");
            if (cs == null) {
                return Replies.fail(404, "暂无客服电话");
            }
            JsonObject data = new JsonObject();
            data.addProperty("telephone", AccountApi.str(cs.getAsJsonObject(), "telephone"));
            data.addProperty("workTime", AccountApi.str(cs.getAsJsonObject(), "workTime"));
            return Replies.ok(data);
        });
        // AboutActivity type 2: AboutBean data.content; type 1: XieyiTwoBean data.content
        server.api("about_us", call -> page(store, "about"));
        server.api("bangzhang_us", call -> page(store, "guarantee"));

        // MyFeedActivity type 1: json {businessText, businessPhone}
        server.api("lianxiwm", call -> {
            String text = call.str("businessText", "").trim();
            String phone = call.str("businessPhone", "").trim();
            if (text.isEmpty()) {
                return Replies.fail(400, "请填写合作内容");
            }
            if (text.length() > 500) {
                return Replies.fail(400, "内容不能超过500字");
            }
            if (phone.isEmpty()) {
                return Replies.fail(400, "请填写联系电话");
            }
            if (!phone.matches("[0-9-]{7,13}")) {
                return Replies.fail(400, "联系电话格式错误");
            }
            JsonObject row = new JsonObject();
            addUser(row, call.user());
            row.addProperty("businessText", text);
            row.addProperty("businessPhone", phone);
            row.addProperty("createTime", System.currentTimeMillis());
            row.addProperty("state", "待联系");
            store.insert("contacts", row);
            return Replies.okMsg("提交成功，我们会尽快与您联系");
        });

        // MyFeedActivity type 2: json {feedbackText, feedbackPhone (the saved phone, may be empty)}
        server.api("yijianfankui", call -> {
            String text = call.str("feedbackText", "").trim();
            JsonObject user = call.user();
            String phone = call.str("feedbackPhone", "").trim();
            if (phone.isEmpty() && user != null) {
                phone = AccountApi.str(user, "loginName");
            }
            if (text.isEmpty()) {
                return Replies.fail(400, "请填写反馈内容");
            }
            if (text.length() > 500) {
                return Replies.fail(400, "内容不能超过500字");
            }
            JsonObject row = new JsonObject();
            addUser(row, user);
            row.addProperty("feedbackText", text);
            row.addProperty("feedbackPhone", phone);
            row.addProperty("createTime", System.currentTimeMillis());
            row.addProperty("state", "待处理");
            store.insert("feedback", row);
            return Replies.okMsg("感谢您的反馈");
        });
    }

    private static void addUser(JsonObject row, JsonObject user) {
        if (user != null) {
            row.addProperty("userId", user.get("id").getAsInt());
        }
    }

    private static Object page(Store store, String key) {
        JsonObject p = store.find("servicepages", "key", key);
        if (p == null) {
            return Replies.fail(404, "暂无内容");
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", AccountApi.str(p, "title"));
        data.addProperty("content", AccountApi.str(p, "content"));
        JsonElement cs = store.setting("customerService");
        if (cs != null) {
            data.addProperty("telephone", AccountApi.str(cs.getAsJsonObject(), "telephone"));
        }
        return Replies.ok(data);
    }
}
