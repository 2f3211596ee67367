/*
 * Reads application meta-data values by key and issues simple GET requests through HttpUtility.
 */
package com.zennolio.game.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zennolio.gamesdk.net.net.HttpUtility;

import java.util.Map;

public class XXHttpUtils {

    private static Bundle metaData(Context context) {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing meta-data block becomes an empty Bundle, so the getters below need no null
            // checks.
            return data != null ? data : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static int getIntFromMateData(Context context, String key) {
        // A missing or non-int key gives 0 under Bundle.getInt.
        return metaData(context).getInt(key);
    }

    public static String getStringFromMateData(Context context, String key) {
        Object value = metaData(context).get(key);
        // Any stored type is turned into text, so a numeric value such as 123 returns "123". A
        // missing key returns null.
        return value == null ? null : String.valueOf(value);
    }

    public static boolean getBooleanFromMateData(Context context, String key) {
        // A missing key gives false.
        return metaData(context).getBoolean(key);
    }

    /** Sends a GET with params in the query and returns the body, or null when it fails. */
    public static String httpGet(String url, Map<String, String> params) {
        // Params are encoded by HttpUtility.formEncode before the UTF-8 request.
        return new HttpUtility().callHttpRequestAndResponse(url, "UTF-8", HttpUtility.formEncode(params), HttpUtility.HttpMethod.GET);
    }
}
