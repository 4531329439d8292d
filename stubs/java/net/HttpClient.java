// Stand-in for the Volcano SDK's HTTP client (net.HttpClient, not served): sends each request on
// its own thread with HttpURLConnection and hands the status and body to the request; -1 when the
// request fails.
package net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void enqueue(HttpRequest request) {
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                conn.setRequestMethod(request.method);
                if (request.contentType != null) {
                    conn.setRequestProperty("Content-Type", request.contentType);
                }
                if (request.body != null) {
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(request.body);
                    }
                }
                int code = conn.getResponseCode();
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                if (in != null) {
                    in.transferTo(text);
                    in.close();
                }
                request.onResponse(code, text.toString("UTF-8"));
            } catch (Exception e) {
                request.onResponse(-1, e.toString());
            }
        }).start();
    }
}
