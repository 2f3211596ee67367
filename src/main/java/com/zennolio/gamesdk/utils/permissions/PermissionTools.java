/*
 * A single static check that callers can use to skip runtime requests when either the device or
 * the app's target is below API 23.
 */
package com.zennolio.gamesdk.utils.permissions;

import android.content.Context;
import android.os.Build;

public class PermissionTools {

    /** True when permissions are granted at install time (below Android 6 or an app targeting it). */
    public static boolean isOldPermissionSystem(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M;
    }
}
