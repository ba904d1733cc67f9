/*
 * Part of the backend stand-in: the server's state, named collections of JSON records loaded
 * from every seed/*.json file (each an object of collection name to record array). "{host}" in
 * the seed stands for the server's own address.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class State {

    private final Map<String, List<JsonObject>> collections = new HashMap<>();

    static State load(Gson gson) {
        State state = new State();
        try {
            File[] seeds = new File(State.class.getResource("seed").toURI()).listFiles();
            Arrays.sort(seeds);
            for (File seed : seeds) {
                String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)
                        .replace("{host}", StubServer.HOST);
                for (Map.Entry<String, JsonElement> entry : gson.fromJson(text, JsonObject.class).entrySet()) {
                    for (JsonElement record : entry.getValue().getAsJsonArray()) {
                        state.list(entry.getKey()).add(record.getAsJsonObject());
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return state;
    }

    /** The records of a collection, created empty on first use. */
    public List<JsonObject> list(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Records whose field equals the value (compared as text). */
    public List<JsonObject> where(String name, String field, Object value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : list(name)) {
            if (record.has(field) && !record.get(field).isJsonNull()
                    && record.get(field).getAsString().equals(String.valueOf(value))) {
                found.add(record);
            }
        }
        return found;
    }

    /** The first record whose field equals the value, or null. */
    public JsonObject find(String name, String field, Object value) {
        List<JsonObject> found = where(name, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** One more than the largest numeric id field of the collection. */
    public int nextId(String name, String field) {
        int max = 0;
        for (JsonObject record : list(name)) {
            if (record.has(field)) {
                max = Math.max(max, record.get(field).getAsInt());
            }
        }
        return max + 1;
    }

    /** A page of items (pages counted from firstPage) in the PageHelper form: list, hasNextPage, total. */
    public static JsonObject page(List<JsonObject> items, int page, int size, int firstPage) {
        int from = Math.max(0, (page - firstPage) * size);
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            list.add(items.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("hasNextPage", from + size < items.size());
        result.addProperty("total", items.size());
        return result;
    }
}
