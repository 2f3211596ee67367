/*
 * Game-side receiver of SDK result codes and of each verified login reply.
 */
package com.zennolio.game.sdk;

import com.zennolio.game.sdk.verify.XxUser;

public interface XXSDKListener {

    void onResult(int code, String message);

    void onAuthResult(XxUser authResult);
}
