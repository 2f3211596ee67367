/*
 * Gson model; pay_do is null when the reply omits it.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Reply of the WeChat pay way query: pay_do names the flow to use.
 */
public class PayType extends BaseData {

    private String pay_do;

    public String getPay_do() {
        return pay_do;
    }
}
