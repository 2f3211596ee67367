package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for every server the app names (the Xinxin account, pay, log and gateway hosts, the GM88
 * API, the YSDK query and pay URLs). One process serves HTTPS on 127.0.0.1:443 and HTTP on :80; the
 * hosts file in stubs/ points each host at it. Answers are computed from the requests by the
 * endpoint classes beside this file, which register a handler per path (and per "do" value).
 *
 * Start: java -cp target/classes -Dstub.keystore=target/cert/stub-server.jks stubserver.StubServer
 * (-Dstub.address picks the loopback address to bind, 127.0.0.1 by default).
 */
public class StubServer {

    /** Computes the body of one answer from the request's parameters (query and form merged). */
    public interface Handler {
        String handle(Map<String, String> params) throws Exception;
    }

    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static final List<String> REQUESTS = new ArrayList<>();

    /** Registers a handler for a path, such as "/mpsw/index.php". */
    public static void route(String path, Handler handler) {
        ROUTES.put(path, handler);
    }

    /** Registers a handler for one "do" value on a path; it takes precedence over the path's own. */
    public static void route(String path, String doValue, Handler handler) {
        ROUTES.put(path + "#" + doValue, handler);
    }

    public static void main(String[] args) throws Exception {
        CoreEndpoints.register();
        AccountEndpoints.register();
        PayEndpoints.register();
        GmEndpoints.register();
        YsdkEndpoints.register();
        RealNameEndpoints.register();
        route("/stub/requests", params -> {
            StringBuilder out = new StringBuilder();
            synchronized (REQUESTS) {
                for (String line : REQUESTS) {
                    if (line.contains(params.getOrDefault("q", ""))) {
                        out.append(line).append('\n');
                    }
                }
            }
            return out.toString();
        });

        String address = System.getProperty("stub.address", "127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
        http.createContext("/", StubServer::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();

        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(System.getProperty("stub.keystore",
                "target/cert/stub-server.jks"))));
        https.createContext("/", StubServer::serve);
        https.setExecutor(Executors.newFixedThreadPool(4));
        https.start();
        System.out.println("stub server ready");
        if (args.length > 0 && args[0].equals("--until-stdin-closes")) {
            // Started by a test run or the start: end with the process that started it.
            while (System.in.read() >= 0) {
            }
            System.exit(0);
        }
    }

    private static SSLContext sslContext(String keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        synchronized (REQUESTS) {
            if (!path.startsWith("/stub/")) {
                REQUESTS.add(host + path + " " + params);
            }
        }
        Handler handler = ROUTES.get(path + "#" + params.get("do"));
        if (handler == null) {
            handler = ROUTES.get(path);
        }
        int status = 200;
        String body;
        if (handler == null) {
            status = 404;
            body = "no such page";
        } else {
            try {
                body = handler.handle(params);
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                body = "server error";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                body.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Writes a JSON object from key, value pairs. Values may be null, String, Number, Boolean,
     * Map, List, array, or a String already holding JSON wrapped by {@link #raw}.
     */
    public static String json(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return write(map);
    }

    /** The refusal every Xinxin endpoint answers: ret 0 and the reason. */
    static String fail(String msg) {
        return json("ret", 0, "msg", msg);
    }

    /** Lower-case hex MD5 of the UTF-8 text, as the app signs its requests. */
    static String md5(String text) throws Exception {
        byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new java.math.BigInteger(1, d));
    }

    /** Marks a string as JSON text, to be embedded as it is. */
    public static Object raw(String json) {
        return new StringBuilder(json);
    }

    private static String write(Object value) {
        if (value == null) {
            return "null";
        } else if (value instanceof StringBuilder) {
            return value.toString();
        } else if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        } else if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (out.length() > 1) out.append(',');
                out.append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
            }
            return out.append('}').toString();
        } else if (value instanceof List || value instanceof Object[]) {
            List<?> list = value instanceof List ? (List<?>) value : java.util.Arrays.asList((Object[]) value);
            StringBuilder out = new StringBuilder("[");
            for (Object item : list) {
                if (out.length() > 1) out.append(',');
                out.append(write(item));
            }
            return out.append(']').toString();
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }
}
