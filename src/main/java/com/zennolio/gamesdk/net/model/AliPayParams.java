/*
 * Gson fills data by its JSON name; it is null when the reply lacks it.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Reply of an Alipay order: data is the order string for the Alipay SDK.
 */
public class AliPayParams extends BaseData {

    private String data;

    public String getData() {
        return data;
    }
}
