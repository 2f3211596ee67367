/*
 * Sends one request with HttpURLConnection and reads the whole reply body as text. formEncode
 * builds the params text that callHttpRequestAndResponse expects, as PostFormBuilder does at build
 * time. Any exception is logged and turned into a null result, and the connection is always
 * released.
 */
package com.zennolio.gamesdk.net.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP call; run it off the main thread.
 */
public class HttpUtility {

    public enum HttpMethod {GET, POST}

    /**
     * Sends params (already form-encoded) as the query of a GET or the body of a POST and returns
     * the reply body, or null when the call fails.
     */
    public String callHttpRequestAndResponse(String url, String encoding, String params, HttpMethod method) {
        HttpURLConnection conn = null;
        try {
            boolean post = method == HttpMethod.POST;
            // For GET the params join the query, so /pay?x=1 with b=2 becomes /pay?x=1&b=2 and
            // /pay becomes /pay?b=2; POST keeps the url and writes params to the body.
            String target = !post && params != null && params.length() > 0 ? url + (url.contains("?") ? "&" : "?") + params : url;
            conn = (HttpURLConnection) new URL(target).openConnection();
            // Both connect and read give up after 10 seconds, which ends in the catch and a null
            // result.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(method.name());
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write((params == null ? "" : params).getBytes(encoding));
                out.close();
            }
            // Status 400 and above reads the error stream, so a server error body is returned as
            // text rather than null; a missing error stream gives an empty string.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            return body.toString(encoding);
        } catch (Exception e) {
            Log.e("xinxin", "http " + url + " failed: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** params as form-encoded UTF-8 text (a null value is sent empty). */
    public static String formEncode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder turns a space into +, so do=login and n="a b" give do=login&n=a+b; an
                // empty map gives an empty string.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
