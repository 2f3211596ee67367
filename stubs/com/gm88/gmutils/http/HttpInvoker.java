// Stand-in for the GM88 aggregator utilities: sends a GET or form POST on a worker thread and hands
// the reply body (the error body on an HTTP error, "" when the request fails) to the listener on
// the main thread.
package com.gm88.gmutils.http;

import android.os.Handler;
import android.os.Looper;

import com.gm88.gmutils.SDKLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpInvoker {

    public interface OnResponsetListener {
        void OnResponse(String result);
    }

    public void getAsync(String url, Map<String, String> params, OnResponsetListener listener) {
        send(url + (url.contains("?") ? "&" : "?") + encode(params), null, listener);
    }

    public void postAsync(String url, Map<String, String> params, OnResponsetListener listener) {
        send(url, encode(params), listener);
    }

    private static String encode(Map<String, String> params) {
        StringBuilder out = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (out.length() > 0) {
                    out.append('&');
                }
                out.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    private static void send(final String url, final String form, final OnResponsetListener listener) {
        new Thread(() -> {
            String result;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (form != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.getBytes(StandardCharsets.UTF_8));
                    }
                }
                InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                result = read(in);
            } catch (IOException e) {
                SDKLog.e("HttpInvoker", "request failed", e);
                result = "";
            }
            final String body = result;
            new Handler(Looper.getMainLooper()).post(() -> listener.OnResponse(body));
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = stream.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
