/*
 * Process-wide helpers for the Robolectric tests. startServer launches the stub server once per
 * JVM and resets the static fields of every app class on each call, so each test calls it first.
 * idleUntil and idleFor drive the paused main looper while background replies arrive. The
 * remaining helpers read and write the server over plain HTTP, at the address from stubs/hosts, or
 * read the ShadowLog entries, the GM codes and the manifest meta-data. The shared state is the
 * server process and the INITIAL map of recorded field values.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.app.Application;
import android.os.Looper;

import com.peltalor.xmjysb.OverSeaGameActivity;
import com.zennolio.gamesdk.floatView.FloatView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests and the start: runs the stand-in server (stubs/stubserver) once per JVM, grants
 * the permissions a player would grant, and drives the paused main looper while replies arrive.
 */
public final class TestSupport {

    /**
     * One process per JVM; if it has exited, isAlive is false and the next startServer launches a
     * new one.
     */
    private static Process server;
    /**
     * Filled on the first freshProcess call and only read afterwards; every later call restores
     * from it.
     */
    private static final Map<Field, Object> INITIAL = new HashMap<>();

    private TestSupport() {
    }

    /** The loopback address the hosts file gives the stand-in hosts. */
    public static String serverAddress() throws Exception {
        // Takes the first whitespace-separated token of the first line that is neither blank nor a
        // comment.
        for (String line : Files.readAllLines(Paths.get("stubs/hosts"))) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                return line.trim().split("\\s+")[0];
            }
        }
        throw new IllegalStateException("stubs/hosts names no address");
    }

    /**
     * Starts the stand-in server, unless this JVM already did (it ends with the JVM), and begins the
     * test as a new app process would: see {@link #freshProcess()}.
     */
    public static synchronized void startServer() throws Exception {
        freshProcess();
        if (server != null && server.isAlive()) {
            return;
        }
        // Runs the server on the same Java installation as the test JVM, from the compiled
        // classes.
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // The server process's stdin is a pipe this JVM holds open; the flag ties the server's
        // life to that pipe.
        server = new ProcessBuilder(java, "-cp", "target/classes",
                "-Dstub.keystore=" + System.getProperty("stub.keystore", "target/cert/stub-server.jks"),
                "-Dstub.address=" + serverAddress(), "stubserver.StubServer", "--until-stdin-closes")
                .redirectErrorStream(true).start();
        // redirectErrorStream merges stderr into this stream, so one reader sees all the server's
        // output.
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // Blocks, with no timeout, echoing output until the ready line appears.
        while ((line = out.readLine()) != null && !line.contains("stub server ready")) {
            System.out.println("[stub server] " + line);
        }
        // A null line means the output ended before the ready line, so the server did not come up.
        if (line == null) {
            throw new IllegalStateException("the stand-in server did not start");
        }
        // Keeps reading the output after startup, so the server never blocks on a full pipe; as a
        // daemon thread, it does not keep the JVM alive.
        Thread drain = new Thread(() -> {
            try {
                for (String l; (l = out.readLine()) != null; ) {
                    System.out.println("[stub server] " + l);
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    /**
     * Puts every static field of the app's classes and the stand-ins back to the value it had when
     * its class was loaded, as a new process would, so that singletons do not carry one test's
     * state into the next (the tests share one JVM).
     */
    public static void freshProcess() throws Exception {
        if (!INITIAL.isEmpty()) {
            // The old process's float view timer would go on posting to the main looper: stop it.
            Method cancelTimer = FloatView.class.getDeclaredMethod("cancelTimer");
            cancelTimer.setAccessible(true);
            cancelTimer.invoke(FloatView.getInstance());
            // Restores every recorded field, including null values, in no fixed order.
            for (Map.Entry<Field, Object> e : INITIAL.entrySet()) {
                e.getKey().set(null, e.getValue());
            }
            return;
        }
        // The classes are scanned on the first call only; each value recorded is the one the field
        // holds right after that scan loads it.
        Path root = Paths.get("target/classes");
        List<Path> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path file : classes) {
            String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
            // Server classes are skipped, because they run in the separate server process.
            if (name.startsWith("stubserver.")) {
                continue;
            }
            // Passing true to Class.forName runs static initializers, so the recorded values are
            // the ones left after class init.
            for (Field f : Class.forName(name, true, TestSupport.class.getClassLoader()).getDeclaredFields()) {
                // Final statics are not recorded, so any mutable object they hold keeps its
                // contents from one test to the next.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    INITIAL.put(f, f.get(null));
                }
            }
        }
    }

    /** Grants what the game screen asks for, as a player would on the system dialog. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Answers the permission request the app shows (the SDK asks through a headless fragment) as a
     * player who taps allow would; returns the permissions asked for, or null when none is pending.
     */
    public static String[] grantRequestedPermissions(Activity activity) {
        // Both the headless fragment and a started intent must be present; getNextStartedActivity
        // takes the intent off the queue even when the fragment is missing.
        Fragment request = activity.getFragmentManager().findFragmentByTag("xx_permission_request");
        Intent asked = shadowOf(activity).getNextStartedActivity();
        if (request == null || asked == null) {
            return null;
        }
        // The permission names are read from the system's permission-request intent extra, granted
        // on the shadow application, then reported to the fragment as all granted.
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // Request code 1 is passed; the fragment gets the same names with PERMISSION_GRANTED for
        // each.
        request.onRequestPermissionsResult(1, names, results);
        return names;
    }

    /** Runs the main looper (and waits for network replies) until the condition holds, 10 s at most. */
    public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 s of wall time; the condition is checked after each run of the
        // looper, and the 20 ms sleep lets background threads make progress.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // fail throws AssertionError, so the test stops with the text of what was awaited.
        fail("timed out waiting for: " + what);
    }

    /** Runs the main looper for a while, letting pending replies arrive. */
    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Runs the main looper through its shadow, then sleeps 20 ms, until the time is up.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The requests the stand-in server has received whose line contains q, one a line. */
    public static String serverRequests(String q) throws Exception {
        // q is URL-encoded, so characters such as '&' or '=' in it stay part of the search.
        return stub("requests?q=" + URLEncoder.encode(q, "UTF-8"));
    }

    /** The last code the stand-in server sent the phone by SMS. */
    public static String phoneCode(String phone) throws Exception {
        return stub("sms?phone=" + phone);
    }

    private static String stub(String pathAndQuery) throws Exception {
        // Plain HTTP GET to the server's /stub/ path; the whole body is returned as UTF-8 text.
        URL url = new URL("http://" + serverAddress() + "/stub/" + pathAndQuery);
        try (InputStream in = url.openConnection().getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** How many requests the stand-in server has received whose line contains q. */
    public static int count(String q) {
        try {
            String found = serverRequests(q);
            // Splitting an empty string yields one element, so the empty case is taken first to
            // return 0.
            return found.isEmpty() ? 0 : found.split("\n").length;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts a form to a path of the stand-in server (the account host's by default); returns the JSON reply. */
    public static JSONObject post(String path, String form) throws Exception {
        // Sends the form as the request body through a plain HTTP connection, and parses the whole
        // reply as one JSON object.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + serverAddress() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static JSONObject post(String form) throws Exception {
        // The one-argument form always posts to /mpsw/index.php.
        return post("/mpsw/index.php", form);
    }

    /** The messages logged under the tag so far, in order. */
    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** How many GmListener codes the GM stand-in logged whose line starts with "callback code=" + codeAndMsg. */
    public static long gmCodes(String codeAndMsg) {
        // Matching is by prefix, which is why startGame passes "100 " with a space: "100" alone
        // would also match a line for code 1000.
        return logs("GM").stream().filter(m -> m.startsWith("callback code=" + codeAndMsg)).count();
    }

    public static boolean gmCode(String codeAndMsg) {
        return gmCodes(codeAndMsg) > 0;
    }

    /** Launches the game screen and idles until its SDK init reports code 100. */
    public static OverSeaGameActivity startGame() throws Exception {
        // Counts the init lines before launching and waits for exactly one more, so inits from
        // earlier in the same log never satisfy the wait.
        long inits = gmCodes("100 ");
        OverSeaGameActivity game = Robolectric.buildActivity(OverSeaGameActivity.class).setup().get();
        idleUntil("init done (code 100)", () -> gmCodes("100 ") == inits + 1);
        return game;
    }

    /** Sets a meta-data value of the app's manifest (put as an Integer or a Boolean). */
    public static void metaData(String key, Object value) {
        Application app = RuntimeEnvironment.getApplication();
        // Changes the package info's meta-data Bundle in place; any value that is not a Boolean
        // must be an Integer, or the cast throws.
        android.os.Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        if (value instanceof Boolean) {
            meta.putBoolean(key, (Boolean) value);
        } else {
            meta.putInt(key, (Integer) value);
        }
    }

    /** The value of a private field of the object (state the app keeps no getter for). */
    public static Object field(Object target, String name) throws Exception {
        // getDeclaredField searches only the object's runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
