package stubserver;

import com.google.gson.JsonElement;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** An answer of the server. */
public final class Response {
    final int status;
    final String contentType;
    final byte[] body;

    private Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response json(String json) {
        return new Response(200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static Response json(JsonElement json) {
        return json(json.toString());
    }

    public static Response text(String text) {
        return new Response(200, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response file(File file, String contentType) throws IOException {
        return new Response(200, contentType, Files.readAllBytes(file.toPath()));
    }

    public static Response status(int status, String message) {
        return new Response(status, "text/plain;charset=UTF-8", message.getBytes(StandardCharsets.UTF_8));
    }

    String text() {
        return contentType.startsWith("application/json") || contentType.startsWith("text/")
                ? new String(body, StandardCharsets.UTF_8) : "<" + body.length + " bytes " + contentType + ">";
    }
}
