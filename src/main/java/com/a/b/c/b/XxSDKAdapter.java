/*
 * Gives every user and pay call a no-op or logging default, so a channel subclass overrides only
 * what it supports. initSDK runs getParams before init, which lets a subclass read its settings
 * before it starts. switchLogin is built from logout then login, and loginCustom drops its data
 * and calls login, so overriding those two changes the others as well.
 */
package com.a.b.c.b;

import android.util.Log;

import com.zennolio.game.sdk.XXPay;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDKParams;
import com.zennolio.game.sdk.XXUser;
import com.zennolio.game.sdk.XXUserExtraData;

/**
 * Base of a channel plugin: XXPluginFactory calls initSDK once; the channel overrides what it supports.
 */
public class XxSDKAdapter extends BaseSdk implements XXUser, XXPay {

    public void initSDK(XXSDKParams params) {
        getParams(params);
        init();
    }

    public void getParams(XXSDKParams params) {
    }

    public void init() {
        Log.i("xinxin", getClass().getSimpleName() + " init");
    }

    protected String getThirdLoginParam(String openid, String accessToken) {
        return "";
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports every method as unsupported unless a subclass overrides this.
        return false;
    }

    @Override
    public void login() {
        Log.i("xinxin", getClass().getSimpleName() + " login");
    }

    @Override
    public void loginCustom(String customData) {
        login();
    }

    @Override
    public void switchLogin() {
        logout();
        login();
    }

    @Override
    public void showAccountCenter() {
    }

    @Override
    public void logout() {
        Log.i("xinxin", getClass().getSimpleName() + " logout");
    }

    @Override
    public void submitExtraData(XXUserExtraData data) {
    }

    @Override
    public void exit() {
        Log.i("xinxin", getClass().getSimpleName() + " exit");
    }

    @Override
    public void postGiftCode(String code) {
    }

    @Override
    public void forceVerify() {
    }

    @Override
    public void bindPhone() {
    }

    @Override
    public void pay(XXPayParams params) {
        Log.i("xinxin", getClass().getSimpleName() + " pay");
    }
}
