/*
 * Bridges a game to the SDK. It reads app metadata, registers a result listener with XXSDK, and
 * forwards Activity lifecycle calls. Per channel id and server-reported platform flag, it decides
 * whether the in-house flow (isXinxin()) or the channel plugin handles login, pay, logout, exit,
 * phone binding and real-name verification. Results from either path come back as numeric codes in
 * mSDKListener, which turns them into XxSDKCallBack calls. initSDK must run first because it
 * fetches the login type sdkLogin waits on; pay runs sdkPay, getOrder, onGetOrder, doPay under the
 * isGetOreder guard, with state shared through static XxBaseInfo, Constants and the XXSDK
 * singleton.
 */
package com.zennolio.game.sdk.connect;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKListener;
import com.zennolio.game.sdk.XxSDKCallBack;
import com.zennolio.game.sdk.order.Order;
import com.zennolio.game.sdk.plugin.XinxinPay;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.ControlCenter;
import com.zennolio.gamesdk.LoginControl;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.base.XxAppInfo;
import com.zennolio.gamesdk.callback.AuthenticationCallBack;
import com.zennolio.gamesdk.callback.BindPhoneCallBack;
import com.zennolio.gamesdk.callback.VerifiedInfoCallback;
import com.zennolio.gamesdk.dialog.AuthenticationDialog;
import com.zennolio.gamesdk.dialog.BindingPhoneDialog;
import com.zennolio.gamesdk.dialog.NoticeBeforeLoginDialog;
import com.zennolio.gamesdk.dialog.TipDialog;
import com.zennolio.gamesdk.dialog.XxCommomDialog;
import com.zennolio.gamesdk.floatView.FloatView;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.ChackAccountUpgradeBean;
import com.zennolio.gamesdk.net.model.ConfigBean;
import com.zennolio.gamesdk.net.model.ExtensionBean;
import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.model.LoginType;
import com.zennolio.gamesdk.net.model.ShowPopImgData;
import com.zennolio.gamesdk.net.model.UserInfo;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.service.SystemService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.Constants;
import com.zennolio.gamesdk.utils.IsFastClickUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XinxinManage;
import com.zennolio.gamesdk.utils.permissions.PermissionUtil;
import com.zennolio.gamesdk.utils.permissions.callback.XxPermissionCallbackAdapter;
import com.zennolio.gamesdk.versionupdate.versionupdates.VersionUpdateManager;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.mobile.eventbus.PayResultEvent;
import org.greenrobot.eventbus.EventBus;

public class XxConnectSDK {

    /**
     * Holds the class's toString, e.g. "class com.zennolio.game.sdk.connect.XxConnectSDK", and
     * labels the error and info reports sent through SystemService.
     */
    private final String TAG = "" + this.getClass().toString();

    /**
     * Static, so all instances share it. It is set only on initSDK's full-init branch, and
     * mSDKListener calls it without a null check, so that branch must have run before any result
     * code arrives.
     */
    private static XxSDKCallBack mSDKCallBack;
    /**
     * Created lazily by getInstance; the constructor is public as well, so other instances can
     * exist beside it.
     */
    private static XxConnectSDK mInstance;
    /**
     * Last pay parameters: stored when sdkPay starts an order, and again in doPay once the order
     * fields have been merged in.
     */
    private XXPayParams mPayParams;

    /**
     * Upper price bound checked in doPay after the pay-platform reply: a price of 10001 is refused
     * with a toast, while 10000 goes on to payment.
     */
    private final int mMaxPrice = 10000;

    /**
     * Holds only the latest callback passed to sdkForceVerify. setAuthenticationSucc and
     * setAuthenticationFail relay to it and do nothing while it is null.
     */
    private AuthenticationCallBack authenticationCallBack;//实名认证回调接口
    /**
     * Holds only the latest callback passed to sdkBindPhone. setBindPhoneSucc and setBindPhoneFail
     * relay to it and are no-ops while it is null.
     */
    private BindPhoneCallBack bindPhoneCallBack;//绑定手机回调接口

    public XXPayParams getPayParams() {
        return mPayParams;
    }

    /**
     * Creates the instance on the first call without any synchronization, so that first call
     * should come from one thread; later calls return the same object.
     */
    public static XxConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new XxConnectSDK();
        }

        return mInstance;
    }

    public XxConnectSDK() {
    }

    private final String THIRDPLATFORM = "0";//第三方
    private final String XXPLATFORM = "1";//信信

    /**
     * Starts as "0" and is overwritten with the platform the login-type request returns.
     * isXinxin() treats "1" as the in-house flow, so until that reply only the channel id decides.
     */
    public String mLoginPlatformFlag = THIRDPLATFORM;

    /**
     * True while an order request is in flight. sdkPay refuses another order until getOrder's
     * callbacks, its catch block, or onGetOrder with a null order clears it.
     */
    private boolean isGetOreder = false;
    /**
     * Set true only by a successful login-type reply; while it is false, sdkLogin requests the
     * type again instead of logging in.
     */
    private boolean isGetLoginType = false;
    /**
     * Marks a login that was asked for before the login type arrived, so the next successful
     * getLoginType reply runs sdkLogin once and then clears it.
     */
    private boolean isLoginAfter = false;

    /***
     * 判断是否为信信渠道已处理过的支付回调
     * @param code  回调code
     *
     * @return true 信信渠道的支付回调且已回调过，不再转发给游戏
     */
    private boolean isXinxinPayCallBack(int code) {
        // Example: with isXinxin() true, a first code 10 finds the flag false, is forwarded, and
        // the listener sets Constants.ISPAYCALLBACK. Any later 10, 11 or 33 while the flag stays
        // true returns true here and is dropped.
        return isXinxin() && (code == 10 || code == 33 || code == 11) && Constants.ISPAYCALLBACK;
    }

    /**
     * Receives every numeric result reported to XXSDK and turns it into XxSDKCallBack calls; codes
     * not listed in the switch are ignored.
     */
    private XXSDKListener mSDKListener = new XXSDKListener() {

        @Override
        public void onResult(int code, String message) {
            Log.i("xinxin", "code : " + code + ",message : " + message);

            // Repeated pay results on isXinxin() channels stop here, before the switch can forward
            // them a second time.
            if (isXinxinPayCallBack(code)) {
                return;
            }
            switch (code) {
                case 1://初始化成功回调
                case 2://初始化失败回调
                    mSDKCallBack.onInitResult(code);
                    break;
                case 8://注销游戏回调
                    // Clears the stored auto-login flag so the next start does not log in
                    // silently; this step is skipped when no global context is stored.
                    if (XxBaseInfo.gContext != null) {
                        SPUtils.put(XxBaseInfo.gContext, "isautologin", false);
                    }
                    FloatView.getInstance().onDestroyFloatView();
                    setUserInfoNull();
                    mSDKCallBack.onLogoutResult(code);
                    break;
                case 10://支付成功回调
                case 11://支付失败回调
                case 33://支付取消回调
                    // Set before forwarding, so that isXinxinPayCallBack drops any repeat of 10,
                    // 11 or 33 on isXinxin() channels.
                    Constants.ISPAYCALLBACK = true;
                    mSDKCallBack.onPayResult(code);
                    break;
                case 34://游戏退出回调
                    // An exception thrown by the game's exit handler is caught and logged here, so
                    // it does not escape the listener.
                    try {
                        mSDKCallBack.onExitResult(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("xinxin", "退出异常");
                    }
                    break;
                case 36://渠道行为
                    // Passes the raw message, unchanged, to the game together with the current
                    // channel id.
                    mSDKCallBack.onExtension(new ExtensionBean(XxBaseInfo.gChannelId, message));
                    break;
                default:
                    break;
            }
        }

        // On success it refreshes the announcement (now with the user's token) and tells the game.
        // It then either checks for an account upgrade (isXinxin()) or fetches the float-window
        // config. On failure only an error report goes to the server, and the game gets no login
        // callback.
        @Override
        public void onAuthResult(XxUser authResult) {
            if (authResult.isSuc()) {
                startAnnouncementDia();
                mSDKCallBack.onLoginResult(authResult);

                if (isXinxin()) {
                    //查看账号升级信息
                    chackAccountUpgrade();
                } else {
                    // Casts the stored global context to Activity; getConfig sends nothing when
                    // that context is null.
                    getConfig((Activity) XxBaseInfo.gContext);
                }

            } else {
                SystemService.getInstance().upErrorToServerThread(TAG, "onAuthResult(final XXUToken authResult) get Token fail !");
            }
        }

    };

    /**
     * 初始化SDK
     */
    public void initSDK(final Activity activity, final Bundle savedInstanceState, final XxSDKCallBack listener) {

        // On API 23 and above with permissions missing, only the permission dialog is shown. The
        // callback is not stored and no listener is registered, so the full branch must run later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionUtil.checkNeedPermission()) {
            showPermissionRequestDialog(activity);
            Log.i("xinxin", "init requestPermission");
        } else {
            /**
             * 初始化appinfo
             */
            setAppInfo(activity);

            Log.i("xinxin", "XxBaseInfo.gChannelId ： " + XxBaseInfo.gChannelId);
            // Order matters: the callback is stored and the listener registered before XXSDK.init
            // or getLoginType can produce a result code for mSDKListener.
            mSDKCallBack = listener;

            XXSDK.getInstance().setSDKListener(mSDKListener);
            /**
             * 非信信渠道才调用XXSDK初始化
             */
            if (!isXinxin()) {
                // Only plugin channels call XXSDK.init; for isXinxin() channels, getLoginType's
                // reply reports init success instead. mLoginPlatformFlag is still "0" here, so
                // this check rests on the channel id alone.
                Log.e("xinxin", "XxBaseInfo.gChannelId isn't 1,67 ,or mLoginPlatformFlag isn't 1");
                XXSDK.getInstance().init(activity);
            }

            /**
             * 信信初始化
             */
            onCreate(savedInstanceState);

            // Both requests are asynchronous and nothing waits for them; sdkLogin defers itself if
            // the login type has not arrived yet.
            getUpdate();
            getLoginType(activity);

            /**
             * x-log 初始化
             */
            LogReportUtils.getDefault().initLogReport(activity, savedInstanceState);

            //弹出公告
            startAnnouncementDia();

            /**
             * 版本更新
             */
            VersionUpdateManager.getDefault().checkVersion(activity);
        }
    }

    /**
     * 申请权限
     *
     * @param activity
     * @param savedInstanceState
     * @param listener
     */
    private void requestPermission(final Activity activity, final Bundle savedInstanceState, final XxSDKCallBack listener) {
        // Requests PermissionUtil.perms and, once all are granted, reruns initSDK with the same
        // arguments so the full-init branch runs.
        XxAPI.getInstance().requestPermissions(activity, PermissionUtil.perms, new XxPermissionCallbackAdapter() {
            @Override
            public void hasPermission() {
                Log.i("xinxin", "all permission done");
                initSDK(activity, savedInstanceState, listener);
            }
        });
    }

    /**
     * Fetches the update config. Only a non-empty agreement URL replaces
     * BaseService.USER_AGREEMENTURL, so an empty reply keeps the old value; errors are only
     * logged.
     */
    private void getUpdate() {
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("update")
                .build()
                .execute(new Callback<ConfigBean>(ConfigBean.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        Log.e("xinxin", "getUpdate onError： " + msg);
                    }

                    @Override
                    protected void onNext(ConfigBean t) {
                        Log.i("xinxin", "getUpdate onNext：" + t.toString());
                        if (!TextUtils.isEmpty(t.getAgreement_url())) {
                            BaseService.USER_AGREEMENTURL = t.getAgreement_url();
                        }
                    }
                });
    }

    /**
     * Requests the login config for the current session's user name, or an empty name without a
     * session. The float view starts only when float_window is 1, and errors are ignored.
     */
    private void getConfig(final Activity activity) {
        if (activity != null) {
            XxHttpUtils.getInstance().postBASE_URL()
                    .addDo("loginInitConfig")
                    .addParams("uname", (XxBaseInfo.gSessionObj != null && XxBaseInfo.gSessionObj.getUname() != null) ? XxBaseInfo.gSessionObj.getUname() : "")
                    .build()
                    .execute(new CallBackAdapter<LoginConfigBean>(LoginConfigBean.class) {
                        @Override
                        protected void onNext(LoginConfigBean loginConfigBean) {
                            if (loginConfigBean.getData().getFloat_window() == 1) {
                                FloatView.getInstance().setConfig(loginConfigBean.getData());
                                FloatView.getInstance().startFloatView(activity);
                            }
                        }

                        @Override
                        protected void onError(int ret, String msg) {

                        }
                    });
        }

    }

    /**
     * 查看账号升级
     */
    protected void chackAccountUpgrade() {
        // Expects a logged-in user and XxBaseInfo.gSessionObj, both used without null checks. The
        // reply's state goes into XxBaseInfo.isHaveAccountUpgrade, and an error leaves that value
        // unchanged.
        XxHttpUtils.getInstance().postBASE_URL().addDo("accountUp")
                .addParams("type", "1")
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .addParams("uid", XxBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<ChackAccountUpgradeBean>(ChackAccountUpgradeBean.class) {
                    @Override
                    protected void onError(int ret, String msg) {

                    }

                    @Override
                    protected void onNext(ChackAccountUpgradeBean t) {
                        XxBaseInfo.isHaveAccountUpgrade = t.getState();

                    }
                });
    }

    /**
     * Builds XxAppInfo from the activity's manifest metadata, hands it to ControlCenter.inital,
     * then activates the game through XinxinManage.
     */
    private void setAppInfo(Activity activity) {
        /**
         * appinfo
         */
        XxAppInfo appInfo = new XxAppInfo();
        appInfo.setCtx(activity);
        appInfo.setAppId("" + XXHttpUtils.getIntFromMateData(activity, "XINXIN_GAME_ID"));//游戏ID
        appInfo.setAppKey(XXHttpUtils.getStringFromMateData(activity, "XINXIN_APP_KEY"));//appkey
        // A channel metadata value that reads as 0 becomes "67"; any other value is used as is,
        // e.g. 5005 gives "5005".
        appInfo.setChannelId("" + (XXHttpUtils.getIntFromMateData(activity, "XINXIN_CHANNELID") == 0 ? 67 : XXHttpUtils.getIntFromMateData(activity, "XINXIN_CHANNELID")));      //渠道号
        appInfo.setYsdk(XXHttpUtils.getBooleanFromMateData(activity, "XINXIN_ISYSDK"));
        appInfo.setXinxinLogo("" + XXHttpUtils.getIntFromMateData(activity, "XINXIN_LOGO"));
        appInfo.setFloatViewPosition(XXHttpUtils.getIntFromMateData(activity, "XINXIN_FLOATVIEW"));
        ControlCenter.getInstance().inital(appInfo);

        XinxinManage.getInstance().activateGame(activity);
    }

    /**
     * Before login, the token and user name go out as empty strings. When show is 1, a
     * NoticeBeforeLoginDialog opens with the returned URL, using the fragment manager of
     * XxBaseInfo.gContext, which must be an Activity.
     */
    private void startAnnouncementDia() {
        XxHttpUtils.getInstance().postDATAS_URL().addDo("news")
                .addParams("phpsessid", (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) ? XXSDK.getInstance().getUser().getToken() : "")
                .addParams("userName", (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getUsername()) ? XXSDK.getInstance().getUser().getUsername() : ""))
                .addParams("device_id", Util.getDeviceParams(XXSDK.getInstance().getContext()))
                .build()
                .execute(new CallBackAdapter<ShowPopImgData>(ShowPopImgData.class) {
                    @Override
                    protected void onNext(ShowPopImgData results) {

                        //判断是否要显示弹窗广告
                        if (results.getShow() == 1) {
                            NoticeBeforeLoginDialog xxNoticeDialog = new NoticeBeforeLoginDialog();
                            xxNoticeDialog.show(((Activity) XxBaseInfo.gContext).getFragmentManager(), results.getUrl());
                        }
                    }
                });
    }

    private void getLoginType(final Activity activity) {
        // yyb is 1 only for channel "5005" with isYsdk set; every other combination sends 0. doPay
        // computes the same value the same way.
        int yyb = 0;
        if (XxBaseInfo.gChannelId.equals("5005") && XxBaseInfo.isYsdk) {
            yyb = 1;
        }
        XxHttpUtils.getInstance().post().url("https://sdk-gateway.example/mpsw/lyZt.php")
                .addDo("login")
                .addParams("json", "1")
                .addParams("yyb", "" + yyb)
                .addParams("platform", XxBaseInfo.gChannelId)
                .build().execute(new CallBackAdapter<LoginType>(LoginType.class) {
            @Override
            protected void onNext(LoginType result) {
                isGetLoginType = true;
                mLoginPlatformFlag = result.getPlatform();
                Log.i("xinxin", "mLoginPlatformFlag is " + mLoginPlatformFlag);
                // Either the server flag "1" or a channel isXinxin() already accepts reports init
                // success as code 1, which mSDKListener forwards as onInitResult. Plugin channels
                // get their init result from XXSDK.init instead.
                if (mLoginPlatformFlag.equals(XXPLATFORM) || isXinxin()) {
                    //信信平台登录，回调初始化成功
                    XXSDK.getInstance().onResult(1, "init success");
                    Log.i("xinxin", "mLoginPlatformFlag is XX_PLATFORM");
                }

                // Runs the login that sdkLogin deferred; isGetLoginType is already true, so that
                // call now takes the login branch.
                if (isLoginAfter) {
                    sdkLogin(activity);
                    isLoginAfter = false;
                }
            }

            @Override
            protected void onError(int ret, String msg) {
                // Leaves the flag false so the next sdkLogin call retries the request rather than
                // logging in with an unknown platform.
                isGetLoginType = false;
                showTipDialog(activity);
            }

        });

    }

    /**
     * 初始化错误弹窗
     * @param activity
     */
    private void showTipDialog(Activity activity) {
        // Does nothing when the activity is null or finishing, since the dialog needs that
        // activity's fragment manager.
        if (activity != null && !activity.isFinishing()) {
            final XxCommomDialog xxCommomDialog = new XxCommomDialog();
            xxCommomDialog.setConfig("登录提示", "初始化失败，请稍后再试", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xxCommomDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xxCommomDialog.dismiss();
                }
            });
            // Not cancelable by back or an outside touch; both buttons only dismiss it and nothing
            // retries init.
            xxCommomDialog.setCancelable(false);
            if (!xxCommomDialog.isAdded() && !xxCommomDialog.isVisible() && !xxCommomDialog.isRemoving() && xxCommomDialog.getTag() == null) {
                FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                ft.add(xxCommomDialog, "showTipDialog");
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, at the cost of losing it on restore.
                ft.commitAllowingStateLoss();
            }
        }
    }

    public void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack) {
        this.authenticationCallBack = authenticationCallBack;
    }

    public AuthenticationCallBack getAuthenticationCallBack() {
        return authenticationCallBack;
    }

    /**
     * Relays the verification result to the callback stored by sdkForceVerify, or does nothing if
     * none was given.
     */
    public void setAuthenticationSucc(int adult, String msg) {
        if (authenticationCallBack != null) {
            authenticationCallBack.realNameAuthenticatSucc(adult, msg);
        }
    }

    public void setAuthenticationFail(int code, String msg) {
        if (authenticationCallBack != null) {
            authenticationCallBack.realNameAuthenticatError(code, msg);
        }
    }

    public void setBindPhoneCallBack(BindPhoneCallBack bindPhoneCallBack) {
        this.bindPhoneCallBack = bindPhoneCallBack;
    }

    public BindPhoneCallBack getBindPhoneCallBack() {
        return bindPhoneCallBack;
    }

    /**
     * Relays the binding result to the callback stored by sdkBindPhone, or does nothing if none
     * was given.
     */
    public void setBindPhoneSucc(int code, String msg) {
        if (bindPhoneCallBack != null) {
            bindPhoneCallBack.bindPhoneSucc(code, msg);
        }
    }

    public void setBindPhoneFail(int code, String msg) {
        if (bindPhoneCallBack != null) {
            bindPhoneCallBack.bindPhoneError(code, msg);
        }
    }

    /**
     * 绑定手机
     * @param activity
     * @param bindPhoneCallBack
     */
    public void sdkBindPhone(Activity activity, BindPhoneCallBack bindPhoneCallBack) {
        // isXinxin() channels open the in-SDK binding dialog; plugin channels delegate to
        // XinxinUser.bindPhone().
        if (isXinxin()) {
            FragmentManager manager = activity.getFragmentManager();
            BindingPhoneDialog xxBindingPhoneDialog = new BindingPhoneDialog();
            if (!xxBindingPhoneDialog.isAdded() && !xxBindingPhoneDialog.isVisible() && !xxBindingPhoneDialog.isRemoving() && xxBindingPhoneDialog.getTag() == null) {
                manager.beginTransaction().add(xxBindingPhoneDialog, "XxBindingPhoneDialog").commitAllowingStateLoss();
            }
        }else {
            XinxinUser.getInstance().bindPhone();
        }
        // The callback is stored after the dialog or plugin call starts and replaces any previous
        // one; results arrive through setBindPhoneSucc or setBindPhoneFail.
        setBindPhoneCallBack(bindPhoneCallBack);
    }

    /**
     * 实名认证
     * @param activity
     * @param authenticationCallBack
     */
    public void sdkForceVerify(Activity activity, AuthenticationCallBack authenticationCallBack) {
        // Same split as sdkBindPhone: the in-SDK verification dialog for isXinxin(),
        // XinxinUser.forceVerify() otherwise; the callback is stored afterwards.
        if (isXinxin()) {
            FragmentManager manager = activity.getFragmentManager();
            AuthenticationDialog xxAuthenticationDialog = new AuthenticationDialog();
            if (!xxAuthenticationDialog.isAdded() && !xxAuthenticationDialog.isVisible() && !xxAuthenticationDialog.isRemoving() && xxAuthenticationDialog.getTag() == null) {
                manager.beginTransaction().add(xxAuthenticationDialog, "XxAuthenticationDialog").commitAllowingStateLoss();
            }
        }else {
            XinxinUser.getInstance().forceVerify();
        }
        setAuthenticationCallBack(authenticationCallBack);
    }

    /**
     * 查询用户信息
     * @param verifiedInfoCallback
     */
    public void getUserInfo(final VerifiedInfoCallback verifiedInfoCallback) {
        // Sends the user name as the session parameter, or an empty string without a user, and
        // passes success or failure to the callback when one is given.
        XxHttpUtils.getInstance().postDATAS_URL().addDo("getLoginStatus")
                .addParams("session",(XXSDK.getInstance().getUser()!=null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getUsername())) ? XXSDK.getInstance().getUser().getUsername() : "")
                .build()
                .execute(new CallBackAdapter<UserInfo>(UserInfo.class) {

                    @Override
                    protected void onNext(UserInfo results) {
                        if(verifiedInfoCallback!=null){
                            verifiedInfoCallback.onSuccess(results);
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        if(verifiedInfoCallback!=null){
                            verifiedInfoCallback.onFailure(code,msg);
                        }
                    }
                });
    }

    /**
     * 登录
     *
     * @param activity
     */
    public void sdkLogin(Activity activity) {
        // Returns early when IsFastClickUtils reports a repeat within the 300 ms window, so a
        // double tap does not start two logins.
        if (IsFastClickUtils.isFastClick(300L)) {
            Log.e("xinxin", "多次点击，返回...................");
            return;
        }
        // Before the login type is known, the login is deferred: isLoginAfter makes getLoginType's
        // reply call sdkLogin again.
        if (!isGetLoginType) {
            SystemService.getInstance().upInfoToServerThread(TAG, "getlogin type fail");
            isLoginAfter = true;
            getLoginType(activity);
        } else {
            // Plugin channels log in through XinxinUser, and isXinxin() channels through
            // LoginControl, not as a silent login and with an empty last argument.
            if (!isXinxin()) {
                XinxinUser.getInstance().login();
            } else {
                xinxinLogin(activity);
            }
        }

    }

    private void xinxinLogin(Activity activity) {
        LoginControl.getInstance().login(activity,false,"");
    }

    /**
     * 支付
     *
     * @param
     * @param payParams
     */
    public void sdkPay(Activity activity, XXPayParams payParams) {
        // Pay requires a current user with a non-empty token; otherwise only a not-logged-in toast
        // is shown.
        if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) {
            // 防止重复快速下单
            if (IsFastClickUtils.isFastClick(500L)) {
                Log.e("xinxin", "多次点击，返回...................");
                return;
            }
            // A second order is blocked with a toast until the first request finishes; the params
            // are stored before the request goes out.
            if (!isGetOreder) {
                mPayParams = payParams;
                isGetOreder = true;
                getOrder(activity, payParams);
            } else {
                ToastUtils.toastShow(activity, "订单获取中，请勿重复下单");
            }
        } else {
            ToastUtils.toastShow(activity, "用户未登录");
            Log.e("xinxin", "用户未登录");
        }
    }

    /****
     * 获取订单信息
     ****/
    public void getOrder(final Activity activity, final XXPayParams payParams) {
        // Any exception while building the request, such as a missing user, lands in the catch,
        // which clears isGetOreder so pay can be retried.
        try {
        long time = System.currentTimeMillis();
        // The sign is the MD5 of the app key followed by the millisecond time as text. For
        // example, key K and time 123 hash "K123", and the same time goes out as the time
        // parameter.
        String sign = MD5.getMD5String(XxBaseInfo.gAppKey + time);

        XxHttpUtils.getInstance().postURL_ORDER_URL().addParams("op", "get_oi")
                .addParams("time", "" + time)
                .addParams("os", "android")
                .addParams("gmi", XxBaseInfo.gAppId)// 游戏id
                .addParams("agi", CommonFunctionUtils.getAgentId(activity))// 代理id
                .addParams("sti", CommonFunctionUtils.getSiteId(activity))// 站点id
                .addParams("oiM", "" + payParams.getPrice())// 购买金额
                .addParams("uri", "" + XXSDK.getInstance().getUser().getUserID())// 用户id
                .addParams("urN", "" + XXSDK.getInstance().getUser().getUsername())// 用户名
                .addParams("rli", payParams.getRoleId())// 角色id
                .addParams("rlN", payParams.getRoleName())// 角色名称
                .addParams("srvri", payParams.getServerId())// serverId
                .addParams("srvrN", payParams.getServerName())// serverName
                .addParams("ext", payParams.getExtension()) //透传参数
                .addParams("prdti", payParams.getProductId())//productId
                .addParams("prdtN", payParams.getProductName())//productName
                .addParams("prdtD", payParams.getProductDesc())//productDesc
                .addParams("lyi", XxBaseInfo.gChannelId)
                .addParams("lyUri", XXSDK.getInstance().getUser().getSdkUserID())
                .addParams("ratio", "" + XXHttpUtils.getIntFromMateData(activity, "XINXIN_RATIO"))
                .addParams("sign", sign).build()
                .execute(new Callback<Order>(Order.class) {
                    @Override
                    protected void onError(int ret, String msg) {
                        // Clears the guard first so the player can retry, then shows the failure
                        // toast on the UI thread and reports the state to the server.
                        isGetOreder = false;
                        try {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.toastShow(activity, "下单失败，请重试");
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        SystemService.getInstance().upErrorToServer(TAG, "get order failed. the state is " + ret);
                    }

                    @Override
                    protected void onNext(Order t) {
                        // The guard is cleared before onGetOrder, so a new order is accepted while
                        // doPay is still running.
                        isGetOreder = false;
                        onGetOrder(activity, payParams, t.getData());
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("xinxin", "getOrder::" + e.getMessage());
            isGetOreder = false;
        }
    }

    /**
     * 下单后触发支付流程
     *
     * @param activity
     * @param payParams
     * @param order
     */
    public void onGetOrder(final Activity activity, final XXPayParams payParams, Order.OrderResult order) {
        // Copies the server's order id, extension, notify URL and discount into payParams,
        // overwriting the game's own extension, then starts doPay on the UI thread.
        if (order != null) {
            payParams.setOrderID(order.getOi());
            payParams.setExtension(order.getExtension());
            payParams.setNtfUrl(order.getNtfUrl());
            payParams.setDiscount(order.getDiscount());
            //在主线程发起支付
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doPay(activity, payParams);
                }
            });
        } else {
            // A null order clears the guard again and starts no payment.
            isGetOreder = false;
        }
    }

    private void doPay(final Activity activity, final XXPayParams payParams) {
        // Stores the order-filled params so getPayParams returns them while the payment runs.
        mPayParams = payParams;
        int yyb = 0;
        if (XxBaseInfo.gChannelId.equals("5005") && XxBaseInfo.isYsdk) {
            yyb = 1;
        }
        // The loading dialog opens before the pay-platform request; this method's reply handlers
        // do not close it.
        XxLoadingDialog.showDialogForLoading(activity, "下单成功，正在启动支付", true);

        XxHttpUtils.getInstance().post().url("https://sdk-gateway.example/mpsw/lyZt.php")
                .addDo("pay")
                .addParams("json", "1")
                .addParams("yyb", "" + yyb)
                .addParams("uname", XXSDK.getInstance().getUser().getUsername())
                .addParams("platform", XxBaseInfo.gChannelId)
                .build()
                .execute(new CallBackAdapter<LoginType>(LoginType.class) {
                    @Override
                    protected void onNext(LoginType result) {
                        Log.i("xinxin", "result: " + result.getPlatform());

                        // The price check happens only after the pay-platform reply: a price of
                        // 10001 shows the too-large toast and nothing is paid.
                        if (payParams.getPrice() > mMaxPrice) {
                            ToastUtils.toastShow(activity, "充值金额过大，请重新选择");
                        } else {
                            // The in-house payment through ControlCenter runs when isXinxin() is
                            // true or the reply names platform "1"; otherwise XinxinPay.pay takes
                            // the params.
                            if (isXinxin() || result.getPlatform().equals(XXPLATFORM)) {
                                xinxinPay(activity, result, payParams);
                            } else {
                                if (!isXinxin()) {
                                    XinxinPay.getInstance().pay(payParams);
                                } else {
                                    XinxinPay.getInstance().pay(payParams);
                                }
                            }
                        }
                    }

                    @Override
                    protected void onError(int ret, final String msg) {
                        // The server's message is shown on the UI thread; a failure to post it is
                        // caught and logged.
                        try {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.toastShow(activity, msg);
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });

    }


    /**
     * Hands the params to ControlCenter.pay; the LoginType reply passed in is not used.
     */
    private void xinxinPay(Activity activity, LoginType result, XXPayParams
            payParams) {
        ControlCenter.getInstance().pay(activity, payParams);

    }

    /**
     * 退出
     *
     * @param activity
     */
    public void sdkExit(Activity activity) {
        Log.i("xinxin", "exit");
        // isSupportExit() can only be true when isXinxin() is false, so XinxinUser.exit() runs for
        // exactly the plugin channels.
        if (!isXinxin() || isSupportExit()) {
            Log.i("xinxin", "isSupportExit");
            XinxinUser.getInstance().exit();
        } else {
            //渠道不支持退出时，直接回调退出成功
            Log.i("xinxin", "onResultExit");
            // isXinxin() channels report code 34 directly, which mSDKListener turns into
            // onExitResult(true).
            XXSDK.getInstance().onResult(34, "exit success");
        }

    }

    /**
     * 注销
     *
     * @param activity
     */
    public void sdkLogout(final Activity activity) {

        Log.i("xinxin", "logout");
        // Plugin channels log out through XinxinUser; the in-house logout below needs network and
        // a server request.
        if (!isXinxin()) {
            XinxinUser.getInstance().logout();
        }else{
            Log.i("xinxin", "logout game inner");
            /**
             * 信信注销
             */
            if (!CommonFunctionUtils.isNetWorkAvailable(activity)) {
                ToastUtils.toastShow(activity, "网络错误");
                return;
            }
            XxLoadingDialog.showDialogForLoading(activity, "正在注销", true);
            XxHttpUtils.getInstance().postBASE_URL().addDo("unlogin").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                protected void onNext(LoginReturn results) {
                    // Code 8 makes mSDKListener clear auto-login, remove the float view, clear the
                    // user and call onLogoutResult; setUserInfoNull then runs once more here.
                    XXSDK.getInstance().onResult(8, "logout success");
                    setUserInfoNull();
                }

                @Override
                protected void onError(int code, String msg) {
                    // On error the loading dialog is closed and the server's message shown; no
                    // user data is cleared.
                    XxLoadingDialog.cancelDialogForLoading();
                    ToastUtils.toastShow(activity, msg);
                }
            });
        }


    }

    /**
     * True only for plugin channels whose XinxinUser reports support for "exit".
     */
    private boolean isSupportExit() {
        return !isXinxin() && XinxinUser.getInstance().isSupport("exit");
    }

    /**
     * 清空当前登录用户信息
     */
    private void setUserInfoNull() {
        // Blanks every field of the current user before dropping it with setUserNull; when there
        // is no user it does nothing.
        if (XXSDK.getInstance().getUser() != null) {
            XXSDK.getInstance().getUser().setExtension(null);
            XXSDK.getInstance().getUser().setSdkUserID(null);
            XXSDK.getInstance().getUser().setSdkUsername(null);
            XXSDK.getInstance().getUser().setSuc(false);
            XXSDK.getInstance().getUser().setToken(null);
            XXSDK.getInstance().getUser().setUserID(0);
            XXSDK.getInstance().getUser().setUsername(null);

            XXSDK.getInstance().setUserNull();
        }
    }

    private void payActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only while the pay dialog flag is set and isXinXin() holds, not isXinxin(). For
        // example, channel "67" passes isXinxin() but fails isXinXin(), so its results are skipped
        // here.
        if (Constants.XXPAYDIALOGSHOWING && isXinXin()) {
            /*************************************************
             * 处理支付控件返回的支付结果
             ************************************************/
            if (data == null) {
                Log.i("xinxin", "data == null");
                return;
            }
            int code = Constants.PAYRESULTEND;
            String msg = "";
            // The result is read from the "resultCode" extra, falling back to "pay_result" when
            // that extra is empty.
            String respCode = data.getStringExtra("resultCode");
            Log.i("xinxin", "requestCode : " + requestCode);
            Log.i("xinxin", "resultCode : " + resultCode);
            Log.i("xinxin", "respCode : " + respCode);
            if (TextUtils.isEmpty(respCode)) {
                respCode = data.getStringExtra("pay_result");
            }

            // Mapping: "success" gives 10; "cancel", empty or "NOTPAY" give 33; "fail" gives 11.
            // Any other value keeps Constants.PAYRESULTEND with an empty message and reports
            // nothing to XXSDK.
            if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                msg = "支付成功";
                code = 10;
                XXSDK.getInstance().onResult(code, "pay success");
            } else if ((!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("cancel"))
                    || TextUtils.isEmpty(respCode) || respCode.equals("NOTPAY")) {
                XXSDK.getInstance().onResult(33, "pay cancel");
                msg = "支付取消";
                code = 33;
            } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("fail")) {
                XXSDK.getInstance().onResult(11, "pay fail");
                msg = "支付失败";
                code = 11;
            }

            // The event is posted for every outcome, including unmatched values, after any numeric
            // code has gone to XXSDK.
            EventBus.getDefault().post(new PayResultEvent(code, msg));
        }
    }


    /**
     * Decides whether the in-house flow handles a request. Channel "5005" with isYsdk follows only
     * the server flag. Channels "1", "67", "5005", "5014", "5072", "5074", "5076", or flag "1",
     * give true; an empty channel gives false.
     */
    public boolean isXinxin() {
        if (!TextUtils.isEmpty(XxBaseInfo.gChannelId)) {
            if (XxBaseInfo.gChannelId.equals("5005") && XxBaseInfo.isYsdk) {
                return mLoginPlatformFlag.equals(XXPLATFORM);//yyb login
            } else if (XxBaseInfo.gChannelId.equals("1") || XxBaseInfo.gChannelId.equals("67") || mLoginPlatformFlag.equals(XXPLATFORM)
                    || XxBaseInfo.gChannelId.equals("5005") || XxBaseInfo.gChannelId.equals("5014")|| XxBaseInfo.gChannelId.equals("5072")|| XxBaseInfo.gChannelId.equals("5074")
                    || XxBaseInfo.gChannelId.equals("5076")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Narrower check used only for activity results: it ignores the server flag and "67", and is
     * false for "5005" with isYsdk.
     */
    public boolean isXinXin() {
        if (TextUtils.isEmpty(XxBaseInfo.gChannelId)) {
            return false;
        } else if (XxBaseInfo.gChannelId.equals("5005") && XxBaseInfo.isYsdk) {
            return false;
        } else if (XxBaseInfo.gChannelId.equals("1") || XxBaseInfo.gChannelId.equals("5005") || XxBaseInfo.gChannelId.equals("5014")
                || XxBaseInfo.gChannelId.equals("5072")|| XxBaseInfo.gChannelId.equals("5074")
                || XxBaseInfo.gChannelId.equals("5076")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * xinxin生命周期的初始
     *
     * @param savedInstanceState
     */
    public void onCreate(Bundle savedInstanceState) {
        XXSDK.getInstance().onCreate(savedInstanceState);

    }

    /**
     * xinxin生命周期的onActivityResult 获取支付回调方法触发
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK's own pay-result mapping runs before XXSDK receives the same result.
        payActivityResult(requestCode, resultCode, data);
        XXSDK.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    /**
     * xinxin生命周期的开始
     */
    public void onStart() {
        XXSDK.getInstance().onStart();

    }

    /**
     * xinxin生命周期的暂停
     */
    public void onPause() {

        XXSDK.getInstance().onPause();
        // Each lifecycle forward also notifies LogReportUtils so its reporting sees the same
        // events; the game must call these methods from the matching Activity callbacks.
        LogReportUtils.getDefault().onPauseReport();
    }

    /**
     * xinxin生命周期的恢复
     */
    public void onResume() {
        XXSDK.getInstance().onResume();
        LogReportUtils.getDefault().onResumeReport();

    }

    /**
     * xinxin生命周期的onNewIntent
     *
     * @param newIntent
     */
    public void onNewIntent(Intent newIntent) {
        XXSDK.getInstance().onNewIntent(newIntent);
        LogReportUtils.getDefault().onNewIntentReport(newIntent);

    }

    /**
     * xinxin生命周期的停止
     */
    public void onStop() {
        XXSDK.getInstance().onStop();
        LogReportUtils.getDefault().onStopReport();

    }

    /**
     * xinxin生命周期的销毁
     */
    public void onDestroy() {
        XXSDK.getInstance().onDestroy();
        LogReportUtils.getDefault().onDestroyReport();

    }

    /**
     * xinxin生命周期的重新开始
     */
    public void onRestart() {
        XXSDK.getInstance().onRestart();
        LogReportUtils.getDefault().onRestartReport();
    }

    /**
     * xinxin生命周期的onRequestPermissionsResult权限申请回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        XXSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /***
     * xinxin生命周期的onConfigurationChanged,屏幕配置发生改变的时候触发
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        XXSDK.getInstance().onConfigurationChanged(newConfig);
        // isXinxin() channels also restore the float view's popup after the configuration change.
        if (isXinxin()) {
            FloatView.getInstance().resumePop();
        }
        LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);
    }

    /**
     * xinxin生命周期的onSaveInstanceState
     *
     * @param outState
     */
    public void onSaveInstanceState(Bundle outState) {
        XXSDK.getInstance().onSaveInstanceState(outState);
        LogReportUtils.getDefault().onSaveInstanceStateReport(outState);
    }

    /**
     * xinxin生命周期的onWindowFocusChanged
     *
     * @param hasFocus
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        XXSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * 缺少权限提示框
     */
    private void showPermissionRequestDialog(final Activity activity) {
        // Shows a non-cancelable, single-button dialog listing the permissions PermissionUtil
        // describes.
        TipDialog.getDefault()
                .setContent(PermissionUtil.getPermissionDes())
                .setDiaCancelable(false)
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent();
                            // The button opens this app's details page in system settings with
                            // request code 200, dismisses the dialog, then ends the process with
                            // System.exit(0). The app must be started again, and initSDK rerun,
                            // once permissions are granted.
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivityForResult(intent, 200);
                            TipDialog.getDefault().dismiss();
                            System.exit(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setTitle("缺少权限")
                .setShowOneBtn(true)
                .show(activity.getFragmentManager(), "RequestDialog");
    }
}
