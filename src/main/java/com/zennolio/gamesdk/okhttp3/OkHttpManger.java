/*
 * Sends HTTP requests asynchronously through one shared OkHttp client with 10-second timeouts and
 * a fixed set of headers. getInstance lazily creates the single instance using double-checked
 * locking. The constructor builds the client and the headers, including a User-Agent taken from
 * the platform default and escaped to printable ASCII. postAsynBackString turns a URL, a method
 * flag and a parameter string into a request, then hands the outcome to the caller's Callback on
 * an OkHttp worker thread.
 */
package com.zennolio.gamesdk.okhttp3;

import android.os.Build;
import android.webkit.WebSettings;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.concurrent.TimeUnit;

public class OkHttpManger {
    /**
     * postAsynBackString compares the method argument with PostMethod. Any other value, not just
     * GetMethod, produces a GET.
     */
    public static int PostMethod = 1;
    public static int GetMethod = 2;
    private static OkHttpClient okHttpClient;
    /**
     * Volatile is required by the double-checked locking in getInstance, so that another thread
     * never sees a partly constructed instance.
     */
    private static volatile OkHttpManger instance;
    private RequestBody requestBody;
    private String url = "";
    private String encode = "utf8";
    private String method = "POST";
    private int readTimeout = 10 * 1000;
    private int connectTimeout = 10 * 1000;
    private int writeTimeout = 10 * 1000;
    private Headers.Builder headers;


    public OkHttpManger() {
        // The pool keeps at most 10 idle connections, each evicted after 10 idle seconds, and
        // redirects are followed automatically.
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)

                .connectionPool(new ConnectionPool(10, 10, TimeUnit.SECONDS))

                .followRedirects(true);


        okHttpClient = okBuilder.build();
        // These headers are built once and reused for every request. getUserAgent runs here, so
        // XxBaseInfo.gContext should already be set before the first getInstance call. If the
        // WebSettings lookup throws, the http.agent system property is used instead.
        headers = new Headers.Builder().add("Accept-Charset", encode)
                .add("Accept-Encoding", encode).add("Accept", encode).add("Content-Type", encode)
                .add("Cache-Control", "no-cache").add("Pragma", "no-cache").add("User-Agent", getUserAgent());

    }

    public static OkHttpManger getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (OkHttpManger.class) {
                if (instance == null) {
                    instance = new OkHttpManger();
                }
            }
        }
        return instance;
    }

    public String postAsynBackString(final String url, int method, String param, final Callback callback) {
        String httpMethod;
        if (PostMethod == method) {
            httpMethod = "POST";
        } else {
            httpMethod = "GET";
        }
        // A POST carries the params as a form-encoded body; a GET has no body and sends them in the query.
        Request.Builder requestBuild = new Request.Builder().url(PostMethod == method ? url : url + "?" + param);
        requestBuild.headers(headers.build());
        RequestBody requestBody = PostMethod == method ? RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), param) : null;

        // For a GET no method call is made, so the builder keeps OkHttp's default method, GET.
        if (null != requestBody) {
            requestBuild.method(httpMethod, requestBody);
        }
        Request request = requestBuild.build();
        Call call = okHttpClient.newCall(request);

        // enqueue returns immediately, and the method then returns null. The response reaches the
        // caller only through the callback.
        call.enqueue(callback);




        return null;
    }


    private String getUserAgent() {
        StringBuffer sb = new StringBuffer();
        try {
            String userAgent = null;
            // WebSettings.getDefaultUserAgent exists only from API 17, so older devices use the
            // http.agent system property directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    userAgent = WebSettings.getDefaultUserAgent(XxBaseInfo.gContext) + "; JXTW";
                } catch (Exception e) {
                    userAgent = System.getProperty("http.agent") + "; JXTW";
                }
            } else {
                userAgent = System.getProperty("http.agent") + "; JXTW";
            }

            for (int i = 0, length = userAgent.length(); i < length; i++) {
                char c = userAgent.charAt(i);
                if (c <= '\u001f' || c >= '\u007f') {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


}
