// Stand-in for the GM88 aggregator core: the app's SDK settings, read from assets/gmsdk.properties.
package com.gm88.gmcore;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SDKConfigManager {
    private static SDKConfigManager instance;
    private final Properties settings = new Properties();

    private SDKConfigManager(Context context) {
        try (Reader in = new InputStreamReader(context.getAssets().open("gmsdk.properties"), StandardCharsets.UTF_8)) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("assets/gmsdk.properties cannot be read", e);
        }
    }

    public static synchronized SDKConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new SDKConfigManager(context);
        }
        return instance;
    }

    public String getAppId() {
        return settings.getProperty("app_id");
    }

    public String getAppKey() {
        return settings.getProperty("app_key");
    }

    public String getChannelId() {
        return settings.getProperty("channel_id");
    }

    public String getApiUrl() {
        return settings.getProperty("api_url");
    }

    public String getMiliSdkVersionName() {
        return settings.getProperty("sdk_version_name");
    }

    /** Class names of the modules to start, comma separated under "models". */
    public List<String> readMiliModels() {
        List<String> models = new ArrayList<>();
        for (String name : settings.getProperty("models", "").split(",")) {
            if (!name.trim().isEmpty()) {
                models.add(name.trim());
            }
        }
        return models;
    }
}
