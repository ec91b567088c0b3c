// Stand-in for the NoHttp library (com.yanzhenjie.nohttp, not served here): a response's status and headers.
package com.yanzhenjie.nohttp;

import java.util.List;
import java.util.Map;

public class Headers {

    private final int responseCode;
    private final Map<String, List<String>> fields;

    public Headers(int responseCode, Map<String, List<String>> fields) {
        this.responseCode = responseCode;
        this.fields = fields;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getValue(String name) {
        for (Map.Entry<String, List<String>> e : fields.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey()) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }
}
