/*
 * Answers vendor and notch questions from build fields, system features and reflection into vendor
 * classes that may be absent. Every reflective notch check returns false when the vendor class or
 * method cannot be reached, so the calls run on any phone.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Which vendor system the phone runs and whether its screen has a notch, each asked the vendor's
 * way.
 */
public class Rom {

    public static boolean isEmui() {
        return is("huawei") || is("honor");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isMiui() {
        return is("xiaomi");
    }

    public static boolean isFlyme() {
        // Flyme is found from the display build string, not the maker.
        return Build.DISPLAY.toLowerCase().contains("flyme");
    }

    private static boolean is(String maker) {
        // Substring match on the lower-cased maker: HUAWEI and HONOR match isEmui, and Xiaomi
        // matches isMiui.
        return Build.MANUFACTURER.toLowerCase().contains(maker);
    }

    public static boolean hasNotchAtHuawei(Context context) {
        // Boolean.TRUE.equals turns a null from a failed call into false.
        return Boolean.TRUE.equals(call(context.getClassLoader(), "com.huawei.android.util.HwNotchSizeUtil", "hasNotchInScreen", null));
    }

    public static boolean hasNotchAtOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasNotchAtVivo(Context context) {
        return Boolean.TRUE.equals(call(context.getClassLoader(), "android.util.FtFeature", "isFeatureSupport", 0x20));
    }

    public static boolean hasNotchAtMiui(Context context) {
        // The property must read exactly "1"; an empty or missing value is false.
        return "1".equals(call(context.getClassLoader(), "android.os.SystemProperties", "get", "ro.miui.notch"));
    }

    public static boolean hasNotchAtFlyme() {
        try {
            return Class.forName("flyme.config.FlymeFeature").getDeclaredField("IS_FRINGE_DEVICE").getBoolean(null);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * OPPO's notch is 80 px high on all its notched models.
     */
    public static int getNotchSizeAtOppo(Context context) {
        return 80;
    }

    /**
     * Calls a static method by name: with no argument when arg is null, with an int parameter for
     * an Integer, otherwise with a String parameter; any failure, including a missing class,
     * returns null.
     */
    private static Object call(ClassLoader loader, String className, String method, Object arg) {
        try {
            Class<?> c = loader.loadClass(className);
            if (arg == null) {
                return c.getMethod(method).invoke(null);
            }
            Method m = c.getMethod(method, arg instanceof Integer ? int.class : String.class);
            return m.invoke(null, arg);
        } catch (Throwable e) {
            return null;
        }
    }
}
