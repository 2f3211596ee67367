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

import com.zennolio.gamesdk.floatView.FloatView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.lang.reflect.Field;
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

    private static Process server;
    private static final Map<Field, Object> INITIAL = new HashMap<>();

    private TestSupport() {
    }

    /** The loopback address the hosts file gives the stand-in hosts. */
    public static String serverAddress() throws Exception {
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
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        server = new ProcessBuilder(java, "-cp", "target/classes",
                "-Dstub.keystore=" + System.getProperty("stub.keystore", "target/cert/stub-server.jks"),
                "-Dstub.address=" + serverAddress(), "stubserver.StubServer", "--until-stdin-closes")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = out.readLine()) != null && !line.contains("stub server ready")) {
            System.out.println("[stub server] " + line);
        }
        if (line == null) {
            throw new IllegalStateException("the stand-in server did not start");
        }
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
            // The old process's float view timer would go on posting to the main looper.
            FloatView.getInstance().onDestroyFloatView();
            for (Map.Entry<Field, Object> e : INITIAL.entrySet()) {
                e.getKey().set(null, e.getValue());
            }
            return;
        }
        Path root = Paths.get("target/classes");
        List<Path> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path file : classes) {
            String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
            if (name.startsWith("stubserver.")) {
                continue;
            }
            for (Field f : Class.forName(name, true, TestSupport.class.getClassLoader()).getDeclaredFields()) {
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
        Fragment request = activity.getFragmentManager().findFragmentByTag("xx_permission_request");
        Intent asked = shadowOf(activity).getNextStartedActivity();
        if (request == null || asked == null) {
            return null;
        }
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        request.onRequestPermissionsResult(1, names, results);
        return names;
    }

    /** Runs the main looper (and waits for network replies) until the condition holds, 10 s at most. */
    public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for: " + what);
    }

    /** Runs the main looper for a while, letting pending replies arrive. */
    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The requests the stand-in server has received whose line contains q, one a line. */
    public static String serverRequests(String q) throws Exception {
        URL url = new URL("http://" + serverAddress() + "/stub/requests?q=" + URLEncoder.encode(q, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
