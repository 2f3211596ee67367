// Stand-in for the GM88 aggregator core: the game's entry point. It finds the channel plug-in
// classes by name and forwards each call to them; the plug-in answers through the GmListener.
package com.gm88.gmcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.gm88.gmcore.core.ISDKCentral;
import com.gm88.gmcore.core.ISDKUser;

import java.lang.reflect.Method;
import java.util.Map;

public class GM {
    private static final String PLUGIN = "com.gm88.thirdskeleton.";

    private static Class<?> pluginClass(String name) {
        try {
            return Class.forName(PLUGIN + name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("channel plug-in class missing: " + name, e);
        }
    }

    private static Object callStatic(String className, String method, Class<?>[] types, Object... args) {
        try {
            Method m = pluginClass(className).getDeclaredMethod(method, types);
            m.setAccessible(true);
            return m.invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("channel plug-in call failed: " + className + "." + method, e);
        }
    }

    private static ISDKCentral central() {
        return (ISDKCentral) callStatic("SDKCentral", "getInstance", new Class<?>[0]);
    }

    private static ISDKUser user() {
        return (ISDKUser) callStatic("SDKUser", "getInstance", new Class<?>[0]);
    }

    /** Each code the plug-in sends is logged (tag "GM") before it reaches the game's listener. */
    public static void setListener(final GmListener listener) {
        central().setListener(listener == null ? null : msg -> {
            Log.d("GM", "callback code=" + msg.what + " msg=" + msg.obj);
            listener.onCallBack(msg);
        });
    }

    public static void init(Activity activity) {
        central().initApplication(activity.getApplication());
        central().init(activity);
    }

    public static void login() {
        user().login();
    }

    public static void pay(Map<String, String> payInfo) {
        central().pay(payInfo);
    }

    /** Asks the player; "退出" sends code 500 the way the plug-in sends its callbacks. */
    public static void showQuitDialg() {
        Activity activity = (Activity) callStatic("SDKCentral", "getActivity", new Class<?>[0]);
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> callStatic("SDKCentral", "makeCallBack",
                        new Class<?>[]{int.class, Object.class}, 500, "QUIT_SUCCESS"))
                .setNegativeButton("取消", null)
                .show();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        central().onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        central().onNewIntent(intent);
    }

    public static void onStart() {
        central().onStart();
    }

    public static void onRestart() {
        central().onRestart();
    }

    public static void onResume() {
        central().onResume();
    }

    public static void onPause() {
        central().onPause();
    }

    public static void onStop() {
        central().onStop();
    }

    public static void onDestroy() {
        central().onDestroy();
    }
}
