/*
 * Part of the backend stand-in: its endpoints for one area of the app.
 * Search: the hot search terms (the searches themselves run in getRecommandMeiPaiOrSearch and
 * getRecommandZuJiOrSearch).
 */
package backend.routes;

import backend.StubServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class SearchRoutes {

    public static void register(StubServer server) {
        server.on("getHotSearch", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject hot : server.state.list("hot_searches")) {
                list.add(hot);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });
    }
}
