// Part of the stand-in for the app's server (see StubServer): in-memory tables of JSON rows, seeded
// from seed.json (stubs/data). Every top-level array of the seed is a table; other keys are settings.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Store {

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final JsonObject settings = new JsonObject();
    private int lastId = 1000;

    static Store seeded() {
        Store store = new Store();
        store.seed("/seed.json");
        return store;
    }

    /** Adds the tables and settings of a seed file on the classpath (stubs/data). */
    public synchronized void seed(String resource) {
        try (InputStream in = Store.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("no seed " + resource);
            }
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    List<JsonObject> rows = table(e.getKey());
                    for (JsonElement row : e.getValue().getAsJsonArray()) {
                        rows.add(row.getAsJsonObject());
                    }
                } else if ("images".equals(e.getKey()) && settings.has("images") && e.getValue().isJsonObject()) {
                    // several seeds name images: keep them all
                    for (Map.Entry<String, JsonElement> img : e.getValue().getAsJsonObject().entrySet()) {
                        settings.getAsJsonObject("images").add(img.getKey(), img.getValue());
                    }
                } else {
                    settings.add(e.getKey(), e.getValue());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A setting of the seed (its non-array values), or null. */
    public synchronized JsonElement setting(String key) {
        return settings.get(key);
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A copy of the rows that match. */
    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row whose field equals the value (compared as strings), or null. */
    public synchronized JsonObject find(String table, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** Adds the row, giving it a new "id" when it has none. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", nextId());
        }
        table(table).add(row);
        return row;
    }

    public synchronized boolean remove(String table, JsonObject row) {
        return table(table).remove(row);
    }

    public synchronized int nextId() {
        for (List<JsonObject> rows : tables.values()) {
            for (JsonObject r : rows) {
                if (r.has("id") && r.get("id").isJsonPrimitive() && r.get("id").getAsJsonPrimitive().isNumber()) {
                    lastId = Math.max(lastId, r.get("id").getAsInt());
                }
            }
        }
        return ++lastId;
    }
}
