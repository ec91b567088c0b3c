// Stand-in for the NoHttp library (com.yanzhenjie.nohttp, not served here): creates string requests
// and request queues that do real HTTP through HttpURLConnection.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.nio.charset.StandardCharsets;

public final class NoHttp {

    private NoHttp() {
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method) {
            @Override
            protected String parse(byte[] body) {
                return new String(body, StandardCharsets.UTF_8);
            }
        };
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(3);
    }
}
