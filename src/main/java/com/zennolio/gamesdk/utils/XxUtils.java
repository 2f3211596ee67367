package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennolio.gamesdk.net.status.XxBaseInfo;

public class XxUtils {

    /**
     * Id of the resource of the given type ("id", "layout", "drawable", ...) and name in the app's
     * package; 0 when there is none.
     */
    public static int addRInfo(String type, String name) {
        return addRInfo(XxBaseInfo.gContext, type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Constants.XINXIN_INFO, Context.MODE_PRIVATE);
    }

    public static String getStringKeyForValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean getStringKeyForBoolValue(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setSharePreferences(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
