/*
 * Game-side callback for init, login, logout, pay, exit and extension results, each reported as a
 * code, a flag or an object.
 */
package com.zennolio.game.sdk;

import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.net.model.ExtensionBean;

public interface XxSDKCallBack {

    void onInitResult(int code);

    void onLoginResult(XxUser user);

    void onLogoutResult(int code);

    void onPayResult(int code);

    void onExitResult(boolean exit);

    void onExtension(ExtensionBean extensionBean);
}
