package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Contributions and stories (appContribution/{get,create,update}Contribution on contribution.example
 * and api.news.example, subscribeCaibian/{addNewsToProcessCenter,editNews,addNewsToDraftBox}): JSON
 * bodies (the draft box: a form with the JSESSIONID cookie) kept in memory, seeded from
 * contribution.json. A write without a title, or to an unknown id, is refused.
 */
public final class ContributionApi {
    private final Map<String, JsonObject> contributions = new LinkedHashMap<>();
    private final Map<String, JsonObject> stories = new LinkedHashMap<>();
    private final List<JsonObject> drafts = new ArrayList<>();

    ContributionApi(StubServer server) {
        server.contributionApi = this;
        JsonObject seed = JsonParser.parseString(StubServer.readData("contribution.json")).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("contributions")) {
            keep(contributions, "id", e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("stories")) {
            keep(stories, "storyId", e.getAsJsonObject());
        }
        server.route("/appContribution/getContribution", this::get);
        server.route("/appContribution/createContribution", r -> Response.json(write(contributions, "id", r.json(), false)));
        server.route("/appContribution/updateContribution", r -> Response.json(write(contributions, "id", r.json(), true)));
        server.route("/subscribeCaibian/addNewsToProcessCenter", r -> story(write(stories, "storyId", r.json(), false)));
        server.route("/subscribeCaibian/editNews", r -> story(write(stories, "storyId", r.json(), true)));
        server.route("/subscribeCaibian/addNewsToDraftBox", this::draft);
    }

    /** The contribution as JSON, or null. */
    public synchronized String contribution(String id) {
        JsonObject c = contributions.get(id);
        return c == null ? null : c.toString();
    }

    /** The story as JSON, or null. */
    public synchronized String story(String storyId) {
        JsonObject s = stories.get(storyId);
        return s == null ? null : s.toString();
    }

    /** The draft-box entries as JSON, oldest first. */
    public synchronized List<String> drafts() {
        List<String> list = new ArrayList<>();
        for (JsonObject d : drafts) {
            list.add(d.toString());
        }
        return list;
    }

    private void keep(Map<String, JsonObject> into, String key, JsonObject item) {
        String id = item.get(key).getAsString();
        into.put(id, item);
    }

    private synchronized Response get(Request request) {
        JsonElement id = request.json().get("id");
        JsonObject c = id == null ? null : contributions.get(id.getAsString());
        if (c == null) {
            return Response.json(answer("1", "稿件不存在"));
        }
        JsonObject answer = answer("0", "成功");
        JsonArray data = new JsonArray();
        data.add(c);
        answer.add("data", data);
        return Response.json(answer);
    }

    /** Creates (a new id) or updates (the body's id) one item of the map. */
    private synchronized JsonObject write(Map<String, JsonObject> items, String key, JsonObject body, boolean update) {
        JsonElement id = body.get(key);
        if (update && (id == null || !items.containsKey(id.getAsString()))) {
            return answer("1", "稿件不存在");
        }
        JsonElement title = body.get("title");
        if (title == null || title.isJsonNull() || title.getAsString().trim().isEmpty()) {
            return answer("2", "标题不能为空");
        }
        JsonObject item = update ? items.get(id.getAsString()) : new JsonObject();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            item.add(e.getKey(), e.getValue());
        }
        if (!update) {
            int next = 1;
            for (String k : items.keySet()) {
                next = Math.max(next, Integer.parseInt(k) + 1);
            }
            item.addProperty(key, String.valueOf(next));
            items.put(item.get(key).getAsString(), item);
        }
        JsonObject answer = answer("0", "成功");
        JsonObject data = new JsonObject();
        data.add(key, item.get(key));
        answer.add("data", data);
        return answer;
    }

    /** The story endpoints answer with "success" as well. */
    private static Response story(JsonObject answer) {
        answer.addProperty("success", answer.get("errorCode").getAsString().equals("0"));
        return Response.json(answer);
    }

    private synchronized Response draft(Request request) {
        Map<String, String> form = request.form();
        String title = form.get("title");
        if (title == null || title.trim().isEmpty()) {
            return Response.json(answer("2", "标题不能为空"));
        }
        JsonObject d = new JsonObject();
        String cookie = request.headers.getOrDefault("cookie", "");
        d.addProperty("session", cookie.startsWith("JSESSIONID=") ? cookie.substring(11) : "");
        for (Map.Entry<String, String> e : form.entrySet()) {
            d.addProperty(e.getKey(), e.getValue());
        }
        drafts.add(d);
        return Response.json(answer("0", "成功"));
    }

    private static JsonObject answer(String errorCode, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", errorCode);
        json.addProperty("msg", msg);
        return json;
    }
}
