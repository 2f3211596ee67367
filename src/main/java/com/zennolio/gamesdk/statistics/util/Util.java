/*
 * Gives a stable device id: the system ANDROID_ID when readable, otherwise a random UUID stored in
 * SDK preferences on first use and read back later.
 */
package com.zennolio.gamesdk.statistics.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.Constants;
import com.zennolio.gamesdk.utils.SPUtils;

import java.util.UUID;

public class Util {

    /**
     * Device id sent with logins and reports: the Android id, or else an id made once per install
     * and kept in the preferences.
     */
    public static String getDeviceParams(Context context) {
        if (context == null) {
            // A null context falls back to XxBaseInfo.gContext, which must be set by then.
            context = XxBaseInfo.gContext;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = (String) SPUtils.get(context, Constants.DEVICE_ID, "");
            if (TextUtils.isEmpty(id)) {
                // The 36-character UUID minus its four dashes leaves 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                SPUtils.put(context, Constants.DEVICE_ID, id);
            }
        }
        return id;
    }
}
