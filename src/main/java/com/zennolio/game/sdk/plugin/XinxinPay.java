/*
 * Singleton created on first use. init must run before pay, because the plugin is looked up only
 * there and the lookup is never retried.
 */
package com.zennolio.game.sdk.plugin;

import com.zennolio.game.sdk.XXPay;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXPluginFactory;

/**
 * Facade over the type-2 pay plugin; pay does nothing while no plugin is loaded.
 */
public class XinxinPay {

    private static XinxinPay instance;
    private XXPay payPlugin;

    private XinxinPay() {
    }

    public static XinxinPay getInstance() {
        if (instance == null) {
            instance = new XinxinPay();
        }
        return instance;
    }

    public void init() {
        // Cast to XXPay, so a configured class that does not implement it throws
        // ClassCastException here. A null from the factory is kept as no plugin.
        payPlugin = (XXPay) XXPluginFactory.getInstance().initPlugin(2);
    }

    public void pay(XXPayParams data) {
        if (payPlugin != null) {
            payPlugin.pay(data);
        }
    }
}
