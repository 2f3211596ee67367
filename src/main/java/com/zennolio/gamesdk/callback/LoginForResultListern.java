/*
 * Receives the parsed ExtLoginResult on acceptance, or a return code and message on rejection.
 */
package com.zennolio.gamesdk.callback;

import com.zennolio.gamesdk.net.model.ExtLoginResult;

/**
 * Told whether the account server accepted a channel login (XXSDK.onLoginResult).
 */
public interface LoginForResultListern {

    void onSucceed(ExtLoginResult result);

    void onError(int ret, String msg);
}
