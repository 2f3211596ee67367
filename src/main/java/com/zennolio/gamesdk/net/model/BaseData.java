/*
 * A reply without ret leaves it 0, which Callback treats as an error.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Envelope of every account/pay reply: ret 1 means success, msg tells why otherwise.
 */
public class BaseData {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
