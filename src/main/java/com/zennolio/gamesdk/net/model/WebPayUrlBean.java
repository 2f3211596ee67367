/*
 * Gson model; data stays null when the reply lacks it.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Reply of a web pay order: data is the pay page URL.
 */
public class WebPayUrlBean extends BaseData {

    private String data;

    public String getData() {
        return data;
    }
}
