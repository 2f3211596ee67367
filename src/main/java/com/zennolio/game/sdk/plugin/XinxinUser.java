/*
 * Holds one process-wide user plugin and forwards account actions to it, such as login, account
 * switching, logout, extra data, exit, gift codes, verification and phone binding. init loads the
 * plugin from XXPluginFactory as plugin type 1 and falls back to SimpleDefaultUser. Every
 * forwarding method checks the plugin for null first, so calls made before init do nothing instead
 * of failing.
 */
package com.zennolio.game.sdk.plugin;

import android.util.Log;

import com.zennolio.game.sdk.XXPluginFactory;
import com.zennolio.game.sdk.XXUser;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.game.sdk.imp.SimpleDefaultUser;

public class XinxinUser {

    private XXUser userPlugin;
    private static XinxinUser instance = null;

    private XinxinUser() {

    }

    /**
     * Must run before the other methods can take effect. A null result from the factory is
     * replaced, so after init userPlugin is never null.
     */
    public void init() {
        // plugin type 1: user plugin
        userPlugin = (XXUser) XXPluginFactory.getInstance().initPlugin(1);
        if (userPlugin == null) {
            userPlugin = new SimpleDefaultUser();
        }
    }

    public static XinxinUser getInstance() {
        if (instance == null) {
            instance = new XinxinUser();
        }
        return instance;
    }

    /**
     * Returns false before init, because userPlugin is still null then.
     */
    public boolean isSupport(String methodName) {
        return userPlugin != null && userPlugin.isSupportMethod(methodName);
    }

    public void login() {
        if (userPlugin != null) {
            Log.i("xinxin","t login now");
            userPlugin.login();
        }
    }
    /**
     * Passing a string selects loginCustom on the plugin rather than plain login.
     */
    public void login(String custominfo){
        if (userPlugin != null) {
            userPlugin.loginCustom(custominfo);
        }
    }
    public void switchLogin() {
        if (userPlugin != null) {
            userPlugin.switchLogin();
        }
    }

    public void showAccountCenter() {
        if (userPlugin != null) {
            userPlugin.showAccountCenter();
        }
    }

    public void logout() {
        if (userPlugin != null) {
            userPlugin.logout();
        }
    }

    public void submitExtraData(XXUserExtraData data) {
        if (userPlugin != null) {
            userPlugin.submitExtraData(data);
        }
    }

    public void exit() {
        if (userPlugin != null) {
            userPlugin.exit();
        }
    }

    public void postGiftCode(String code){
        if(userPlugin != null){
            userPlugin.postGiftCode(code);
        }
    }

    public void forceVerify(){
       if (userPlugin != null) {
           Log.i("xinxin","第三方实名认证");
           userPlugin.forceVerify();
       }
    }

    public void bindPhone(){
        if (userPlugin != null) {
            Log.i("xinxin","第三方绑定手机");
            userPlugin.bindPhone();
        }
    }

}
