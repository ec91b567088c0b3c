// Stand-in for the app's server, which can't be had here: a small HTTP server on this machine that
// answers the endpoints of com.gallarex.sing.AppConfig from in-memory state seeded from
// stubs/data/seed.json. Each answer is computed from what the app sends and what was stored before.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    /** The setting that AppConfig reads the server's address from. */
    public static final String SETTING = "gallarex.server";

    /** The parts of the API; each registers its routes. */
    private static final String[] MODULES = {
            "stubserver.AccountApi", "stubserver.HomeApi", "stubserver.CatalogApi", "stubserver.GoodsApi",
            "stubserver.RentalApi", "stubserver.CartApi", "stubserver.PayApi", "stubserver.OrderApi",
            "stubserver.AddressApi", "stubserver.ProfileApi", "stubserver.MessageApi", "stubserver.MerchantApi",
            "stubserver.ArticleApi", "stubserver.FinanceApi", "stubserver.ServiceApi", "stubserver.PostsApi"};

    private static StubServer instance;

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private final String url;

    /** Answers one call: the returned object is sent as JSON. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A part of the API. */
    public interface Module {
        void register(StubServer server);
    }

    private StubServer(int port) throws IOException {
        store = Store.seeded();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        new Files().register(this);
        for (String name : MODULES) {
            try {
                ((Module) Class.forName(name).getDeclaredConstructor().newInstance()).register(this);
            } catch (ClassNotFoundException absent) {
                // a part not written yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        http.start();
    }

    /** Starts the server once, on a free port, and points the app at it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(SETTING, instance.url);
        }
        return instance;
    }

    /** The running server (started by start() or main()), or null. */
    public static synchronized StubServer current() {
        return instance;
    }

    /** Runs the server alone, on the given port (default 8090), until the process is ended. */
    public static void main(String[] args) throws IOException, InterruptedException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        synchronized (StubServer.class) {
            instance = server;
        }
        System.out.println("stub server at " + server.url);
        Thread.currentThread().join();
    }

    public String url() {
        return url;
    }

    /** An API path as AppConfig names it, e.g. api("login") for AppConfig.LOGIN. */
    public void api(String name, Handler handler) {
        routes.put("/api/" + name, handler);
    }

    /** An API path that the app appends an id to, e.g. apiPrefix("get_zulin_info"). */
    public void apiPrefix(String name, Handler handler) {
        prefixRoutes.put("/api/" + name + "/", handler);
    }

    /** A path outside api/ that takes what follows it as the call's tail, e.g. "/files/". */
    void apiPrefixRaw(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    /** Any other path, e.g. route("/common/upload"). */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        Handler handler = routes.get(path);
        String tail = null;
        if (handler == null) {
            for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    handler = e.getValue();
                    tail = path.substring(e.getKey().length());
                }
            }
        }
        Object answer;
        int status = 200;
        if (handler == null) {
            status = 404;
            answer = Replies.fail(404, "no such endpoint: " + path);
        } else {
            Call call = new Call(this, ex, body, tail);
            try {
                answer = handler.handle(call);
            } catch (Exception e) {
                status = 500;
                answer = Replies.fail(500, String.valueOf(e));
            }
        }
        byte[] out;
        String type = "application/json;charset=utf-8";
        if (answer instanceof Files.Blob) {
            out = ((Files.Blob) answer).data;
            type = ((Files.Blob) answer).type;
        } else if (answer == null) {
            status = 404;
            out = new byte[0];
        } else {
            out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    static JsonObject parseJson(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
