/*
 * Every login path, including loginCustom and switchLogin, ends in the same LoginControl call.
 * Custom data is therefore dropped, and switching does not log out first.
 */
package com.zennolio.game.sdk.imp;

import android.util.Log;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXUser;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.gamesdk.LoginControl;

/**
 * The user plugin used when the plugin config names none: logs in with the Xinxin login and
 * answers logout and exit itself.
 */
public class SimpleDefaultUser implements XXUser {

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void login() {
        // Uses XXSDK's current activity, which is null if neither XxBaseInfo nor init supplied
        // one.
        LoginControl.getInstance().login(XXSDK.getInstance().getContext(), false, "");
    }

    @Override
    public void loginCustom(String customData) {
        login();
    }

    @Override
    public void switchLogin() {
        login();
    }

    @Override
    public void showAccountCenter() {
        Log.i("xinxin", "default user has no account center");
    }

    @Override
    public void logout() {
        // Reports code 8 at once, with no server call; the stored XXSDK user is not cleared here.
        XXSDK.getInstance().onResult(8, "logout success");
    }

    @Override
    public void submitExtraData(XXUserExtraData extraData) {
    }

    @Override
    public void exit() {
        // Reports code 34 straight away without closing anything itself.
        XXSDK.getInstance().onResult(34, "exit success");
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
}
