/*
 * Not a server reply envelope: it does not extend BaseData, and s can be set but is not read back
 * in this class.
 */
package com.zennolio.gamesdk.net.model;

/**
 * One saved login: account u, password p (empty when not saved), s whether the password is saved.
 */
public class LoginInfo {
    private String u;
    private String p;
    private boolean s;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setS(boolean s) {
        this.s = s;
    }
}
