/*
 * Singleton that implements ISDKCentral and holds the game's GmListener and current Activity.
 * Other classes here read both: SDKInit and SDKPay get the activity through getActivity(), and
 * they report results through makeCallBack, which hands a code and a message to the listener.
 * setListener must come before init, and init with a Bundle is the path that starts SDKInit.init.
 * Lifecycle callbacks are logged and most are forwarded to XxAPI. Both pay variants turn their
 * input into an SDKPayInfoBean for SDKPay.
 */
package com.gm88.thirdskeleton;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;
import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmcore.SDKUtil;
import com.gm88.gmcore.core.ISDKCentral;
import com.gm88.gmutils.SDKLog;
import com.zennolio.gamesdk.XxAPI;

import java.util.Map;

/**
 * SDK负责管理类
 */
public class SDKCentral implements ISDKCentral {

    /**
     * volatile pairs with the double-checked locking in getInstance, so a thread that sees a
     * non-null value also sees a fully constructed object.
     */
    private static volatile SDKCentral mInstance = null;
    private static final String TAG = SDKCentral.class.toString();
    /**
     * SDKInit.init resets this to false at the start of each attempt, and isInitSuccess reads it.
     */
    private boolean initSuccess = false;

    private GmListener mListener;
    /**
     * Stays null until init or setActivity stores an activity; quit, SDKInit.init and SDKPay all
     * read it.
     */
    private Activity mActivity;

    private SDKCentral(){

    }

    /**
     * Static shortcut used by SDKInit and SDKPay; it returns null before an activity has been
     * stored.
     */
    public static Activity getActivity() {
        return getInstance().mActivity;
    }

    /**
     * 获取类实例
     */
    public static SDKCentral getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating one.
        if (mInstance == null) {
            synchronized (SDKCentral.class) {
                if (mInstance == null) {
                    mInstance = new SDKCentral();
                }
            }
        }

        return mInstance;
    }

    /**
     * 是否设置了回调
     */
    private boolean hasSetListener() {
        if (mListener == null) {
            SDKLog.w(TAG, "did not set the listener. init failed");
            return false;
        }
        return true;
    }

    /**
     * 回调接口的回调封装
     */
    protected static void makeCallBack(int code, Object msg) {
        // With no listener the event is dropped after a warning; nothing is queued for a listener
        // set later.
        if (SDKCentral.getInstance().getListener() == null) {
            SDKLog.w(TAG, "game did not set the listener...");
            return;
        }
        // The Message is handed straight to onCallBack on the caller's thread. For example,
        // makeCallBack(100, "INIT_SUCCESS") delivers what=100 and obj="INIT_SUCCESS".
        Message message = new Message();
        message.what = code;
        message.obj = msg;
        SDKCentral.getInstance().getListener().onCallBack(message);
    }

    /**
     * 获取回调listener
     */
    protected GmListener getListener() {
        return mListener;
    }

    @Override
    public void attachBaseContext(Context context) {
        SDKInit.attachBaseContext(context);
    }

    @Override
    public String getAppId() {
        // getActivity() is the context here, so these config reads depend on an activity having
        // been stored by init or setActivity.
        return SDKConfigManager.getInstance(getActivity()).getAppId();
    }

    @Override
    public String getAppKey() {
        return SDKConfigManager.getInstance(getActivity()).getAppKey();
    }

    @Override
    public String getChannelId() {
        return SDKConfigManager.getInstance(getActivity()).getChannelId();
    }

    @Override
    public String getUserId() {
        // Returns an empty string both when the user is not logged in and when user info is
        // missing, so callers cannot tell the two apart.
        if(!SDKUser.getInstance().isLogin()){
            SDKLog.w(TAG, "user is not on login success status");
            return "";
        }
        SDKUserInfo sdkUserInfo = SDKUser.getInstance().getUserInfo();
        if (sdkUserInfo == null) {
            SDKLog.w(TAG, "userInfo is null");
            return "";
        }
        return sdkUserInfo.getAccount();
    }

    @Override
    public void setListener(GmListener gmListener) {
        // A null listener is ignored and any earlier listener is kept; a non-null one replaces it.
        if (gmListener == null) {
            SDKLog.d(TAG, "回调不能为空，请设置listener");
            return;
        }
        mListener = gmListener;
    }

    @Override
    public void init(Activity activity) {
        // Without a listener, init returns before storing the activity, so quit and SDKInit later
        // find no activity.
        if ( !hasSetListener() ){
            return;
        }
        SDKLog.d(TAG, "start to init MiliSdk. versionName：" +SDKConfigManager.getInstance(activity).getMiliSdkVersionName());
        SDKLog.d(TAG, "init ... ");
        mActivity = activity;
    }

    /**
     * Same as init(Activity), but it also starts SDKInit.init. That call reads the activity
     * through getActivity(), so mActivity must be assigned first.
     */
    public void init(Activity activity, Bundle args) {
        if ( !hasSetListener() )
            return;
        SDKLog.d(TAG, "start to init MiliSdk. versionName：" +SDKConfigManager.getInstance(activity).getMiliSdkVersionName());
        SDKLog.d(TAG, "init ... ");
        mActivity = activity;
        SDKInit.init(args);
    }

    @Override
    public void initApplication(Application application) {
        // Unlike init, this does not require a listener; it runs the module init methods listed in
        // the config.
        SDKLog.d(TAG, "start to init MiliSdk. versionName：" +SDKConfigManager.getInstance(application).getMiliSdkVersionName());
        SDKLog.d(TAG, "init Application ... ");
        SDKInit.initApplication(application);
    }

    @Override
    public void initGM(Context context) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        SDKLog.d(TAG, "onActivityResult");
        XxAPI.getInstance().onActivityResult(requestCode,resultCode,data);

    }

    @Override
    public void onAttachedToWindow() {

        SDKLog.d(TAG, "onAttachedToWindow");
    }

    @Override
    public void onBackPressed() {
        SDKLog.d(TAG, "onBackPressed");
        // A back press does not finish the activity here; it goes through quit and its dialog.
        quit();
    }

    @Override
    public void onDestroy() {
        SDKLog.d(TAG, "onDestroy");
        XxAPI.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        SDKLog.d(TAG, "onNewIntent");
        XxAPI.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause() {
        SDKLog.d(TAG, "onPause");
        XxAPI.getInstance().onPause();
    }

    @Override
    public void onRestart() {
        SDKLog.d(TAG, "onRestart");
        XxAPI.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        SDKLog.d(TAG, "onResume");
        XxAPI.getInstance().onResume();
    }

    @Override
    public void onStart() {
        SDKLog.d(TAG, "onStart");
        XxAPI.getInstance().onStart();
    }

    @Override
    public void onStop() {
        SDKLog.d(TAG, "onStop");
        XxAPI.getInstance().onStop();
    }

    @Override
    public void pay(Map<String, String> map) {
        SDKLog.d(TAG, "pay with map params...");
        // Both pay variants build an SDKPayInfoBean with SDKUtil, then SDKPay checks the login
        // state and requests an order.
        SDKPay.getInstance().pay(SDKUtil.buildSDKPayInfoBean(map));
    }

    @Override
    public void pay(String json) {
        SDKLog.d(TAG, "pay with json params...");
        SDKPay.getInstance().pay(SDKUtil.buildSDKPayInfoBean(json));
    }

    @Override
    public void quit() {
        // The dialog is shown on the UI thread, so quit may be called from any thread once an
        // activity is set. Before that there is no screen to ask on, and the press is ignored.
        if (mActivity == null) {
            SDKLog.w(TAG, "[quit] activity is null");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GM.showQuitDialg();
            }
        });
    }

    @Override
    public void setActivity(Activity activity) {
        // A null activity is ignored and the current one is kept.
        if (null == activity) {
            SDKLog.d(TAG, "[setActivity]  activity is null");
            return;
        }
        this.mActivity = activity;
    }

    @Override
    public void setShareBitmap(Bitmap bitmap) {

    }

    @Override
    public void submitRoleInfo(Map<String, String> map) {

    }

    @Override
    public void submitRoleInfo(String json) {

    }

    /**
     * Reports the flag last written through setInitSuccess.
     */
    public boolean isInitSuccess() {
        return initSuccess;
    }

    public void setInitSuccess(boolean initSuccess) {
        this.initSuccess = initSuccess;
    }
}
