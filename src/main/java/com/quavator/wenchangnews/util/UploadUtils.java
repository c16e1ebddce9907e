/*
 * Uploads one file as a multipart/form-data POST over HttpURLConnection. The file is streamed in 8
 * KB pieces with progress messages, and the response body is returned as UTF-8 text. The call
 * blocks, so it must run off the main thread.
 */
package com.quavator.wenchangnews.util;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 文件上传：multipart/form-data POST，在调用线程上阻塞执行
 */
public class UploadUtils {
    /**
     * Multipart framing needs CRLF line endings.
     */
    private static final String LINE_END = "\r\n";

    /**
     * 以 "file" 字段上传 file（文件名取 path 的末段），返回服务器的应答正文；失败返回 null。
     * handler 不为空时，上传中发 400 消息，obj 为已发送的百分比（如 "45%"）。
     */
    public static String uploadFile(String url, String path, File file, Handler handler) {
        HttpURLConnection conn = null;
        try {
            // A random UUID boundary makes a clash with the file's bytes unlikely.
            String boundary = UUID.randomUUID().toString();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Chunked streaming sends the body as it is written instead of holding the whole file
            // in memory first.
            conn.setChunkedStreamingMode(8192);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // The part's filename comes from path, while the bytes come from file; the two can
            // differ.
            out.write(("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + new File(path).getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
            long total = file.length();
            long sent = 0;
            int percent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    // For example, 90,000 of 200,000 bytes gives 45. An empty file reports 100.
                    // The long arithmetic cannot overflow for real file sizes.
                    int now = total > 0 ? (int) (sent * 100 / total) : 100;
                    // A message goes out only when the whole percentage changes, so there are at
                    // most 101.
                    if (handler != null && now != percent) {
                        percent = now;
                        handler.sendMessage(Message.obtain(handler, 400, now + "%"));
                    }
                }
            }
            // The closing boundary ends with "--" after a CRLF that ends the file data.
            out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();
            // Any status other than 200 returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // The connection is disconnected on every path.
                conn.disconnect();
            }
        }
    }
}
