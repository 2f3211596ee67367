/*
 * All keys live in one private preferences file; put writes asynchronously through apply, and get
 * must be given a default of the type that was stored.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK settings in SharedPreferences; the default's type picks the stored type (Boolean, Long,
 * String).
 */
public class SPUtils {
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Constants.XINXIN_INFO, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Anything else is stored as text: Integer 5 becomes "5" and null becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(Constants.XINXIN_INFO, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A default that is not Boolean, Long, String or null fails this cast; reading a key with
        // a different type than it was stored with throws too.
        return sp.getString(key, (String) defaultValue);
    }
}
