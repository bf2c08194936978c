/*
 * Stand-in for the loopj Android Asynchronous Http Client, in the form that HttpUtils calls (no
 * published version has it): a real HTTP GET on a thread of its own, then the handler's callback.
 */
package com.loopj.android.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AsyncHttpClient {

    private static final int TIMEOUT_MS = 10 * 1000;

    public void get(final String url, final AsyncHttpResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    int code = conn.getResponseCode();
                    String body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
                    if (code / 100 == 2) {
                        // Callbacks run on this worker thread, unlike loopj, which by default
                        // posts them to the looper of the thread that created the handler.
                        handler.onSuccess(body);
                    } else {
                        handler.onFailure(new IOException("HTTP " + code), body);
                    }
                } catch (IOException ex) {
                    handler.onFailure(ex, null);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "AsyncHttpClient").start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream body = in) {
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
