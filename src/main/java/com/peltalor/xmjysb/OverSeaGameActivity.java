/*
 * Hosts the Egret native player that runs the game and links it to GM and XxAPI. onCreate stores
 * the screen in BaseActivity and builds a player on a fixed address with a launch image over it.
 * It then requests phone and storage permissions, and only a grant leads to init, which installs
 * the GmListener and calls GM.init. Callback code 200 carries the game URL: a loading dialog with
 * a timed count appears, and reload rebuilds the player on that URL. The game script calls back
 * through the named interfaces registered in setExternalInterfaces, which forward payment and role
 * data, return the token from mGameUrl and close the dialog. nativeAndroid, mGameUrl, dialog and
 * timer are shared by these paths.
 */
package com.peltalor.xmjysb;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;
import com.gm88.gmutils.SDKLog;
import com.gm88.thirdskeleton.SDKCentral;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.utils.permissions.callback.XxPermissionCallbackAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class OverSeaGameActivity extends BaseActivity {

    private static final String TAG = "_OverSeaGameActivity";

    /**
     * Time of the last back press that showed the toast; 0 until the first press.
     */
    private long mExitTime;

    /**
     * Set only in the code 200 handler. It is read by doGetToken and by the dialog's restart, both
     * of which depend on it being set first.
     */
    private String mGameUrl;
    /**
     * Replaced by each initEgret and reload call; the lifecycle methods and interfaces act on
     * whichever player it holds at that moment.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * stopTimeTask leaves this null until startTimeTask makes a new one.
     */
    private Timer timer = new Timer();
    /**
     * Percentage shown in the dialog, from 0 to 99. Only timer ticks raise it, and showLoading and
     * the restart reset it.
     */
    private int currentProgress = 0;
    /**
     * Null until the first showLoading, then reused by every later call.
     */
    private CustomProgressDialog dialog;
    /**
     * Non-null only while the launch image is attached; hideLoadingView sets it back to null.
     */
    private ImageView launchScreenImageView = null;
    /**
     * Root of the player built by initEgret. reload does not update it, so it can refer to a
     * player that is no longer on screen.
     */
    private FrameLayout rootLayout = null;

    /**
     * Only logs; any state other than "start" or "running" is ignored.
     */
    private void handleStateEvent(String state) {
        switch (state) {
            case "start":
                Log.e(TAG, "stateEngineStarted");
                break;
            case "running":
                Log.e(TAG, "stateEngineRunning");
                break;
        }
    }

    /**
     * Called from the UI-thread 200 handler, where runOnUiThread runs the block at once. The
     * drawable's callback is cleared after the view lets go of it. The field is then nulled so the
     * 200 handler's check skips this step next time.
     */
    private void hideLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rootLayout.removeView(launchScreenImageView);
                Drawable drawable = launchScreenImageView.getDrawable();
                launchScreenImageView.setImageDrawable(null);
                drawable.setCallback(null);
                launchScreenImageView = null;
            }
        });
    }

    /**
     * Runs only from the permission grant. Its listener replaces any listener set before,
     * including OverSeaFaceActivity's, so callbacks come here until another setListener call.
     */
    private void init(Bundle savedInstanceState) {
        GM.setListener(new GmListener() {
            @Override
            public void onCallBack(Message msg) {
                switch (msg.what) {
                    case 100:
                        GM.login();
                        break;
                    case 200:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final String url = (String) msg.obj;
                                // Adds logo=false unless "logo" appears anywhere in the URL.
                                // "h?accessToken=t1" becomes "h?accessToken=t1&logo=false", while
                                // "h?logo=1" is kept as it is.
                                if (!url.contains("logo")) {
                                    mGameUrl = url + "&logo=false";
                                } else {
                                    mGameUrl = url;
                                }
                                // The dialog and its count start first. The launch image is then
                                // removed if it is still there, and reload swaps in a player on
                                // the URL.
                                showLoading();
                                if (launchScreenImageView != null) {
                                    hideLoadingView();
                                }
                                reload(mGameUrl);
                            }
                        });
                        break;
                    // Rebuilds the player on initEgret's fixed address with a fresh launch image,
                    // then calls GM.login again.
                    case 300:
                        initEgret();
                        GM.login();
                        break;
                    case 500:
                        finish();
                        break;
                }
            }
        });

        GM.init(this);

        // SDKCentral gets the saved state only after the listener and GM.init are in place.
        SDKCentral.getInstance().init(this, savedInstanceState);
    }

    private void initEgret() {
        // Code 300 builds a new player: the old one is exited first.
        if (nativeAndroid != null) {
            nativeAndroid.exitGame();
        }
        nativeAndroid = new EgretNativeAndroid(this);
        // Without OpenGL ES 2.0 it returns after the toast. nativeAndroid is already replaced at
        // that point but has no interfaces, content view, rootLayout update or launch image.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 0;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;

        // Interfaces are attached before initGame calls initialize on the player.
        setExternalInterfaces();
        initGame("www.gm88.com");

        // rootLayout must be set before showLoadingView, which adds the launch image to it.
        setContentView(nativeAndroid.getRootFrameLayout());
        rootLayout = nativeAndroid.getRootFrameLayout();
        showLoadingView();
    }

    /**
     * When called from onCreate or from the UI-thread handlers, runOnUiThread runs this at once,
     * so initialize finishes before the caller's setContentView. A failed initialize only shows a
     * toast, and the player stays in use.
     */
    private void initGame(final String gameUrl) {
        SDKLog.e(TAG, "initGame--> " + gameUrl);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!nativeAndroid.initialize(gameUrl)) {
                    Toast.makeText(OverSeaGameActivity.this, "Initialize native failed.", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        });
    }

    /**
     * init runs only from hasPermission; the adapter's other outcomes are not handled in this
     * class.
     */
    private void permissionCheck(Activity activity, final Bundle savedInstanceState) {
        String[] permission = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        XxAPI.getInstance().requestPermissions(activity, permission, new XxPermissionCallbackAdapter() {
            @Override
            public void hasPermission() {
                init(savedInstanceState);
            }
        });
    }

    /**
     * Exits the old player and builds a new one on every call. Unlike initEgret, it neither sets
     * rootLayout nor adds the launch image. It serves both the real game URL and the dialog's
     * restart.
     */
    private void reload(String gameUrl) {
        // There is no null check here, unlike initEgret. onCreate's initEgret has always created a
        // player before a 200 callback or a restart can call this.
        nativeAndroid.exitGame();
        nativeAndroid = new EgretNativeAndroid(this);
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 0;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        setExternalInterfaces();
        initGame(gameUrl);
        // The new root replaces the screen, so any launch image still in the old root leaves the
        // screen with it.
        setContentView(nativeAndroid.getRootFrameLayout());
    }

    /**
     * Must run for each new player. The interfaces are set on a player instance, and initEgret and
     * reload each create a new one.
     */
    private void setExternalInterfaces() {

        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Logs the "error" field, then the whole message. Bad JSON or a missing field logs
                // the parse failure and returns before the second log.
                try {
                    JSONObject obj = new JSONObject(message);
                    SDKLog.e(TAG, obj.getString("error"));
                } catch (JSONException e) {
                    SDKLog.e(TAG, "onError message failed to analyze");
                    return;
                }
                SDKLog.e(TAG, "Native get onError message: " + message);
            }
        });


        // 支付
        nativeAndroid.setExternalInterface("doPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d(TAG, "doPay :  " + s);

                try {
                    // Each key read here must be present, or getString throws and GM.pay is
                    // skipped with only a stack trace. Keys are renamed on the way: price becomes
                    // productPrice, serverId and serverName become zoneId and zoneName, and extra
                    // becomes gameReceipts. productName also fills productDesc, and count and rate
                    // are fixed at "1".
                    JSONObject params = new JSONObject(s);

                    Map<String, String> payInfo = new HashMap<>();

                    payInfo.put("productId", params.getString("productId"));// 产品ID
                    payInfo.put("productName", params.getString("productName"));// 商品名称
                    payInfo.put("productPrice", params.getString("price"));//商品价格
                    payInfo.put("productCount", "1");// 购买数量
                    payInfo.put("productDesc", params.getString("productName"));// 商品描述
                    payInfo.put("coinName", "灵玉");//虚拟货币名称
                    payInfo.put("coinRate", "1");
                    payInfo.put("roleId", params.getString("roleId"));//设置角色id
                    payInfo.put("roleName", params.getString("roleName"));//设置角色名
                    payInfo.put("roleGrade", "");//设置角色等级
                    payInfo.put("roleBalance", "");//角色余额
                    payInfo.put("vipLevel", "");//VIP等级.
                    payInfo.put("partyName", "");//设置帮派
                    payInfo.put("zoneId", params.getString("serverId"));//设置游戏区服ID
                    payInfo.put("zoneName", params.getString("serverName"));//设置游戏区服名称
                    payInfo.put("gameReceipts", params.getString("extra"));//设置游戏回调信息（游戏回传数据 游戏不需要可以传空）


                    GM.pay(payInfo);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 上报角色信息
        nativeAndroid.setExternalInterface("doSpot", new INativePlayer.INativeInterface() {

            @Override
            public void callback(String s) {
                SDKLog.d(TAG, "spot :  " + s);
                try {
                    // Role fields come from a JSON string nested under "extra", which is parsed
                    // again for each field. roleServer fills both the server ID and the server
                    // name. A missing key throws before anything is submitted.
                    JSONObject object = new JSONObject(s);
                    String roleName = new JSONObject(object.getString("extra")).getString("roleName");  //用户角色名
                    String roleServer = new JSONObject(object.getString("extra")).getString("roleServer");//角色服务器
                    String roleLevel = new JSONObject(object.getString("extra")).getString("roleLevel");//角色等级
                    String roleId = new JSONObject(object.getString("extra")).getString("roleId");
                    Map<String, String> userExtraData = new HashMap<>();
                    userExtraData.put("serverId", roleServer);
                    userExtraData.put("serverName", roleServer);
                    userExtraData.put("roleId", roleId);
                    userExtraData.put("roleName", roleName);
                    userExtraData.put("roleLevel", roleLevel);
                    userExtraData.put("roleCreateTime", "");
                    userExtraData.put("cpUid", roleId);

                    XXUserExtraData xxUserExtraData = new XXUserExtraData();
                    // A spotType other than "1", "3" or "4" sets no data type, but the data is
                    // still submitted.
                    switch (object.getString("spotType")) {
                        case "1" :
                            xxUserExtraData.setDataType(2);  //登录
                            break;
                        case "3":
                            xxUserExtraData.setDataType(4);    //退出游戏（下线）
                            break;
                        case "4":
                            xxUserExtraData.setDataType(3);    //创建角色
                            break;
                    }
                    xxUserExtraData.setServerID(roleServer);  //服务器ID
                    xxUserExtraData.setServerName(roleServer); //服务器名称
                    xxUserExtraData.setRoleName(roleName);// 角色名称
                    xxUserExtraData.setRoleLevel(roleLevel); //角色等级
                    xxUserExtraData.setRoleID(roleId); //游戏角色ID
                    xxUserExtraData.setMoneyNum("0");  //角色虚拟币余额。单位：元，无法取接口数据时，传字符串“0”
                    xxUserExtraData.setRoleCreateTime(0);  //角色创建时间。时间戳单位为秒，
                    xxUserExtraData.setGuildId(null);   //帮会ID，无帮会时，传null.
                    xxUserExtraData.setGuildName(null); //帮会名字，无帮会时，传null.
                    xxUserExtraData.setGuildLevel(null);//帮会级别，无帮会时，传null.
                    xxUserExtraData.setGuildLeader(null);//帮会职位，无帮会时，传null.
                    xxUserExtraData.setPower(0);   // 战斗力
                    xxUserExtraData.setProfessionid(0); // 职业ID
                    xxUserExtraData.setProfession("无"); // 职业名称
                    xxUserExtraData.setGender("无");    // 角色性别：男、女、无等
                    xxUserExtraData.setProfessionroleid(0); // 职业角色ID
                    xxUserExtraData.setProfessionrolename("无");  // 职业角色
                    xxUserExtraData.setVip(0); //vip等级。玩家无vip等级时，传0

                    // 上报角色数据
                    XxAPI.getInstance().submitExtendData(OverSeaGameActivity.this, xxUserExtraData);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // 分享的回调
        nativeAndroid.setExternalInterface("share", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d(TAG, "share: " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    String shareID = object.getString("shareID");
                    String shareName = object.getString("shareName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        nativeAndroid.setExternalInterface("doGetToken", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {

                SDKLog.d(TAG, "doGetToken ");
                // The token is the value of the first "accessToken=" in mGameUrl, up to the next
                // "&". Example: "a?accessToken=t1&logo=false" yields "t1". This throws if the key
                // is absent, or if mGameUrl is still null because no code 200 has arrived.
                String accessToken = mGameUrl.split("accessToken=")[1].split("&")[0];

                nativeAndroid.callExternalInterface("doGetTokenDone", accessToken);

            }
        });
        nativeAndroid.setExternalInterface("doCancelLoading", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {

                SDKLog.d(TAG, "doCancelLoading ");
                // new Handler() binds to the looper of the calling thread, so this callback needs
                // to arrive on a thread that has one. After 1000 ms the count stops and the dialog
                // is cancelled. dialog is null unless showLoading has run.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        stopTimeTask();
                        dialog.cancel();
                    }

                }, 1000);
            }
        });
        // The interfaces from here to openURL only log, and openURL also logs its argument; doBind
        // does nothing.
        nativeAndroid.setExternalInterface("doBind", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {

            }
        });
        nativeAndroid.setExternalInterface("doQuery", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d(TAG, "查询绑定");
            }
        });
        nativeAndroid.setExternalInterface("doLanguage", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d(TAG, "doLanguage ---> ");
            }
        });
        nativeAndroid.setExternalInterface("doEventInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d(TAG, "doEventInfo ---> ");
            }
        });
        nativeAndroid.setExternalInterface("doAdShow", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d(TAG, "doAdShow ---> ");
            }
        });
        nativeAndroid.setExternalInterface("openURL", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d(TAG, "openURL ---> " + s);
            }
        });
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Passes the "state" field to handleStateEvent. The raw message is logged
                // afterwards even when parsing fails.
                try {
                    JSONObject obj = new JSONObject(message);
                    handleStateEvent(obj.getString("state"));
                } catch (JSONException e) {
                    Log.e(TAG, " onState message failed to analyze");
                }
                Log.e(TAG, "Native get onState message: " + message);
            }
        });

    }

    /**
     * The DoRestart built here is used only by the first dialog, since later calls reuse that
     * dialog. Its callback reads this activity's fields, so it still sees current values. show()
     * runs before setContent because the dialog creates its views in onCreate on the first show.
     */
    private void showLoading() {
        DoRestart doRestart = new DoRestart() {
            @Override
            public void doRes() {
                // A restart zeroes the count, starts a new timer and reloads mGameUrl. Before any
                // URL arrives it only shows a toast.
                if (mGameUrl != null) {
                    stopTimeTask();
                    currentProgress = 0;
                    dialog.setContent(currentProgress);
                    startTimeTask();
                    reload(mGameUrl);
                } else {
                    Toast.makeText(OverSeaGameActivity.this, "请关闭游戏重新进入", Toast.LENGTH_SHORT).show();
                }
            }
        };

        if (dialog == null) {
            dialog = new CustomProgressDialog(this, doRestart);
        }
        dialog.show();
        // Each call restarts the count from 0, cancelling any running timer first.
        stopTimeTask();
        currentProgress = 0;
        dialog.setContent(currentProgress);
        startTimeTask();

    }

    /**
     * The launch image fills the root layout in both directions. Tapping it retries login.
     */
    private void showLoadingView() { //显示loading背景
        launchScreenImageView = new ImageView(this);
        // Looked up by name at runtime; it is the same "web_background" drawable the dialog shows.
        Drawable drawable = getResources().getDrawable(getResources().getIdentifier("web_background", "drawable", getPackageName()));
        launchScreenImageView.setImageDrawable(drawable);
        launchScreenImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        launchScreenImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GM.login();
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(launchScreenImageView, layoutParams);
    }

    /**
     * A fresh Timer is made because a cancelled Timer cannot schedule again. Ticks run every 50 ms
     * from now, and each is posted to the UI thread and adds one up to 99, then cancels the timer.
     * From 0 that is 99 ticks, about 4.95 s. The count never reaches 100; doCancelLoading closes
     * the dialog.
     */
    private void startTimeTask() {
        stopTimeTask();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentProgress < 99) {
                            currentProgress++;
                            dialog.setContent(currentProgress);
                        } else {
                            stopTimeTask();
                        }
                    }
                });
            }
        }, 0, 50);
    }

    /**
     * The null check lets this run before every start, from the last tick and in onDestroy without
     * error.
     */
    private void stopTimeTask() {
        SDKLog.d(TAG, "stopTimeTask");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Results go to GM after the framework's handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GM.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The static field is set first, then the player and launch image are built. Only then are
     * permissions requested, and init follows a grant.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGameActivity(this);
        initEgret();
        permissionCheck(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is stopped and the dialog dismissed so neither outlives the screen.
        stopTimeTask();
        if (dialog != null) {
            dialog.dismiss();
        }
        GM.onDestroy();
    }

    /**
     * Same two-second double press as in OverSeaFaceActivity, but only this screen is finished
     * before System.exit(0).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(OverSeaGameActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * onNewIntent, onRestart, onStart and onStop forward to GM after the framework call.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GM.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GM.onPause();
        // The player pauses and resumes with the activity; onCreate has already set nativeAndroid
        // by then.
        nativeAndroid.pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GM.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GM.onResume();
        nativeAndroid.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onStart() {
        super.onStart();
        GM.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GM.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
