package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The records of the backend stand-in: named collections of JSON objects, loaded from a data file
 * (each top-level array of data.json is a collection) and changed in memory while the server runs.
 */
public final class Store {
    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();

    public static Store load(Path file) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            return load(in);
        }
    }

    public static Store load(InputStream in) {
        Store store = new Store();
        JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> list = store.all(e.getKey());
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    list.add(item.getAsJsonObject());
                }
            }
        }
        return store;
    }

    /** The live list of a collection (created empty when unknown). */
    public synchronized List<JsonObject> all(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<JsonObject> filter(String name, Predicate<JsonObject> test) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject o : all(name)) {
            if (test.test(o)) {
                result.add(o);
            }
        }
        return result;
    }

    public synchronized JsonObject find(String name, Predicate<JsonObject> test) {
        for (JsonObject o : all(name)) {
            if (test.test(o)) {
                return o;
            }
        }
        return null;
    }

    /** First record whose key, read as text, equals value. */
    public JsonObject find(String name, String key, Object value) {
        String wanted = String.valueOf(value);
        return find(name, o -> wanted.equals(str(o, key)));
    }

    public JsonObject byId(String name, long id) {
        return find(name, o -> o.has("id") && num(o, "id") == id);
    }

    /** Adds a record, giving it the next free integer id when it has none. */
    public synchronized JsonObject add(String name, JsonObject record) {
        if (!record.has("id")) {
            record.addProperty("id", nextId(name));
        }
        all(name).add(record);
        return record;
    }

    public synchronized int remove(String name, Predicate<JsonObject> test) {
        List<JsonObject> list = all(name);
        int before = list.size();
        list.removeIf(test);
        return before - list.size();
    }

    public synchronized int nextId(String name) {
        long max = 0;
        for (JsonObject o : all(name)) {
            if (o.has("id")) {
                max = Math.max(max, num(o, "id"));
            }
        }
        return (int) max + 1;
    }

    /** A key's value as text ("" when absent or null); nested values as their JSON text. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A key's value as a number (0 when absent or not numeric). */
    public static long num(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s.contains(".") ? (long) Double.parseDouble(s) : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A key's value as a decimal (0 when absent or not numeric). */
    public static double decimal(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An amount as the app shows it, with two decimals. */
    public static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    public static boolean flag(JsonObject o, String key) {
        String s = str(o, key);
        return s.equals("true") || s.equals("1");
    }

    public static JsonArray array(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
