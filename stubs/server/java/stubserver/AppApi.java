package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The news server's app records (news-api.example / api.news.example :9001): splash ads per app and
 * ad space (advert/selectAdvert, their images under advert/img/), download records per user
 * (appDownLoad/addData; -1 for an inviter) and the app's latest version (appVerson/getAppVersion).
 * Seeded from data/app.json, images from data/media.
 */
public final class AppApi {
    /** Ads: appInfoId, adsenseId, advertName, image (file in data/media), advertUrl, startTime, endTime ("" = no end), residenceTime. */
    public final List<Map<String, Object>> ads = new ArrayList<>();
    /** Version records: appInfoId, type, versionCode, versionName, content, downloadUrl. */
    public final List<Map<String, Object>> versions = new ArrayList<>();
    /** The types recorded by appDownLoad/addData, by "appInfoId/userId". */
    public final Map<String, List<Integer>> downloads = new LinkedHashMap<>();

    AppApi(StubServer server) {
        server.appApi = this;
        JsonObject seed = JsonParser.parseString(StubServer.readData("app.json")).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            ads.add(toMap(e.getAsJsonObject()));
        }
        for (JsonElement e : seed.getAsJsonArray("versions")) {
            versions.add(toMap(e.getAsJsonObject()));
        }
        server.route("/advert/selectAdvert", this::selectAdvert);
        server.route("/advert/img/", this::image);
        server.route("/appDownLoad/addData", this::addData);
        server.route("/appVerson/getAppVersion", this::version);
    }

    private Response selectAdvert(Request request) {
        JsonObject asked = request.json();
        JsonArray data = new JsonArray();
        synchronized (ads) {
            for (Map<String, Object> ad : ads) {
                if (ad.get("appInfoId").equals(text(asked, "appInfoId")) && ad.get("adsenseId").equals(text(asked, "adsenseId"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("advertName", (String) ad.get("advertName"));
                    item.addProperty("advertUrl", (String) ad.get("advertUrl"));
                    item.addProperty("imgPath", "http://" + request.headers.get("host") + "/advert/img/" + ad.get("image"));
                    item.addProperty("startTime", (String) ad.get("startTime"));
                    item.addProperty("endTime", (String) ad.get("endTime"));
                    item.addProperty("residenceTime", (Integer) ad.get("residenceTime"));
                    data.add(item);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", "0");
        answer.add("data", data);
        return Response.json(answer);
    }

    private Response image(Request request) throws Exception {
        File file = StubServer.dataFile("media/" + new File(request.path).getName());
        return file.isFile() ? Response.file(file, "image/png") : Response.status(404, "no image " + file.getName());
    }

    private Response addData(Request request) {
        JsonObject asked = request.json();
        String key = text(asked, "appInfoId") + "/" + text(asked, "userId");
        JsonObject answer = new JsonObject();
        if (!asked.has("type") || text(asked, "userId").isEmpty()) {
            answer.addProperty("errorCode", "1");
            answer.addProperty("msg", "userId and type are required");
            return Response.json(answer);
        }
        int total = 0;
        synchronized (downloads) {
            List<Integer> types = downloads.computeIfAbsent(key, k -> new ArrayList<>());
            types.add(asked.get("type").getAsInt());
            for (int t : types) {
                total += t;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("userId", text(asked, "userId"));
        data.addProperty("total", total);
        answer.addProperty("errorCode", "0");
        answer.add("data", data);
        return Response.json(answer);
    }

    private Response version(Request request) {
        JsonObject asked = request.json();
        JsonObject answer = new JsonObject();
        synchronized (versions) {
            for (Map<String, Object> v : versions) {
                if (v.get("appInfoId").equals(text(asked, "appInfoId")) && v.get("type").equals(text(asked, "type"))) {
                    JsonObject data = new JsonObject();
                    for (Map.Entry<String, Object> e : v.entrySet()) {
                        if (e.getValue() instanceof Integer) {
                            data.addProperty(e.getKey(), (Integer) e.getValue());
                        } else {
                            data.addProperty(e.getKey(), (String) e.getValue());
                        }
                    }
                    answer.addProperty("errorCode", "0");
                    answer.add("data", data);
                    return Response.json(answer);
                }
            }
        }
        answer.addProperty("errorCode", "1");
        answer.addProperty("msg", "no version for this app");
        return Response.json(answer);
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static Map<String, Object> toMap(JsonObject o) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            boolean number = e.getValue().getAsJsonPrimitive().isNumber();
            map.put(e.getKey(), number ? (Object) e.getValue().getAsInt() : e.getValue().getAsString());
        }
        return map;
    }
}
