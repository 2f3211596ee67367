/*
 * Gathers package-level facts for the SDK, reading meta-data through XXHttpUtils and package info
 * from PackageManager. Each lookup failure turns into a fixed default instead of throwing.
 */
package com.zennolio.gamesdk.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.utils.Constants;

public class CommonFunctionUtils {

    /**
     * Agent (promoter) id of this package: meta-data "u_id", "0" when the package carries none.
     */
    public static String getAgentId(Context context) {
        return getMetaData(context, Constants.U_ID);
    }

    /**
     * Site (placement) id of this package: meta-data "s_id", "0" when the package carries none.
     */
    public static String getSiteId(Context context) {
        return getMetaData(context, Constants.S_ID);
    }

    private static String getMetaData(Context context, String key) {
        String value = XXHttpUtils.getStringFromMateData(context, key);
        // A missing key becomes "0", so callers never see null; a numeric value such as 12 arrives
        // as "12".
        return value == null ? "0" : value;
    }

    public static String getApkPkg(Context context) {
        return context.getPackageName();
    }

    public static String getVersion(Context context) {
        try {
            // An unknown package, or any other failure, yields an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns the int version, or 0 on failure.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isNetWorkAvailable(Context context) {
        // A null context counts as offline instead of throwing.
        if (context == null) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one that is present but not connected, also gives false.
        return info != null && info.isConnected();
    }
}
