/*
 * Starts the third-party SDK on the UI thread of the activity held by SDKCentral and turns its
 * callbacks into listener codes: 100 or 101 for init and 300 for logout. A login result is stored
 * in SDKUser, and verification starts after that. initApplication reads class names from the
 * config and reflectively calls each one's static init(Context).
 */
package com.gm88.thirdskeleton;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmutils.SDKLog;
import com.zennolio.game.sdk.XxSDKCallBack;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.net.model.ExtensionBean;

import java.util.List;

/**
 * SDK初始化类
 */
public class SDKInit {

    private static final String TAG = SDKInit.class.toString();

    protected static void attachBaseContext(Context context) {

    }

    public static void getDebug(Context context) {
    }

    protected static void init(final Bundle savedInstanceState) {
        SDKLog.d(TAG, "start init    LioN");
        // Resetting before the activity check means a failed or repeated attempt never leaves an
        // earlier true value in place.
        SDKCentral.getInstance().setInitSuccess(false);
        final Activity activity = SDKCentral.getActivity();
        // Fails at once with code 101 when SDKCentral has no activity, for example when
        // init(Activity, Bundle) ran without a listener.
        if ( activity == null ){
            SDKLog.e(TAG,  "init failed, context is null !!!");
            SDKCentral.makeCallBack(101, "init failed, context is null !!!");
            return;
        }
        getDebug(activity);
        // Orientation and initSDK run through runOnUiThread, so when init is called off the UI
        // thread they may run after init has returned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The orientation is set before initSDK, ahead of the SDK's start.
                XxAPI.getInstance().setScreenOrientation(XxAPI.SCREEN_ORIENTATION_PORTRAIT);
                XxAPI.getInstance().initSDK(activity, savedInstanceState, new XxSDKCallBack() {

                    @Override
                    public void onExitResult(boolean exit) {

                    }

                    @Override
                    public void onExtension(ExtensionBean extensionBean) {

                    }

                    @Override
                    public void onInitResult(int resultCode) {
                        // resultCode 1 (init success) is reported as code 100, any other as 101.
                        Log.i("xinxin", "init onInitResult,resultCode is " + resultCode);
                        if (resultCode == 1) {
                            SDKCentral.makeCallBack(100, "INIT_SUCCESS");
                        } else {
                            SDKCentral.makeCallBack(101, "init failed, resultCode is " + resultCode);
                        }
                    }

                    @Override
                    public void onLoginResult(XxUser xxUser) {
                        // The integer uid becomes a string for setBiliUid, for example 12345
                        // becomes "12345"; the token is stored as the access token.
                        int uid = xxUser.getUserID();
                        String token = xxUser.getToken();
                        xxUser.getBindPhone();
                        xxUser.getAdult();
                        //setUserinfo
                        SDKLog.d(TAG,"userId-> " + uid);
                        final SDKUserInfo userInfo = new SDKUserInfo();
                        userInfo.setBiliUid(uid + "");
                        userInfo.setAccessToken(token);
                        // The new user info is stored before loginVerify is started.
                        SDKUser.getInstance().setUserInfo(userInfo);
                        SDKUser.getInstance().loginVerify();
                    }

                    @Override
                    public void onLogoutResult(int code) {
                        // Any logout result value is reported as code 300, once the logged-out
                        // user's login flags and info are cleared.
                        SDKUser.getInstance().clearUserInfo();
                        SDKCentral.makeCallBack(300,"LOGOUT_SUCCESS");
                    }

                    @Override
                    public void onPayResult(int code) {

                    }
                });
            }
        });

    }

    protected static void initApp(Context context) {

    }

    protected static void initApplication(Context context) {
        initMiliModels(context);
    }

    /**
     * 反射调用配置中各模块类的静态init(Context)方法
     */
    private static void initMiliModels(Context context) {
        // A null list means no modules are configured, so there is nothing to initialise.
        List<String> modelList = SDKConfigManager.getInstance(context).readMiliModels();
        if (null == modelList)
            return;
        for (String modelName : modelList) {
            try {
                // Each name must load as a class that declares init(Context). The class object is
                // passed as the receiver, which a static method ignores. A failure is logged and
                // the loop moves on to the next module.
                Class<?> modelClass = Class.forName(modelName);
                modelClass.getDeclaredMethod("init", Context.class).invoke(modelClass, context);
            } catch (Exception e) {
                SDKLog.e(TAG, "init modle error， model name:" + modelName, e);
            }
        }
    }


}
