package stubserver;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The log server (api.news.example:10018 log_api/*, and the submit_url a page gives there): takes
 * the form fields time, json_data (DES, Base64) and token (MD5 hex of json_data + time + key), refuses
 * a wrong token, and keeps each decrypted record.
 */
public final class LogApi {
    /** A decrypted log record and the path it was posted to. */
    public static final class Record {
        public final String path;
        public final String json;

        Record(String path, String json) {
            this.path = path;
            this.json = json;
        }

        @Override
        public String toString() {
            return path + " " + json;
        }
    }

    private final String key = desKey();
    private final List<Record> records = new ArrayList<>();

    LogApi(StubServer server) {
        server.logApi = this;
        server.route("/log_api/", this::log);
    }

    private Response log(Request request) throws Exception {
        Map<String, String> form = request.form();
        String time = form.get("time");
        String data = form.get("json_data");
        String token = form.get("token");
        JsonObject answer = new JsonObject();
        if (time == null || data == null || token == null || !token.equalsIgnoreCase(md5(data + time + key))) {
            answer.addProperty("code", 403);
            answer.addProperty("msg", "bad token");
            return Response.json(answer);
        }
        synchronized (records) {
            records.add(new Record(request.path, decrypt(data)));
        }
        answer.addProperty("code", 0);
        answer.addProperty("msg", "ok");
        return Response.json(answer);
    }

    /** The records accepted at paths starting with the prefix, oldest first. */
    public List<Record> records(String pathPrefix) {
        List<Record> found = new ArrayList<>();
        synchronized (records) {
            for (Record r : records) {
                if (r.path.startsWith(pathPrefix)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    private String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** The key the app is built with (its des_key string). */
    static String desKey() {
        String strings = StubServer.readFile("src/main/res/values/strings.xml");
        Matcher m = Pattern.compile("<string name=\"des_key\">([^<]*)</string>").matcher(strings);
        if (!m.find()) {
            throw new IllegalStateException("no des_key in strings.xml");
        }
        return m.group(1);
    }
}
