/*
 * Reports real-name authentication success with an adult value, or failure with a code.
 */
package com.zennolio.gamesdk.callback;

/**
 * 实名认证回调接口
 */
public interface AuthenticationCallBack {

    void realNameAuthenticatSucc(int adult, String msg);

    void realNameAuthenticatError(int code, String msg);
}
