// Stand-in for the GM88 aggregator core: the logged-in user (channel uid and token, GM88 uid and token).
package com.gm88.gmcore;

public class SDKUserInfo {
    private String biliUid;
    private String accessToken;
    private String token;
    private String uid;

    public String getBiliUid() {
        return biliUid;
    }

    public void setBiliUid(String biliUid) {
        this.biliUid = biliUid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** The GM88 account id, the uid the GM88 API gave at login. */
    public String getAccount() {
        return uid;
    }
}
