/*
 * Static helpers for the SDK. Resource ids are looked up by type and name in the app's own
 * package, the screen width comes from ScreenUtils, and shared-preference reads and writes are
 * passed on to SPUtils.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;

import com.zennolio.gamesdk.net.status.XxBaseInfo;

public class XxUtils {

    /**
     * Id of the resource of the given type ("id", "layout", "drawable", ...) and name in the app's
     * package; 0 when there is none.
     */
    public static int addRInfo(String type, String name) {
        // Uses the context stored in XxBaseInfo.gContext, so that field must be set before this
        // overload is called; a null context fails at getResources.
        return addRInfo(XxBaseInfo.gContext, type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static String getStringKeyForValue(Context context, String key) {
        return (String) SPUtils.get(context, key, "");
    }

    public static boolean getStringKeyForBoolValue(Context context, String key) {
        return (Boolean) SPUtils.get(context, key, false);
    }

    public static void setSharePreferences(Context context, String key, Object value) {
        SPUtils.put(context, key, value);
    }
}
