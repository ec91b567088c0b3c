// Part of the stand-in for the app's server (see StubServer): the answer envelopes the app reads.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Replies {

    public static final int NOT_LOGGED_IN = 401;

    private Replies() {
    }

    /** {"code":200,"msg":"...","data":data} — the app reads code as a number or a string. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 200);
        m.put("status", 200);
        m.put("msg", "操作成功");
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> okMsg(String msg) {
        Map<String, Object> m = ok(null);
        m.put("msg", msg);
        return m;
    }

    public static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("status", code);
        m.put("msg", msg);
        return m;
    }

    public static Map<String, Object> needLogin() {
        return fail(NOT_LOGGED_IN, "请先登录");
    }
}
