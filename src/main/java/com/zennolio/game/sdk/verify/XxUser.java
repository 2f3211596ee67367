/*
 * Mutable result of one verify call. XXSDK.onLoginResult fills it from the server reply, and the
 * same object also reports failure through suc.
 */
package com.zennolio.game.sdk.verify;

/**
 * The user the account server verified after a channel login.
 */
public class XxUser {

    /**
     * This is 0 when the reply omits userID.
     */
    private int userID;
    private String token;
    private String username;
    /**
     * sdkUserID and sdkUsername come from the reply's keys of the same names and are empty strings
     * when absent.
     */
    private String sdkUserID;
    private String sdkUsername;
    /**
     * Holds the channel login JSON that was sent, kept even when verify fails.
     */
    private String extension;
    /**
     * True only when the reply's ret was 1.
     */
    private boolean suc;
    /**
     * bindPhone and adult are ints copied from the reply, 0 when missing. Their other values are
     * not interpreted here.
     */
    private int bindPhone;
    private int adult;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }
}
