/*
 * Gson model; platform is a string, so compare it with "1" or "0" as text.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Reply of the login/pay way query: platform "1" means the Xinxin account and pay, "0" the channel's.
 */
public class LoginType extends BaseData {

    private String platform;

    public String getPlatform() {
        return platform;
    }
}
