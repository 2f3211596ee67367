/*
 * Public entry point of the game SDK. It is a lazily created singleton that passes login, logout,
 * payment, verification, phone binding and Activity lifecycle calls to XxConnectSDK, and reads
 * account, session and user data through ControlCenter. It also does three jobs itself: it posts
 * role data in submitExtendData, it decides in onLauncherCreate whether launcher activities go
 * through YSDK, and it requests runtime permissions behind dialogs that cannot be dismissed.
 * onLauncherCreate sets mIsMoreAct, which onLauncherNewIntent reads, so it must run first.
 * Permissions flow from requestPermissions through initPerms to checkPermission, then to
 * showDialog on denial, which can loop back into checkPermission.
 */
package com.zennolio.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.game.sdk.XxSDKCallBack;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.AuthenticationCallBack;
import com.zennolio.gamesdk.callback.BindPhoneCallBack;
import com.zennolio.gamesdk.callback.VerifiedInfoCallback;
import com.zennolio.gamesdk.fragmentdialog.ExitDiglogFragment;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.permissions.PermissionTools;
import com.zennolio.gamesdk.utils.permissions.PermissionUtil;
import com.zennolio.gamesdk.utils.permissions.SoulPermission;
import com.zennolio.gamesdk.utils.permissions.bean.Permission;
import com.zennolio.gamesdk.utils.permissions.bean.Permissions;
import com.zennolio.gamesdk.utils.permissions.callback.XxPermissionCallback;
import com.zennolio.gamesdk.utils.permissions.callback.XxPermissionCallbackAdapter;
import com.zennolio.gamesdk.utils.permissions.callbcak.CheckRequestPermissionsListener;
import com.zennolio.logreport.LogReportUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 信信底层控制类
 */
public class XxAPI {

    /**
     * Set only by onLauncherCreate and read by onLauncherNewIntent; it stays false until
     * onLauncherCreate has run.
     */
    public boolean mIsMoreAct = false;
    /**
     * Launcher activity that first ran YSDKApi.onCreate, held as a strong reference; later
     * launcher activities are compared against it.
     */
    private Activity mFirstActivity;
    /**
     * Set to the current launcher activity only when mIsMoreAct becomes true, and read right after
     * to fill mFirstActivity.
     */
    private WeakReference<Activity> reference;

    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int SCREEN_ORIENTATION_AUTO = 2;
    private static XxAPI mInstance = null;

    public static final int PERMISSIONS_REQUEST = 1010;//申请权限
    /**
     * Kept across calls, so permissions requested once stay in every later request.
     */
    private Set<String> permsSet = new HashSet<>();

    private XxAPI() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static XxAPI getInstance() {
        if (mInstance == null) {
            mInstance = new XxAPI();
        }
        return mInstance;
    }

    /**
     * Merges the base list PermissionUtil.perms with the caller's list into permsSet, so
     * duplicates drop out, then copies the set to an array. The array follows HashSet order, not
     * input order. With a null or empty permsList, only the base list plus anything left from
     * earlier calls is returned.
     */
    private String[] initPerms(String[] permsList) {
        permsSet.addAll(new HashSet<>(Arrays.asList(PermissionUtil.perms)));
        if (permsList != null && permsList.length > 0) {
            permsSet.addAll(new HashSet<>(Arrays.asList(permsList)));
        }
        String[] arr = new String[permsSet.size()];
        return permsSet.toArray(arr);
    }

    public void initSDK(Activity activity, Bundle savedInstanceState, final XxSDKCallBack listener) {
        XxConnectSDK.getInstance().initSDK(activity, savedInstanceState, listener);
    }

    public void login(Activity activity) {
        // Without a network connection nothing happens, and no callback tells the caller.
        if (CommonFunctionUtils.isNetWorkAvailable(activity)) {
            XxConnectSDK.getInstance().sdkLogin(activity);
        }
    }

    public void logout(Activity activity) {
        XxConnectSDK.getInstance().sdkLogout(activity);
    }

    /**
     * Shows a confirmation dialog fragment and leaves the exit decision to exitListener; the
     * one-argument overload below exits through XxConnectSDK without asking.
     */
    public void exit(Activity activity, ExitDiglogFragment.XxExitListener exitListener) {
        ExitDiglogFragment exitDiglogFragment = new ExitDiglogFragment();
        exitDiglogFragment.setExitListener(exitListener);
        exitDiglogFragment.show(activity.getFragmentManager(), "退出确认");
    }

    public void exit(Activity activity) {
        XxConnectSDK.getInstance().sdkExit(activity);
    }

    public void forceVerify(Activity activity, AuthenticationCallBack authenticationCallBack) {
        XxConnectSDK.getInstance().sdkForceVerify(activity, authenticationCallBack);
    }

    public void bindPhone(Activity activity, BindPhoneCallBack bindPhoneCallBack) {
        XxConnectSDK.getInstance().sdkBindPhone(activity, bindPhoneCallBack);
    }

    /**
     * 查询实名认证信息
     *
     * @param verifiedInfoCallback
     */
    public void doGetVerifiedInfo(VerifiedInfoCallback verifiedInfoCallback) {
        XxConnectSDK.getInstance().getUserInfo(verifiedInfoCallback);
    }

    /**
     * 上报sdk数据
     *
     * @param extraData
     */
    public void submitExtendData(Activity activity, XXUserExtraData extraData) {
        // Outside the Xinxin channel the data goes to XinxinUser first, before the dataType check,
        // so even rejected data reaches it.
        if (!XxConnectSDK.getInstance().isXinxin()) {
            XinxinUser.getInstance().submitExtraData(extraData);
        }
        // Only data types 0 to 5 are accepted; any other value shows a toast and returns before
        // the HTTP post and the log report.
        if (extraData.getDataType() < 0 || extraData.getDataType() > 5) {
            ToastUtils.toastShow(activity, "error datatype:" + extraData.getDataType() + "!上报数据datatype不能大于5也不能小于0");
            return;
        }
        String imei = "";
        // If reading device parameters throws, the imei field is sent as an empty string rather
        // than failing the upload.
        try {
            imei = Util.getDeviceParams(XxBaseInfo.gContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The userid and uname fields fall back to the literal "nologin" when XXSDK has no
        // logged-in user.
        XxHttpUtils.getInstance().post()
                .url("https://poster.gamesdk.example/face/andUserInfo.php")
                .addParams("mtype", XxBaseInfo.gChannelId)
                .addParams("dataType", extraData.getDataType() + "")
                .addParams("serverID", extraData.getServerID())
                .addParams("site_id", CommonFunctionUtils.getSiteId(XxBaseInfo.gContext))
                .addParams("serverName", extraData.getServerName())
                .addParams("roleID", extraData.getRoleID())
                .addParams("roleName", extraData.getRoleName())
                .addParams("roleLevel", extraData.getRoleLevel())
                .addParams("moneyNum", extraData.getMoneyNum())
                .addParams("imei", imei)
                .addParams("userid", XXSDK.getInstance().getUser() == null ? "nologin" : XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("uname",  XXSDK.getInstance().getUser() == null ? "nologin" : XXSDK.getInstance().getUser().getUsername() + "")
                .build()
                .execute();

        // The log report follows the post and runs only for valid data types.
        LogReportUtils.getDefault().onSubmitExtendDataReport(extraData);
    }

    /**
     * 支付接口
     *
     * @param activity
     * @param payParams
     */
    public void pay(Activity activity, XXPayParams payParams) {
        XxConnectSDK.getInstance().sdkPay(activity, payParams);
    }

    public String getAccountName(Context context) {
        return ControlCenter.getInstance().getAccount(context);
    }

    public void setScreenOrientation(int orientation) {
        ControlCenter.getInstance().setScreenOrientation(orientation);
    }

    /**
     * 获取sessionId;
     *
     * @param context
     * @return
     */
    public String getSessionId(Context context) {
        return ControlCenter.getInstance().getSessionId(context);
    }

    public String getUid() {
        return ControlCenter.getInstance().getUserID();
    }

    public void printVersion() {
        // Logs a fixed version string; it is not read from build metadata.
        Log.i("version", "3.0.5");
    }

    public void onLauncherCreate(Activity activity) {
        // The channel id is read from manifest metadata up to five times. The four listed values
        // turn on multi-activity mode by themselves, while 5005 needs the XINXIN_ISYSDK boolean as
        // well; every other channel sets mIsMoreAct to false and YSDK is never touched here.
        if (XXHttpUtils.getIntFromMateData(activity, "XINXIN_CHANNELID") == 56
                || XXHttpUtils.getIntFromMateData(activity, "XINXIN_CHANNELID") == 122
                || XXHttpUtils.getIntFromMateData(activity, "XINXIN_CHANNELID") == 5010
                || XXHttpUtils.getIntFromMateData(activity, "XINXIN_CHANNELID") == 5029
                || (XXHttpUtils.getIntFromMateData(activity, "XINXIN_CHANNELID") == 5005
                && XXHttpUtils.getBooleanFromMateData(activity, "XINXIN_ISYSDK"))) {
            mIsMoreAct = true;
            // Stored just before the else branch below reads it, so after this call mFirstActivity
            // is this activity.
            reference = new WeakReference<Activity>(activity);
        } else {
            mIsMoreAct = false;
        }
        Log.e("xinxin", "mIsMoreAct:" + mIsMoreAct);
        Log.e("xinxin", "activity:" + activity.getClass().getSimpleName());
        if (mIsMoreAct) {
            // While mFirstActivity is alive, any other launcher activity only passes its intent to
            // YSDK and closes itself. Once it is destroyed, the next launcher activity takes its
            // place and runs YSDKApi.onCreate.
            if (mFirstActivity != null && !mFirstActivity.equals(activity) && !mFirstActivity.isDestroyed()) {
                Log.e("xinxin", "splash finish");
                // This activity's intent goes to YSDK before it finishes, so the intent still
                // reaches YSDK.
                YSDKApi.handleIntent(activity.getIntent());
                activity.finish();
            } else {
                Log.i("xinxin", "onLauncherCreate YsdkonCreate+handleIntent");
                YSDKApi.onCreate(activity);
                YSDKApi.handleIntent(activity.getIntent());
                // mFirstActivity is never cleared in this class; a destroyed one is replaced here.
                mFirstActivity = reference.get();
            }
        }
    }

    /**
     * Intents are passed to YSDK only in multi-activity mode; otherwise the call does nothing.
     */
    public void onLauncherNewIntent(Intent intent) {
        Log.e("xinxin", "mIsMoreAct:" + mIsMoreAct);
        if (mIsMoreAct) {
            Log.i("xinxin", "onLauncherCreate onLauncherNewIntent");
            YSDKApi.handleIntent(intent);
        }
    }

    /**
     * Each lifecycle method from here down forwards its arguments to XxConnectSDK unchanged.
     */
    public void onStart() {
        XxConnectSDK.getInstance().onStart();
    }

    public void onPause() {
        XxConnectSDK.getInstance().onPause();
    }

    public void onResume() {
        XxConnectSDK.getInstance().onResume();
    }

    public void onNewIntent(Intent intent) {
        XxConnectSDK.getInstance().onNewIntent(intent);
    }

    public void onStop() {
        XxConnectSDK.getInstance().onStop();
    }

    public void onDestroy() {
        XxConnectSDK.getInstance().onDestroy();
    }

    public void onRestart() {
        XxConnectSDK.getInstance().onRestart();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        XxConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        XxConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        XxConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XxConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        XxConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    public void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack) {
        XxConnectSDK.getInstance().setAuthenticationCallBack(authenticationCallBack);
    }

    public void requestPermissions(Activity activity, String[] perms, XxPermissionCallbackAdapter callback) {
        // On the old permission system no request is made, and the callback is told straight away
        // that permissions are held.
        if (PermissionTools.isOldPermissionSystem(activity)) {
            Log.e("xinxin", "isOldPermissionSystem");
            if (callback != null) {
                callback.hasPermission();
            }
            return;
        }
        // initPerms widens the list with the base permissions and any earlier ones, so the check
        // covers more than perms.
        checkPermission(activity, initPerms(perms), callback);
    }

    /**
     * 校验权限
     *
     * @param activity
     * @param perms    需要申请的权限
     * @param callback 权限全部授予后回调
     */
    private void checkPermission(final Activity activity, final String[] perms, final XxPermissionCallback callback) {
        Log.i("xinxin", "start request permission");
        Log.i("xinxin", "perms:" + perms[0]);
        // Success reports through callback.hasPermission only when every permission is granted;
        // denial never calls the callback and instead blocks on a dialog.
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(perms), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                if (callback != null)
                    callback.hasPermission();
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                Log.e("xinxin", refusedPermissions[0].toString() + ";;" + refusedPermissions[0].getPermissionNameDesc());
                // Only the first refused permission decides which dialog appears, even when
                // several were refused.
                if (refusedPermissions[0].shouldRationale()) {
                    // Two-button dialog: confirm asks again for the same full list, which can
                    // repeat until all are granted, and cancel finishes the activity and ends the
                    // process.
                    showDialog(activity, "提示", "游戏运行需要一些必要的权限，请给予授权", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkPermission(activity, perms, callback);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                            System.exit(0);
                        }
                    });
                } else {
                    // Passing true hides the cancel button, so only confirm shows: it opens the
                    // app settings, then finishes the activity and ends the process, and the user
                    // must start the game again.
                    showDialog(activity, "提示", "游戏所需权限被拒绝，请前往设置－>权限管理，打开后重新启动游戏", true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SoulPermission.getInstance().goApplicationSettings();
                            activity.finish();
                            System.exit(0);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                            System.exit(0);
                        }
                    });
                }
            }
        });
    }


    public void onPermissionsResult(Activity activity, final int requestCode, String[] permissions, int[] grantResults,
                                    final XxPermissionCallbackAdapter callbacks) {

    }

    /**
     * 显示对话框
     *
     * @param title
     * @param msg
     */
    private void showDialog(Activity activity, String title, String msg, boolean isOneBtn, DialogInterface
            .OnClickListener leftClickListener, DialogInterface.OnClickListener rightClickListener) {
        // The dialog cannot be cancelled by back or outside taps, so one of its buttons always
        // decides what happens next.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        // The right listener is attached to the negative button only when two buttons are wanted;
        // in one-button mode it is never used.
        if (!isOneBtn) {
            builder.setNegativeButton("取消", rightClickListener);
        }
        // The left listener always goes on the positive button.
        builder.setPositiveButton("确认", leftClickListener);
        builder.show();
    }

}
