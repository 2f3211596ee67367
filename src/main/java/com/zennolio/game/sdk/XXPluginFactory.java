/*
 * Loads a plugin by looking up its type number in an asset properties file. The class name found
 * there is turned into an object by reflection and cached by name, so two types that name one
 * class share one object. A class with a static getInstance is used through that method; otherwise
 * its no-argument constructor builds one.
 */
package com.zennolio.game.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Makes the plugins named in assets/xxsdk_plugin_config.properties (plugin type = class name).
 * One instance per class; a new instance gets initSDK(params) once, posted.
 */
public class XXPluginFactory {

    private static XXPluginFactory instance;
    private final Map<String, Object> plugins = new HashMap<>();

    private XXPluginFactory() {
    }

    public static XXPluginFactory getInstance() {
        if (instance == null) {
            instance = new XXPluginFactory();
        }
        return instance;
    }

    public Object initPlugin(int type) {
        String name;
        // The properties file is reopened and parsed on every call, and XXSDK must already have a
        // context. Any failure to open or parse returns null.
        try (InputStream in = XXSDK.getInstance().getContext().getAssets().open("xxsdk_plugin_config.properties")) {
            Properties config = new Properties();
            config.load(in);
            name = config.getProperty(String.valueOf(type));
        } catch (Exception e) {
            Log.e("xinxin", "no plugin config: " + e.getMessage());
            return null;
        }
        // A type with no entry yields null, and a caller such as XinxinPay then keeps no plugin.
        if (name == null) {
            return null;
        }
        // Trimmed so stray spaces in the file break neither the class lookup nor the cache key.
        name = name.trim();
        Object plugin = plugins.get(name);
        if (plugin != null) {
            return plugin;
        }
        try {
            Class<?> clazz = Class.forName(name);
            try {
                // A static getInstance is tried first so a singleton plugin is not built twice.
                // Only a missing method falls back to the constructor.
                plugin = clazz.getMethod("getInstance").invoke(null);
            } catch (NoSuchMethodException e) {
                plugin = clazz.getDeclaredConstructor().newInstance();
            }
            // Cached before init is posted, so a second lookup returns the same object even while
            // its init is still pending.
            plugins.put(name, plugin);
            final Object created = plugin;
            // The params reference is captured now, before the posted init runs.
            final XXSDKParams initParams = XXSDK.getInstance().getSDKParams();
            try {
                final Method initSDK = clazz.getMethod("initSDK", XXSDKParams.class);
                // Posted, so that XinxinUser and XinxinPay hold the plugin before it reports its init.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            initSDK.invoke(created, initParams);
                        } catch (Exception e) {
                            Log.e("xinxin", "plugin init failed: " + e);
                        }
                    }
                });
            } catch (NoSuchMethodException e) {
                // A plugin without initSDK(XXSDKParams) is still returned, but it is never
                // initialized here.
                Log.i("xinxin", name + " has no initSDK");
            }
            return plugin;
        } catch (Exception e) {
            Log.e("xinxin", "plugin " + name + " failed: " + e);
            return null;
        }
    }
}
