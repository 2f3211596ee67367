/*
 * Bridges the YSDKApi login and payment SDK into the XxSDKAdapter lifecycle through one lazily
 * created instance. init forwards activity lifecycle events to YSDKApi, registers YSDKCallback for
 * user and crash events, and reports StateInited. login either restores a stored login record or
 * opens ChooseLoginTypeActivity. A successful login lands in letUserLogin, which caches openId,
 * tokens, pf and pfKey in fields and hands a JSON summary to XXSDK.onLoginResult. pay and
 * chargeWhenPaySuccess then reuse those cached fields, plus the URLs read in getParams, to build
 * signed GET requests whose reply decides the pay result code.
 */
package com.a.b.c.b;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.zennolio.game.sdk.XXActivityCallbackAdapter;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKParams;
import com.zennolio.game.sdk.utils.XXEncryptUtils;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.LoginForResultListern;
import com.zennolio.gamesdk.net.model.ExtLoginResult;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.LogReportUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯的sdk
 */
 public class Tsdk extends XxSDKAdapter {

    /**
     * getInstance creates this on first use with no locking, and every caller shares the same
     * instance.
     */
    private static Tsdk mInstance;  // 单例模式
    public final static int LOGIN_TYPE_QQ = 1;
    public final static int LOGIN_TYPE_WX = 2;

    /**
     * Identity and token values cached by letUserLogin and read by reqCharge, pay and
     * encodeLoginResult; they stay null until the first login.
     */
    private String openId;
    private String openKey;
    private String payToken;
    private String accessToken;
    private String pf;
    private String pfKey;

    /**
     * Read in getParams. When false, the zone id sent with a request is always the string "1"
     * instead of the order's server id.
     */
    private boolean multiServers;

    /**
     * Read from WG_RATIO and passed only to QueryReqTask in pay.
     */
    private int ratio;
    private String payUrl;
    private String queryUrl;
    /**
     * Written by PayReqTask.doInBackground on the background thread from the task's third
     * argument.
     */
    private String zoneID;
    private Boolean fixedPay;
    private String coinIconName;
    private String refreshToken = "";  //刷新value 默认为空
    /**
     * Order kept between pay and the later pay notification; PayReqTask clears it after reporting,
     * so chargeWhenPaySuccess with no pending order only logs.
     */
    private XXPayParams payData;

    //查询和支付
    public final static int REQ_TYPE_QUERY = 1;
    public final static int REQ_TYPE_CHARGE = 2;

    /**
     * Last login result, pushed by YSDKCallback through setUserLoginRet or stored by letUserLogin;
     * login checks it before falling back to the local record.
     */
    private UserLoginRet mRet;

    private Tsdk() {}

    public static Tsdk getInstance() {
        if (mInstance == null) {
            mInstance = new Tsdk();
        }
        return mInstance;
    }


    @Override
    public void getParams(XXSDKParams params) {

        Log.i("GameSdk", "s get params");

        // The WG_ values are cached here; pay hands them to QueryReqTask, and reqCharge uses the
        // two URLs to decide whether a request can be sent at all.
        fixedPay = params.getBoolean("WG_FIXEDPAY");
        coinIconName = params.getString("WG_COIN_ICON_NAME");
        multiServers = params.getBoolean("WG_MULTI_SERVERS");
        queryUrl = params.getString("WG_QUERY_URL");
        payUrl = params.getString("WG_PAY_URL");
        ratio = params.getInt("WG_RATIO");

        Log.i("GameSdk", "fixedPay : " + fixedPay);
        Log.i("GameSdk", "coinIconName : " + coinIconName);
        Log.i("GameSdk", "multiServers : " + multiServers);
        Log.i("GameSdk", "queryUrl : " + queryUrl);
        Log.i("GameSdk", "payUrl : " + payUrl);
        Log.i("GameSdk", "ratio : " + ratio);

    }

    @Override
    public void init() {
        super.init();

        //设置生命周期回调
        XXSDK.getInstance().setActivityCallback(new XXActivityCallbackAdapter(){
            @Override
            public void onStop() {
                Log.i("GameSdk", "onStop");
                YSDKApi.onStop(XXSDK.getInstance().getContext());
            }
            @Override
            public void onResume() {
                Log.i("GameSdk", "onResume");
                YSDKApi.onResume(XXSDK.getInstance().getContext());
            }
            @Override
            public void onRestart() {
                Log.i("GameSdk", "onRestart");
                YSDKApi.onRestart(XXSDK.getInstance().getContext());
            }
            @Override
            public void onPause() {
                Log.i("GameSdk", "onPause");
                YSDKApi.onPause(XXSDK.getInstance().getContext());
            }
            @Override
            public void onNewIntent(Intent intent) {
                Log.i("GameSdk", "onNewIntent");
                // Intents go to YSDKApi only when mIsMoreAct is false, the same check init applies
                // to the launch intent.
                if (!XxAPI.getInstance().mIsMoreAct) {
                    YSDKApi.handleIntent(intent);
                }
            }
            @Override
            public void onDestroy() {
                Log.i("GameSdk", "onDestroy");
                YSDKApi.onDestroy(XXSDK.getInstance().getContext());
            }
            @Override
            public void onActivityResult(int requestCode, int resultCode,
                                         Intent data) {
                Log.i("GameSdk", "YSDKApi.onActivityResult(requestCode, resultCode, data)");
                YSDKApi.onActivityResult(requestCode, resultCode, data);
            }
        });

        // The callbacks registered above forward each later stop, resume, restart, pause, destroy
        // and activity result to YSDKApi with the host context; onCreate is forwarded once here.
        YSDKApi.onCreate(XXSDK.getInstance().getContext());

        if (!XxAPI.getInstance().mIsMoreAct) {
            YSDKApi.handleIntent(XXSDK.getInstance().getContext().getIntent());
        }

        // Login notifications from YSDKApi arrive in YSDKCallback.OnLoginNotify, which calls back
        // into letUserLogin on this singleton.
        YSDKApi.setUserListener(new YSDKCallback());
        YSDKApi.setBuglyListener(new YSDKCallback());

        XXSDK.getInstance().setLoginForResultListern(new LoginForResultListern() {

            @Override
            public void onError(int ret, String msg) {
                // A failed extended login tears down the YSDKApi session through logout, which
                // does nothing while isLogined reports false.
                logout();
            }

            @Override
            public void onSucceed(ExtLoginResult t) {
                state = BaseSdk.SDKState.StateLogined;
            }
        });

        // Result code 1 is reported only after the state becomes StateInited.
        state = BaseSdk.SDKState.StateInited;

        Log.i("GameSdk", "init success");
        XXSDK.getInstance().onResult(1, "init success");

        // An extra onResume is sent right away, besides the ones the lifecycle callback forwards
        // on later resumes.
        YSDKApi.onResume(XXSDK.getInstance().getContext());
    }

    @Override
    protected String getThirdLoginParam(String openid, String accessToken) {
        // The catch covers put and the device and channel lookups, so on failure the JSON holds
        // only the keys added before the exception.
        JSONObject ext = new JSONObject();
        try {
            //传入对应的openid和accessToken
            ext.put("openid", openid);
            ext.put("access_token", accessToken);
            ext.put("uuid", Util.getDeviceParams(XXSDK.getInstance().getContext()));
            ext.put("agent_id", CommonFunctionUtils.getAgentId(XXSDK.getInstance().getContext()));
            ext.put("site_id", CommonFunctionUtils.getSiteId(XXSDK.getInstance().getContext()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ext.toString();
    }

    @Override
    public void login() {
        super.login();
        Log.i("GameSdk", "s login sdk");

        // StateLogin marks a login in progress; when checkIsAutoLogin finds no usable record, the
        // user picks a platform in ChooseLoginTypeActivity.
        state = BaseSdk.SDKState.StateLogin;

        if (!checkIsAutoLogin(mRet)) {
            Log.i("GameSdk", "!checkIsAutoLogin");
            startLoginChooseActivity();
        }
    }


    /**
     * Starts a YSDKApi login for the chosen type only when getPlatform reports no stored login
     * (None). If the stored platform already matches, nothing happens; if another platform is
     * stored, result code 5 asks the user to tap again. Example: loginType 2 with a stored
     * ePlatform.QQ record gives code 5. Unknown loginType values fall through and do nothing.
     */
    public void login(int loginType) {

        ePlatform platform = getPlatform();
        Log.i("GameSdk", "loginType : 1:QQ，2:wx ： " + loginType);
        Log.i("GameSdk", "platform :  " + platform);

        switch (loginType) {
            case LOGIN_TYPE_QQ:    //  QQ 登陆

                switch(platform){
                    case QQ:
                        break;
                    case None:
                        Log.i("GameSdk", "user qq");
                        YSDKApi.login(ePlatform.QQ);
                        Log.i("GameSdk", "user qq 2");
                        break;
                    default:
                        XXSDK.getInstance().onResult(5, "请重新点击QQ登录");
                        break;
                }
                break;
            case LOGIN_TYPE_WX:    //  微信 登陆

                switch(platform){
                    case WX:
                        break;
                    case None:
                        Log.i("GameSdk", "wx install:"+ YSDKApi.isPlatformInstalled(ePlatform.WX));
                        Log.i("GameSdk", "user wx");
                        YSDKApi.login(ePlatform.WX);
                        break;
                    default:
                        XXSDK.getInstance().onResult(5, "请重新点击微信登录");
                        break;
                }
                break;
        }


    }

    /**
     * When ret is null, the stored login record is read into a fresh UserLoginRet, and its flag
     * decides the outcome in autoLoginByRecord.
     */
    private boolean checkIsAutoLogin(UserLoginRet ret) {

        if (ret == null) {
            ret = new UserLoginRet();

            // 读取本地登录记录
            YSDKApi.getLoginRecord(ret);
        }

        Log.e("GameSdk", "checkIsAutoLogin , ret is " + ret.toString());

        return autoLoginByRecord(ret);
    }

    public void setUserLoginRet(UserLoginRet ret){
        mRet = ret;
    }

    /**
     * 根据登录记录处理自动登录
     *
     * @param ret
     * @return 是否已自动登录
     */
    private boolean autoLoginByRecord(UserLoginRet ret) {
        // Flag 0 logs the user in at once and returns true; any other flag calls YSDKApi.logout
        // and returns false, so login opens the chooser.
        boolean loggedIn = true;
        Log.i("GameSdk", "auto ret.flag : " + ret.flag);
        switch (ret.flag) {
            case 0:
                Log.i("GameSdk", "auto : " +ret.flag);
                letUserLogin(ret);
                break;
            default:
                Log.i("GameSdk", "auto : " +ret.flag);
                YSDKApi.logout();
                loggedIn = false;
                break;
        }

        return loggedIn;
    }

    public void letUserLogin(UserLoginRet ret) {

        mRet = ret;

        int accountType = -1;  // 0:QQ，1:wx
        Log.d("GameSdk", "letUserLogin flag: " + ret.flag);
        Log.d("GameSdk", "platform: " + ret.platform);
        openId = ret.open_id;
        Log.i("GameSdk", "openId : " + openId);

        // Platform 1 maps to accountType 0 and uses the pay token as openKey. Platform 2 maps to 1
        // and uses the access token. Both take the login's own refresh token. Any other platform
        // leaves accountType at -1 and keeps openKey and refreshToken from the previous login.
        if (ret.platform == 1) {
            accountType = 0;
            openKey = ret.getPayToken();
            refreshToken = ret.getRefreshToken();
        } else if (ret.platform == 2) {
            accountType = 1;
            openKey = ret.getAccessToken();
            refreshToken = ret.getRefreshToken();
        }
        // pf, pfKey, payToken and accessToken are overwritten for every platform, unlike openKey
        // and refreshToken above.
        pf = ret.pf;
        Log.i("GameSdk", "pf : " + pf);
        pfKey = ret.pf_key;
        Log.i("GameSdk", "pfKey received");
        payToken = ret.getPayToken();
        accessToken = ret.getAccessToken();

        //成功后回调游戏登录成功


        String result = encodeLoginResult(accountType, ret.open_id, refreshToken, CommonFunctionUtils.getAgentId(XXSDK.getInstance().getContext()),
                CommonFunctionUtils.getSiteId(XXSDK.getInstance().getContext()), openKey, accessToken, payToken);

        Log.i("GameSdk", "now to gettoken");

        // Hands the JSON to XXSDK; the LoginForResultListern set in init later moves state to
        // StateLogined or calls logout.
        XXSDK.getInstance().onLoginResult(result);
    }

    /**
     * pf and pfKey come from the fields rather than from parameters, so letUserLogin must set them
     * before calling this. A JSONException leaves a partial object, which is still returned.
     */
    private String encodeLoginResult(int accountType, String openId, String refreshToken, String agentID, String siteID, String openkey, String accesstoken, String paytoken) {

        JSONObject ext = new JSONObject();
        try {
            ext.put("accountType", accountType);
            ext.put("openid", openId);
            ext.put("openkey", openkey);
            ext.put("pf", pf);
            ext.put("pfkey", pfKey);

            ext.put("refreshToken", refreshToken);
            ext.put("paytoken", paytoken);
            ext.put("uuid", Util.getDeviceParams(XXSDK.getInstance().getContext()));
            ext.put("agent_id", agentID);
            ext.put("site_id", siteID);
            ext.put("accesstoken", accesstoken);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ext.toString();
    }

    @Override
    public void pay(XXPayParams params) {
        super.pay(params);
        Log.i("GameSdk", "Tsdk pay params :" + params);
        // The order is stored so PayReqTask can report it and chargeWhenPaySuccess can send it
        // again after YSDKCallback sees a completed payment.
        payData = params;
        Log.i("GameSdk", "YSDK.this.pfkey set : " + (pfKey != null));

        QueryReqTask queryReqTask = new QueryReqTask(true, params.getServerId(), payUrl, REQ_TYPE_CHARGE, REQ_TYPE_QUERY,
                queryUrl, openId, openKey, pf, pfKey, payToken, accessToken, ratio, payData, multiServers, fixedPay, coinIconName);
        // Task arguments are request type, order id and zone. Example: with multiServers true and
        // server id "7" the zone is "7"; with multiServers false it is "1".
        queryReqTask.execute(new String[]{REQ_TYPE_QUERY + "", payData.getOrderID(), multiServers ? payData.getServerId() : "1"});

    }

    @Override
    public void logout() {
        super.logout();

        Log.i("GameSdk", "s logout sdk");
        if (!isLogined()) {
            Log.i("GameSdk", "s logout sdk , but  hasn't logined ,just inited ,  so return");
            return;
        }

        YSDKApi.logout();
        // Refreshes mRet from the local record after logout, so a later login reads the
        // post-logout record instead of the old session.
        YSDKApi.getLoginRecord(mRet);

        state = BaseSdk.SDKState.StateInited;
        XXSDK.getInstance().onResult(8, "logout success");
    }


    @Override
    public void exit() {
        super.exit();
        Log.i("GameSdk", "exit sdk");
        // 退出
        XXSDK.getInstance().onResult(34, "exit success");
    }

    /**
     * Called by YSDKCallback after a successful pay notification; sends a charge request for the
     * order saved by pay.
     */
    public void chargeWhenPaySuccess(){
        if(payData == null){
            Log.e("GameSdk", "the payData is null");
        }else{
            PayReqTask payReqTask = new PayReqTask(true);
            payReqTask.execute(new String[]{REQ_TYPE_CHARGE+"", payData.getOrderID(), multiServers?payData.getServerId():"1"});
        }
    }

    /**
     * Reads the stored login record on each call; only flag 0 yields its platform, and anything
     * else reports ePlatform.None.
     */
    public static ePlatform getPlatform() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret.flag == 0 ? ePlatform.getEnum(ret.platform) : ePlatform.None;
    }

    /**
     * Runs on the AsyncTask background thread. Returns null when the URL for the request type is
     * empty, an empty string when building or sending the request throws, and otherwise the server
     * body. accountType is 1 for ePlatform.WX and 0 for every other platform. The sign covers all
     * other params and is added to the map last.
     */
    private String reqCharge(int reqType, String orderID, String serverID) {
        String response = null;
        if (reqType == REQ_TYPE_CHARGE && TextUtils.isEmpty(payUrl)) {
            Log.d("GameSdk", "the pay url is not config");
        } else if (reqType == REQ_TYPE_QUERY && TextUtils.isEmpty(queryUrl)) {
            Log.e("GameSdk", "the query url is not config");
        } else {
            try {
                ePlatform platform = getPlatform();
                int accountType = 0;
                if (platform == ePlatform.WX) {
                    accountType = 1;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("orderID", orderID);
                params.put("channelID", XxBaseInfo.gChannelId);
                params.put("userID", XXSDK.getInstance().getUser().getUserID() + "");
                params.put("accountType", accountType + "");
                params.put("openID", openId);
                params.put("openKey", openKey);
                params.put("pf", pf);
                params.put("pfkey", pfKey);
                params.put("zoneid", serverID);
                params.put("paytoken", payToken);
                params.put("accesstoken", accessToken);
                params.put("sign", generateSign(params));
                String url = null;
                if(reqType == REQ_TYPE_QUERY){
                    url = queryUrl;
                }else{
                    url = payUrl;
                }
                response = XXHttpUtils.httpGet(url, params);
                Log.d("GameSdk", "the pay req to u8server response : " + response);
            } catch (Exception e) {
                e.printStackTrace();
                response = "";
            }
        }
        return response;
    }

    /**
     * Sorts the keys, joins key=value pairs with no separator, appends the app key, hashes with
     * XXEncryptUtils.md5 and lowercases the result. Null values become empty text. Example:
     * {b=null, a=1} gives "a=1b=" followed by the app key.
     */
    private static String generateSign(Map<String, String> params){
        StringBuffer content = new StringBuffer();
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key) == null ? "" : params.get(key).toString();
            if (value != null) {
                content.append(key + "=" + value);
            } else {
                content.append(key + "=");
            }
        }
        String signData = content.toString();
        return XXEncryptUtils.md5(signData + XXSDK.getInstance().getAppKey()).toLowerCase(Locale.getDefault());
    }

    /**
     * Sends a request off the main thread and maps the reply's state field to result code 10 (pay
     * success) or 11 (pay fail), showing a loading dialog while it runs when showTip is true.
     */
    public class PayReqTask extends AsyncTask<String, Void, String> {
        private boolean showTip = false;
        public PayReqTask(boolean showTip) {
            this.showTip = showTip;
        }
        @Override
        protected void onPreExecute() {
            if (showTip) {
                XXSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        XxLoadingDialog.showDialogForLoading(XXSDK.getInstance().getContext(), "正在处理,请稍候...", true);
                    }
                });
            }
        }
        @Override
        protected String doInBackground(String... args) {
            // args[0] is parsed as an int; chargeWhenPaySuccess always passes REQ_TYPE_CHARGE.
            int opType = Integer.valueOf(args[0]);
            String orderId = args[1];
            zoneID = args[2];
            return reqCharge(opType, orderId, zoneID);
        }
        @Override
        protected void onPostExecute(final String result) {
            Log.d("GameSdk", "showTip1:" + result);
            try {
                XXSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cancel is posted to the main thread whether or not showTip displayed
                        // the dialog.
                        XxLoadingDialog.cancelDialogForLoading();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

            // A body that is empty, not JSON or has no state key ends in the catch, which reports
            // pay fail.
            try {
                JSONObject json = new JSONObject(result);
                String state = json.getString("state");
                Log.e("GameSdk", "pay state:" + state);
                if ("1".equals(state)) {
                    Log.d("GameSdk", "showTip2:" + result);
                    XXSDK.getInstance().onResult(10, "pay success");
                    // Only successful payments are passed to onPayReport.
                    LogReportUtils.getDefault().onPayReport(payData, true);
                }else{
                    Log.d("GameSdk", "showTip3:" + result);
                    XXSDK.getInstance().onResult(11, "pay fail");
                }
            } catch (Exception e) {
                Log.e("GameSdk", "showTip4:" + e.toString());
                XXSDK.getInstance().onResult(11, "pay fail");
            }
            // payData is cleared on every outcome, so a repeated pay notification finds no order.
            payData = null;
        }
    }

    public void startLoginChooseActivity() {
        Intent intent = new Intent(XXSDK.getInstance().getContext(), ChooseLoginTypeActivity.class);
        XXSDK.getInstance().getContext().startActivity(intent);
        Log.d("GameSdk", "startLoginChooseActivity=====================");
    }

}
