package com;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApiClient {
    private ApiClient() {
    }

    /**
     * HTTP GET of url + path (+ "?" + query when there is one). Runs on the calling thread: a 2xx
     * answer goes to onSuccess with its body, any other to onFailure with its message, and an I/O
     * error to onFailure with code -1.
     */
    public static void request(String path, String query, boolean useCaches, ApiCallback callback, String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url + path + (query.isEmpty() ? "" : "?" + query)).openConnection();
            connection.setUseCaches(useCaches);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                callback.onFailure(code, connection.getResponseMessage());
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(body);
            }
            callback.onSuccess(code, body.toString("UTF-8"));
        } catch (Exception e) {
            callback.onFailure(-1, String.valueOf(e.getMessage()));
        }
    }

    public interface ApiCallback {
        void onSuccess(int code, String body);

        void onFailure(int code, String message);
    }
}
