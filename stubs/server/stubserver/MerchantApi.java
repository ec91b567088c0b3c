// Part of the stand-in for the app's server (see StubServer): merchant enrolment (入驻) applications.
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Table written: merchantApplications {id, userId, corporateLogo, corporateName, contacts, contactsNum, position,
 * address, businessLicenseId, qualification Y|N, certificate, businessDescription, move ("0,1,2" scopes), state
 * 待审核|已通过|已驳回, createTime, updateTime}. A user has at most one pending application: sending again updates it.
 */
final class MerchantApi implements StubServer.Module {

    static final String[] KEYS = {"corporateLogo", "corporateName", "contacts", "contactsNum", "position", "address",
            "businessLicenseId", "qualification", "certificate", "businessDescription", "move"};

    @Override
    public void register(StubServer server) {
        Store store = server.store;

        // RealnameActivity: json with KEYS -> msg
        server.api("yijianruzhu", call -> {
            JsonObject user = call.user();
            if (user == null) {
                return Replies.needLogin();
            }
            String[][] required = {{"corporateName", "请填写企业名称"}, {"contacts", "请填写联系人"},
                    {"contactsNum", "请填写联系电话"}, {"address", "请填写详细地址"}, {"businessDescription", "请填写业务描述"}};
            for (String[] r : required) {
                if (call.str(r[0], "").trim().isEmpty()) {
                    return Replies.fail(400, r[1]);
                }
            }
            if (!call.str("contactsNum").trim().matches("1[3-9][0-9]{9}|0[0-9]{2,3}-?[0-9]{7,8}")) {
                return Replies.fail(400, "联系电话格式错误");
            }
            String qualification = call.str("qualification", "N");
            if (!qualification.equals("Y") && !qualification.equals("N")) {
                return Replies.fail(400, "资质选项错误");
            }
            if (qualification.equals("Y") && call.str("certificate", "").isEmpty()) {
                return Replies.fail(400, "请上传资质证书");
            }
            String move = call.str("move", "").trim();
            if (!move.isEmpty() && !move.matches("[012](,[012])*")) {
                return Replies.fail(400, "经营范围错误");
            }
            int userId = user.get("id").getAsInt();
            synchronized (store) {
                List<JsonObject> mine = store.where("merchantApplications", r -> r.get("userId").getAsInt() == userId);
                for (JsonObject r : mine) {
                    if ("已通过".equals(AccountApi.str(r, "state"))) {
                        return Replies.fail(400, "您已入驻成功，无需重复申请");
                    }
                }
                JsonObject pending = null;
                for (JsonObject r : mine) {
                    if ("待审核".equals(AccountApi.str(r, "state"))) {
                        pending = r;
                    }
                }
                JsonObject row = pending != null ? pending : new JsonObject();
                for (String k : KEYS) {
                    row.addProperty(k, call.str(k, "").trim());
                }
                row.addProperty("qualification", qualification);
                row.addProperty("updateTime", System.currentTimeMillis());
                if (pending == null) {
                    row.addProperty("userId", userId);
                    row.addProperty("state", "待审核");
                    row.addProperty("createTime", System.currentTimeMillis());
                    store.insert("merchantApplications", row);
                    return Replies.okMsg("提交成功，请等待平台审核");
                }
                return Replies.okMsg("入驻申请已更新，请等待平台审核");
            }
        });
    }
}
