// Stand-in for the Egret native engine: renders nothing. It keeps the URL it is started with and the
// interfaces the app registers, records the app's calls into the game, and lets the game side (a
// test or the start) call an interface by name as the game's script would.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
    }

    private static EgretNativeAndroid lastCreated;

    public final Config config = new Config();
    private final FrameLayout rootLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final List<String[]> externalCalls = new ArrayList<>();
    private String url;
    private boolean exited;

    public EgretNativeAndroid(Context context) {
        rootLayout = new FrameLayout(context);
        lastCreated = this;
    }

    /** The player built last: the one the app shows. */
    public static EgretNativeAndroid getLastCreated() {
        return lastCreated;
    }

    /**
     * Always true, where the real engine checks the device's OpenGL ES support.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    /**
     * Only stores the URL, where the real engine starts loading the game from it.
     */
    public boolean initialize(String url) {
        this.url = url;
        return true;
    }

    public String getUrl() {
        return url;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    /**
     * Only recorded here; the real engine hands the value to the game script's handler.
     */
    public void callExternalInterface(String name, String value) {
        externalCalls.add(new String[]{name, value});
    }

    /** The app's calls into the game so far, each {name, value}. */
    public List<String[]> getExternalCalls() {
        return externalCalls;
    }

    /** Calls the interface the app registered under the name, as the game's script would. */
    public void callFromGame(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface == null) {
            throw new IllegalArgumentException("no interface registered as " + name);
        }
        nativeInterface.callback(message);
    }

    /** Stops the game and releases the engine; this player is not used again. */
    public void exitGame() {
        // Only sets the flag here; nothing is stopped or released.
        exited = true;
    }

    /** Whether the app has exited this player. */
    public boolean isExited() {
        return exited;
    }

    /**
     * Pause and resume do nothing here, unlike the real engine, which pauses and resumes the game.
     */
    public void pause() {
    }

    public void resume() {
    }
}
