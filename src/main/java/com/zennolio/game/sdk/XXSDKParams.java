/*
 * Loads the channel settings once at construction and answers typed lookups from them. A missing
 * file only logs, which leaves every lookup at its default.
 */
package com.zennolio.game.sdk;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * The channel settings of the app, read from assets/xxsdk_developer_config.properties.
 */
public class XXSDKParams {

    private final Properties configs = new Properties();

    public XXSDKParams(Context context) {
        try (InputStream in = context.getAssets().open("xxsdk_developer_config.properties")) {
            configs.load(in);
        } catch (Exception e) {
            Log.e("xinxin", "no xxsdk_developer_config.properties: " + e.getMessage());
        }
    }

    public String getString(String key) {
        // Returns null for a missing key.
        return configs.getProperty(key);
    }

    public int getInt(String key) {
        // A missing key gives 0. A value that is present but not an integer, like "abc", throws
        // NumberFormatException.
        return Integer.parseInt(configs.getProperty(key, "0").trim());
    }

    public boolean getBoolean(String key) {
        // Only "true", in any letter case, gives true; any other value or a missing key gives
        // false.
        return Boolean.parseBoolean(configs.getProperty(key, "false").trim());
    }
}
