package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The map server: maps.example:9001 appRegionMap/selectAll (the regions listed under the query's
 * appInfoId) and cloud.example:9001 app/project/selectAllByAppInfoId (the projects, with their
 * communities as children, of the JSON body's appInfoId).
 */
public final class MapApi {
    private final JsonObject seed = JsonParser.parseString(StubServer.readData("maps.json")).getAsJsonObject();

    MapApi(StubServer server) {
        server.mapApi = this;
        server.route("/appRegionMap/selectAll", request -> answer("regions", "parentAppInfoId", request.form().get("appInfoId")));
        server.route("/app/project/selectAllByAppInfoId", request -> answer("projects", "appInfoId", request.json().has("appInfoId")
                ? request.json().get("appInfoId").getAsString() : null));
    }

    /** The seed's list entries whose key field equals the asked id, as {code, msg, data}. */
    private Response answer(String list, String key, String id) {
        JsonArray data = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
                data.add(e);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "success");
        answer.add("data", data);
        return Response.json(answer);
    }
}
