// Part of the stand-in for the app's server (see StubServer): SMS codes, login by code or password, register, agreements.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Tables of this part (seed-account.json): codes {id, phone, code, time (ms), used}, agreements {id, number, title,
 * content}, cancelled (written by ProfileApi). Users are the shared "users" table; a login gives a new random token.
 * The SMS can't be sent: each code is printed as "SMS code for PHONE: CODE" and kept in "codes" (see lastCode).
 */
public final class AccountApi implements StubServer.Module {

    /** How long a code is valid. */
    static final long CODE_MILLIS = 10 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        store.seed("/seed-account.json");

        // GET ?mobile (Register/Login screens) or POST json {loginName} (FixPhone screen)
        server.api("set_code", call -> {
            String phone = call.str("mobile", call.str("loginName", "")).trim();
            if (!isPhone(phone)) {
                return Replies.fail(400, "手机号格式错误");
            }
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            JsonObject row = new JsonObject();
            row.addProperty("phone", phone);
            row.addProperty("code", code);
            row.addProperty("time", System.currentTimeMillis());
            row.addProperty("used", false);
            store.insert("codes", row);
            System.out.println("SMS code for " + phone + ": " + code);
            return Replies.okMsg("验证码已发送");
        });

        // json {loginName, code}: login by code; the account is made on the first login
        server.api("edit_mobile", call -> {
            String phone = call.str("loginName", "").trim();
            String error = checkCode(store, phone, call.str("code", ""));
            if (error != null) {
                return Replies.fail(400, error);
            }
            JsonObject user = store.find("users", "loginName", phone);
            boolean created = user == null;
            if (created) {
                user = newUser(store, phone);
            }
            return loggedIn(store, user, created ? "注册并登录成功" : "登录成功");
        });

        // json {loginName, password}
        server.api("login", call -> {
            String phone = call.str("loginName", "").trim();
            String password = call.str("password", "");
            if (phone.isEmpty() || password.isEmpty()) {
                return Replies.fail(400, "请输入手机号和密码");
            }
            JsonObject user = store.find("users", "loginName", phone);
            if (user == null) {
                return Replies.fail(400, "该手机号未注册");
            }
            String stored = str(user, "password");
            if (stored.isEmpty()) {
                return Replies.fail(400, "该账号未设置密码，请使用验证码登录");
            }
            if (!stored.equals(password)) {
                return Replies.fail(400, "密码错误");
            }
            return loggedIn(store, user, "登录成功");
        });

        // form {mobile, code}: RegisterBean data.token
        server.api("register", call -> {
            String phone = call.str("mobile", "").trim();
            if (!isPhone(phone)) {
                return Replies.fail(400, "手机号格式错误");
            }
            if (store.find("users", "loginName", phone) != null) {
                return Replies.fail(400, "该手机号已注册，请直接登录");
            }
            String error = checkCode(store, phone, call.str("code", ""));
            if (error != null) {
                return Replies.fail(400, error);
            }
            return loggedIn(store, newUser(store, phone), "注册成功");
        });

        // agreements: XIEYI json {number: 5|6|7} -> data.content; TEXT_ONE -> protocolText; TEXT_TWO -> privacyText
        server.api("xieyi", call -> {
            JsonObject a = store.find("agreements", "number", call.integer("number", -1));
            if (a == null) {
                return Replies.fail(404, "协议不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("title", str(a, "title"));
            data.addProperty("content", str(a, "content"));
            data.addProperty("updateTime", str(a, "updateTime"));
            return Replies.ok(data);
        });
        server.api("xieyi_text_one", call -> agreementText(store, 5, "protocolText"));
        server.api("xieyi_text_two", call -> agreementText(store, 6, "privacyText"));
    }

    /** The code last sent to the phone by the running server (StubServer.current()), or null. */
    public static String lastCode(String phone) {
        StubServer server = StubServer.current();
        if (server == null) {
            return null;
        }
        JsonObject last = latestCode(server.store, phone);
        return last == null ? null : str(last, "code");
    }

    static boolean isPhone(String s) {
        return s != null && s.matches("1[3-9][0-9]{9}");
    }

    static String str(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject latestCode(Store store, String phone) {
        List<JsonObject> rows = store.where("codes", r -> str(r, "phone").equals(phone));
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** Checks the code against the latest one sent to the phone and uses it up; an error message or null. */
    private static String checkCode(Store store, String phone, String code) {
        if (!isPhone(phone)) {
            return "手机号格式错误";
        }
        if (code == null || code.trim().isEmpty()) {
            return "请输入验证码";
        }
        synchronized (store) {
            JsonObject last = latestCode(store, phone);
            if (last == null) {
                return "请先获取验证码";
            }
            if (last.get("used").getAsBoolean()) {
                return "验证码已使用，请重新获取";
            }
            if (System.currentTimeMillis() - last.get("time").getAsLong() > CODE_MILLIS) {
                return "验证码已过期，请重新获取";
            }
            if (!str(last, "code").equals(code.trim())) {
                return "验证码错误";
            }
            last.addProperty("used", true);
        }
        return null;
    }

    private static JsonObject newUser(Store store, String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("id", store.nextId());
        user.addProperty("loginName", phone);
        user.addProperty("password", "");
        user.addProperty("payPassword", "");
        user.addProperty("nickName", "用户" + phone.substring(phone.length() - 4));
        user.addProperty("headImg", "");
        user.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        return store.insert("users", user);
    }

    /** Gives the user a new token; the answer carries it at the top level (LoginBean) and in data (RegisterBean). */
    private static Map<String, Object> loggedIn(Store store, JsonObject user, String msg) {
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (store) {
            user.addProperty("token", token);
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("id", user.get("id").getAsInt());
        data.addProperty("loginName", str(user, "loginName"));
        Map<String, Object> answer = Replies.ok(data);
        answer.put("msg", msg);
        answer.put("token", token);
        return answer;
    }

    private static Object agreementText(Store store, int number, String field) {
        JsonObject a = store.find("agreements", "number", number);
        if (a == null) {
            return Replies.fail(404, "协议不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", str(a, "title"));
        data.addProperty(field, str(a, "content"));
        return Replies.ok(data);
    }
}
