// Stands in for the YSDK (Tencent sign-in and pay SDK): only what the app calls.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    /** 0 means a valid login; the empty record has -1. */
    public int flag = -1;
    public String msg = "";
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String pay_token = "";
    public String access_token = "";
    public String refresh_token = "";

    public String getPayToken() {
        return pay_token;
    }

    public String getAccessToken() {
        return access_token;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", msg=" + msg + ", platform=" + platform + ", open_id=" + open_id + "}";
    }
}
