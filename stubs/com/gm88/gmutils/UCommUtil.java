// Stand-in for the GM88 aggregator utilities: resources by name, orientation, request checks.
package com.gm88.gmutils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Map;

public class UCommUtil {

    public static int readResources(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean getIsLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Warns of request parameters left empty; values are not logged (they hold tokens). */
    public static void testMapInfo(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null || entry.getValue().isEmpty()) {
                SDKLog.w("UCommUtil", "request parameter " + entry.getKey() + " is empty");
            }
        }
    }
}
