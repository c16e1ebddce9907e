package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The upload servers (upload.example:9001 activities/fileUpload and activities/videoUpload,
 * files.example / cloud.example:30004 new/era/file/upload): store the multipart file and serve it
 * back under /uploaded/ on the host and port it came to, answering {"success":true,"data":[url]}, or
 * success:false when no file came.
 */
public final class UploadApi {
    private final Map<String, File> stored = new LinkedHashMap<>();
    private final File dir;

    UploadApi(StubServer server) {
        server.uploadApi = this;
        try {
            dir = Files.createTempDirectory("uploaded").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        dir.deleteOnExit();
        server.route("/activities/fileUpload", this::upload);
        server.route("/activities/videoUpload", this::upload);
        server.route("/new/era/file/upload", this::upload);
        server.route("/uploaded/", this::serve);
    }

    private Response upload(Request request) throws IOException {
        Request.Part file = null;
        for (Request.Part part : request.parts().values()) {
            if (part.filename != null && !part.filename.isEmpty()) {
                file = part;
                break;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", file != null);
        if (file == null) {
            answer.addProperty("msg", "no file");
            return Response.json(answer);
        }
        String url;
        synchronized (stored) {
            String path = "/uploaded/" + (stored.size() + 1) + "/" + file.filename.replaceAll("[^\\w.-]", "_");
            File copy = new File(dir, path.replace('/', '_'));
            Files.write(copy.toPath(), file.content);
            copy.deleteOnExit();
            url = "http://" + request.host + ":" + request.port + path;
            stored.put(url, copy);
        }
        JsonArray data = new JsonArray();
        data.add(url);
        answer.add("data", data);
        return Response.json(answer);
    }

    private Response serve(Request request) throws IOException {
        synchronized (stored) {
            for (Map.Entry<String, File> e : stored.entrySet()) {
                if (e.getKey().endsWith(request.path)) {
                    String type = URLConnection.guessContentTypeFromName(e.getValue().getName());
                    return Response.file(e.getValue(), type == null ? "application/octet-stream" : type);
                }
            }
        }
        return Response.status(404, "not stored: " + request.path);
    }

    /** The urls of the stored files, oldest first. */
    public String[] urls() {
        synchronized (stored) {
            return stored.keySet().toArray(new String[0]);
        }
    }

    /** The bytes stored under the url, or null. */
    public byte[] content(String url) throws IOException {
        File file;
        synchronized (stored) {
            file = stored.get(url);
        }
        return file == null ? null : Files.readAllBytes(file.toPath());
    }
}
