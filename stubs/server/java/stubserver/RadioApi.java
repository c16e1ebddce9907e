package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.time.LocalDate;

/**
 * The radio server (api.news.example:9001 liveInfo/appInfoId/{id}): the channels of that app, each
 * with its streamingLink and its programmes of today and tomorrow, times "yyyy-MM-dd HH:mm:ss"
 * dated from the current day; and the audio files those links name (radio/{file}, from data/media).
 */
public final class RadioApi {
    private final JsonArray channels;

    RadioApi(StubServer server) {
        server.radioApi = this;
        channels = JsonParser.parseString(StubServer.readData("radio.json")).getAsJsonObject().getAsJsonArray("channels");
        server.route("/liveInfo/appInfoId/", this::liveInfo);
        server.route("/radio/", this::media);
    }

    private Response liveInfo(Request request) {
        String appInfoId = request.path.substring("/liveInfo/appInfoId/".length());
        JsonArray data = new JsonArray();
        for (JsonElement e : channels) {
            JsonObject channel = e.getAsJsonObject();
            if (!channel.get("appInfoId").getAsString().equals(appInfoId)) {
                continue;
            }
            JsonArray programs = new JsonArray();
            for (JsonElement p : channel.getAsJsonArray("programs")) {
                JsonObject program = p.getAsJsonObject();
                String date = LocalDate.now().plusDays(program.get("day").getAsInt()) + " ";
                JsonObject live = new JsonObject();
                live.addProperty("title", program.get("title").getAsString());
                live.addProperty("startTime", date + program.get("start").getAsString());
                live.addProperty("endTime", date + program.get("end").getAsString());
                programs.add(live);
            }
            JsonObject item = new JsonObject();
            item.addProperty("name", channel.get("name").getAsString());
            item.addProperty("streamingLink", channel.get("streamingLink").getAsString());
            item.add("livePrograms", programs);
            data.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.add("data", data);
        return Response.json(answer);
    }

    private Response media(Request request) throws Exception {
        File file = StubServer.dataFile("media/" + new File(request.path).getName());
        return file.isFile() ? Response.file(file, "audio/mpeg") : Response.status(404, "no such file");
    }
}
