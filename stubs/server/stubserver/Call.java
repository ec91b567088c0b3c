// Part of the stand-in for the app's server (see StubServer): one request as a handler reads it.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Call {

    public final StubServer server;
    public final Store store;
    public final String method;
    public final String path;
    /** What the app appended to a prefix route (an id), or null. */
    public final String tail;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The JSON body, or null when the body is a form or empty. */
    public final JsonObject json;
    /** Multipart parts by name (file parts by their part name as sent). */
    public final Map<String, Part> parts = new LinkedHashMap<>();
    public final String token;

    public static final class Part {
        public final String name;
        public final String filename;
        public final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    Call(StubServer server, HttpExchange ex, byte[] body, String tail) {
        this.server = server;
        this.store = server.store;
        this.method = ex.getRequestMethod();
        this.path = ex.getRequestURI().getPath();
        this.tail = tail;
        this.token = ex.getRequestHeaders().getFirst("token");
        params.putAll(StubServer.parseForm(ex.getRequestURI().getRawQuery()));
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            json = null;
        } else if (type.contains("json")) {
            json = StubServer.parseJson(text);
        } else {
            params.putAll(StubServer.parseForm(text));
            json = null;
        }
    }

    /** A value the app sent, from the JSON body or the form/query, or null. */
    public String str(String key) {
        if (json != null && json.has(key) && !json.get(key).isJsonNull()) {
            JsonElement e = json.get(key);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        if (params.containsKey(key)) {
            return params.get(key);
        }
        Part p = parts.get(key);
        return p == null ? null : p.text();
    }

    public String str(String key, String fallback) {
        String s = str(key);
        return s == null ? fallback : s;
    }

    public int integer(String key, int fallback) {
        String s = str(key);
        try {
            return s == null || s.isEmpty() ? fallback : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public double number(String key, double fallback) {
        String s = str(key);
        try {
            return s == null || s.isEmpty() ? fallback : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The user whose token came with the call, or null. */
    public JsonObject user() {
        return token == null || token.isEmpty() ? null : store.find("users", "token", token);
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headerEnd + 4);
            if (next < 0) {
                break;
            }
            int end = next - 2; // the CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
            String name = attr(headers, "name");
            String filename = attr(headers, "filename");
            if (name != null) {
                parts.put(name, new Part(name, filename, data));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        String k = " " + key + "=\"";
        int i = headers.indexOf(k);
        if (i < 0) {
            k = ";" + key + "=\"";
            i = headers.indexOf(k);
        }
        if (i < 0) {
            return null;
        }
        int s = i + k.length();
        // the app writes names such as: file"; filename="x.jpg  (a filename inside the name)
        int e = headers.indexOf("\"", s);
        return e < 0 ? null : headers.substring(s, e);
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
