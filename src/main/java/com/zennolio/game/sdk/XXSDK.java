/*
 * Acts as the process-wide hub between the game, the plugins and the account server. init stores
 * the activity and settings, then makes the user and pay facades load their plugins. onResult and
 * onLoginResult deliver results to whichever listener was set last. The lifecycle methods forward
 * each activity event to the single callback a plugin installed, and do nothing when none is set.
 * Fields are plain and unsynchronized.
 */
package com.zennolio.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.zennolio.game.sdk.plugin.XinxinPay;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.callback.LoginForResultListern;
import com.zennolio.gamesdk.net.http.CommomCallBack;
import com.zennolio.gamesdk.net.http.XxHttpRequest;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.ExtLoginResult;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

import org.json.JSONObject;

/**
 * Core of the Xinxin SDK: holds the game activity, the channel settings, the logged-in user, the
 * listener that results go to and the lifecycle callback a plugin set.
 */
public class XXSDK {

    private static XXSDK instance;

    private Activity context;
    private XXSDKParams sdkParams;
    private XXSDKListener listener;
    private XXActivityCallbackAdapter activityCallback;
    private LoginForResultListern loginForResultListern;
    private XxUser user;
    /**
     * Bound to the main looper at construction, so a post from any thread runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private XXSDK() {
    }

    public static XXSDK getInstance() {
        if (instance == null) {
            instance = new XXSDK();
        }
        return instance;
    }

    /**
     * Used by the non-Xinxin channels: reads the channel settings and starts the user and pay
     * plugins.
     */
    public void init(Activity activity) {
        // Assigned before the plugins load, since XXPluginFactory reads the context to open its
        // config and the params to init each plugin.
        context = activity;
        sdkParams = new XXSDKParams(activity);
        // The user plugin loads before the pay plugin; if both types name one class, they share
        // one cached object.
        XinxinUser.getInstance().init();
        XinxinPay.getInstance().init();
    }

    public XXSDKParams getSDKParams() {
        return sdkParams;
    }

    public Activity getContext() {
        // Prefers XxBaseInfo.gContext when it is an Activity. Otherwise it falls back to the
        // activity passed to init, which is null if init never ran.
        return XxBaseInfo.gContext instanceof Activity ? (Activity) XxBaseInfo.gContext : context;
    }

    public String getAppKey() {
        return XxBaseInfo.gAppKey;
    }

    public XxUser getUser() {
        return user;
    }

    public void setUserNull() {
        // getUser returns null after this until the next successful onLoginResult.
        user = null;
    }

    public void setSDKListener(XXSDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(XXActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public void setLoginForResultListern(LoginForResultListern loginForResultListern) {
        this.loginForResultListern = loginForResultListern;
    }

    public void runOnMainThread(Runnable runnable) {
        // Runs at once when already on the main thread, keeping order with the caller; otherwise
        // it posts, so the runnable runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void onResult(final int code, final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // listener is read when the runnable runs, not when onResult was called, so a
                // listener set in between receives the result.
                if (listener != null) {
                    listener.onResult(code, msg);
                }
            }
        });
    }

    /**
     * Has the account server verify a login of the channel (ext is the channel's login JSON) and
     * reports the verified user.
     */
    public void onLoginResult(final String ext) {
        Log.i("xinxin", "onLoginResult: " + ext);
        // Posts the channel login JSON and the channel id to the extLogin action; the reply
        // arrives in the callback below.
        XxHttpUtils.getInstance().postBASE_URL().addDo("extLogin")
                .addParams("extension", ext)
                .addParams("platform", XxBaseInfo.gChannelId)
                .build()
                .execute(new CommomCallBack() {
                    @Override
                    public void onSucceed(String data, String url, XxHttpRequest request) {
                        XxUser result = new XxUser();
                        result.setExtension(ext);
                        int ret = 0;
                        String msg = "";
                        // optInt and optString make missing keys read as 0 or empty. A reply that
                        // is not JSON leaves ret at 0 and the user mostly empty.
                        try {
                            JSONObject json = new JSONObject(data);
                            ret = json.optInt("ret");
                            msg = json.optString("msg");
                            result.setUserID(json.optInt("userID"));
                            result.setToken(json.optString("token"));
                            result.setUsername(json.optString("username"));
                            result.setSdkUserID(json.optString("sdkUserID"));
                            result.setSdkUsername(json.optString("sdkUsername"));
                            result.setBindPhone(json.optInt("bindPhone"));
                            result.setAdult(json.optInt("adult"));
                        } catch (Exception e) {
                            Log.e("xinxin", "onLoginResult bad reply: " + data);
                        }
                        // Only ret 1 counts as success. For example, a reply with ret 0 gives a
                        // user with suc false, which is still passed to onAuthResult.
                        result.setSuc(ret == 1);
                        if (ret == 1) {
                            // The stored user is replaced only on success, so a failed verify
                            // keeps the previous login.
                            user = result;
                        }
                        if (listener != null) {
                            // onAuthResult gets every parsed reply, successful or not, so the
                            // listener must check isSuc.
                            listener.onAuthResult(result);
                        }
                        if (loginForResultListern != null) {
                            if (ret == 1) {
                                // On success the same reply is parsed again, with Gson, into
                                // ExtLoginResult for the result listener.
                                loginForResultListern.onSucceed(new Gson().fromJson(data, ExtLoginResult.class));
                            } else {
                                loginForResultListern.onError(ret, msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A transport failure reaches only the result listener; the SDK listener
                        // hears nothing and the stored user is untouched.
                        Log.e("xinxin", "onLoginResult failed: " + code + " " + msg);
                        if (loginForResultListern != null) {
                            loginForResultListern.onError(code, msg);
                        }
                    }
                });
    }

    /**
     * This and each lifecycle method below is a null-checked forward to the installed callback.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (activityCallback != null) {
            activityCallback.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onNewIntent(Intent newIntent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(newIntent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallback != null) {
            activityCallback.onConfigurationChanged(newConfig);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallback != null) {
            activityCallback.onSaveInstanceState(outState);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallback != null) {
            activityCallback.onWindowFocusChanged(hasFocus);
        }
    }
}
