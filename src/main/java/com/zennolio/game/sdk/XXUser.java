/*
 * Declares the login, account and role-reporting calls a channel user plugin implements. All of
 * them return nothing except the method-support check.
 */
package com.zennolio.game.sdk;

/**
 * The user plugin (plugin type 1) that XinxinUser forwards to.
 */
public interface XXUser {

    boolean isSupportMethod(String methodName);

    void login();

    void loginCustom(String customData);

    void switchLogin();

    void showAccountCenter();

    void logout();

    void submitExtraData(XXUserExtraData extraData);

    void exit();

    void postGiftCode(String code);

    void forceVerify();

    void bindPhone();
}
