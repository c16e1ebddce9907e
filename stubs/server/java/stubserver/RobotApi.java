package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The Q&A robot (api.news.example:8335 qa): takes {"question"} as JSON and answers from its seed
 * Q&A and news (robot.json): a known question gets its answer (matchType 1), else the news whose
 * titles hold every word of the question (matchType 4, newsStr), else a "no answer" text
 * (matchType 0). Serves the news pictures under qa/pictures/.
 */
public final class RobotApi {
    static final String NO_ANSWER = "抱歉，暂时没有找到您要的答案";

    private final JsonObject data = JsonParser.parseString(StubServer.readData("robot.json")).getAsJsonObject();

    RobotApi(StubServer server) {
        server.robotApi = this;
        server.route("/qa", this::ask);
        server.route("/qa/pictures/", request -> Response.file(
                StubServer.dataFile("media/robot/" + request.path.substring("/qa/pictures/".length())), "image/png"));
    }

    private Response ask(Request request) {
        JsonObject body = request.json();
        String key = body.has("question") ? body.get("question").getAsString().replaceAll("[\\s\\p{P}]+$", "").trim() : "";
        JsonObject answer = new JsonObject();
        for (JsonElement qa : data.getAsJsonArray("qa")) {
            if (qa.getAsJsonObject().get("question").getAsString().equals(key)) {
                answer.addProperty("matchType", 1);
                answer.addProperty("answer", qa.getAsJsonObject().get("answer").getAsString());
                return Response.json(answer);
            }
        }
        JsonArray found = new JsonArray();
        String[] words = key.split("[\\s\\p{P}]+");
        for (JsonElement e : data.getAsJsonArray("news")) {
            JsonObject news = e.getAsJsonObject();
            String title = news.get("title").getAsString();
            boolean all = !key.isEmpty();
            for (String word : words) {
                all &= title.contains(word);
            }
            if (all) {
                JsonObject item = news.deepCopy();
                item.remove("title");
                item.addProperty("answer", title);
                found.add(item);
            }
        }
        answer.addProperty("matchType", found.size() > 0 ? 4 : 0);
        answer.addProperty("answer", found.size() > 0 ? "为您找到" + found.size() + "条相关新闻" : NO_ANSWER);
        answer.add("newsStr", found);
        return Response.json(answer);
    }
}
