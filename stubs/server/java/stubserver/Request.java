package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request the server handled: what came in, and the answer it got. */
public final class Request {
    public final String method;
    /** Host name the client asked for (Host header, without the port). */
    public final String host;
    public final int port;
    public final String path;
    public final String query;
    /** Header names in lower case, first value each. */
    public final Map<String, String> headers = new LinkedHashMap<>();
    public final byte[] body;
    public int status;
    public String answer;

    Request(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        port = exchange.getLocalAddress().getPort();
        path = exchange.getRequestURI().getPath();
        query = exchange.getRequestURI().getRawQuery();
        for (Map.Entry<String, java.util.List<String>> e : exchange.getRequestHeaders().entrySet()) {
            headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
        }
        String h = headers.getOrDefault("host", "");
        host = h.contains(":") ? h.substring(0, h.indexOf(':')) : h;
        body = readAll(exchange.getRequestBody());
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** Query parameters and, for a form-encoded body, its fields. */
    public Map<String, String> form() {
        Map<String, String> fields = new LinkedHashMap<>();
        parse(query, fields);
        if (headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) {
            parse(text(), fields);
        }
        return fields;
    }

    /** The body as a JSON object; an empty or non-object body gives an empty object. */
    public JsonObject json() {
        try {
            return JsonParser.parseString(text()).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The parts of a multipart/form-data body by field name. */
    public Map<String, Part> parts() {
        Map<String, Part> parts = new LinkedHashMap<>();
        String type = headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || b < 0) {
            return parts;
        }
        String boundary = type.substring(b + 9).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String partHeaders = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            Part part = new Part(attribute(partHeaders, "filename"), content);
            parts.put(attribute(partHeaders, "name"), part);
            pos = next;
        }
        return parts;
    }

    /** One field of a multipart body. */
    public static final class Part {
        public final String filename;
        public final byte[] content;

        Part(String filename, byte[] content) {
            this.filename = filename;
            this.content = content;
        }
    }

    @Override
    public String toString() {
        String shown = text();
        if (headers.getOrDefault("content-type", "").startsWith("multipart/")) {
            shown = "<" + body.length + " bytes multipart>";
        } else if (shown.length() > 300) {
            shown = shown.substring(0, 300) + "...";
        }
        return method + " " + host + ":" + port + path + (query == null ? "" : "?" + query) + " " + shown + " -> " + status;
    }

    private static String attribute(String headers, String name) {
        String key = name + "=\"";
        int i = headers.indexOf(key);
        return i < 0 ? null : headers.substring(i + key.length(), headers.indexOf('"', i + key.length()));
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        try {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
