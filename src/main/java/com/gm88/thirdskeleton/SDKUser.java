/*
 * Keeps the login state of one shared user and checks a third-party login against the game server
 * in two steps. login() starts XxAPI's login on the UI thread, and mUserInfo must be filled, for
 * example through setUserInfo, before loginVerify() runs. loginVerify sends the third-party uid
 * and access token to the configured API, stores the server's token and uid, then chains to
 * getUrl. Only a successful getUrl sets both login flags and reports code 200 with the down_url
 * value through SDKCentral.makeCallBack. Every failed status or exception in either step clears
 * the flags and reports 201. Most other ISDKUser methods only log or post an empty task to the UI
 * thread.
 */
package com.gm88.thirdskeleton;

import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmcore.core.ISDKUser;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.UCommUtil;
import com.gm88.gmutils.http.HttpInvoker;
import com.qq.gdt.action.GDTAction;
import com.zennolio.gamesdk.XxAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SDKUser implements ISDKUser {

    private static final String TAG = SDKUser.class.toString();
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile SDKUser mInstance = null;
    private SDKUserInfo mUserInfo = null;
    private boolean mIsLogin = false;
    /**
     * Inside this class the two flags are always set together, except through setmQwIsLogin, which
     * changes only this one.
     */
    private boolean mQwIsLogin = false;

    private SDKUser() {

    }

    /**
     * Drops the user info and clears both flags, so isLogin() is false until a later verification
     * succeeds.
     */
    void clearUserInfo() {
        this.mUserInfo = null;
        this.mIsLogin = false;
        this.mQwIsLogin = false;
    }

    public static SDKUser getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each building their own instance.
        if (mInstance == null) {
            synchronized (SDKUser.class) {
                if (mInstance == null) {
                    mInstance = new SDKUser();
                }
            }
        }

        return mInstance;
    }

    /**
     * Second verification step, using the token that loginVerify got from the server. The reply
     * must be JSON with a "status" string. A missing key makes getString throw, and the catch then
     * handles it as a failure.
     */
    private void getUrl(String token){
        String api_url = SDKConfigManager.getInstance(SDKCentral.getActivity()).getApiUrl();
        Map<String,String>params =new HashMap<String,String>();
        params.put("action","game.info");
        params.put("token", token);
        params.put("id", SDKConfigManager.getInstance(SDKCentral.getActivity()).getAppId());
        params.put("sdkversion", "2.0.0");
        // Runs when HttpInvoker delivers the reply, so the flags change only after the request
        // returns, not when getUrl is called.
        new HttpInvoker().getAsync(api_url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String result) {
                try {
                    SDKLog.d(TAG, "getUrlresult："+result);
                    JSONObject obj = new JSONObject(result);
                    if(obj.getString("status").equals("true")){
                        SDKLog.d(TAG, "login verify success");
                        mIsLogin = true;
                        mQwIsLogin = true;
                        // The callback message for success is the down_url value from the reply,
                        // not a fixed text.
                        SDKCentral.makeCallBack(200, obj.getString("down_url"));
                    }
                    else{
                        mIsLogin = false;
                        mQwIsLogin = false;
                        SDKLog.e(TAG, "login verify failed...");
                        SDKCentral.makeCallBack(201, "登陆验证失败");
                    }
                } catch (Exception e) {
                    SDKLog.e(TAG, "login verify error...", e);
                    mIsLogin = false;
                    mQwIsLogin = false;
                    SDKCentral.makeCallBack(201, "登陆验证异常");
                }
            }
        });
    }

    @Override
    public void antiAddiction() {
        SDKLog.d(TAG, "antiAddiction...");
    }

    @Override
    public void bindVisitor() {

    }

    @Override
    public void creatRole() {
        SDKLog.d(TAG, "creatRole...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public SDKUserInfo getUserInfo() {
        return mUserInfo;
    }

    @Override
    public void hideToolBar() {
        SDKLog.d(TAG, "hideToolBar...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public boolean isLogin() {
        return mIsLogin;
    }

    public boolean isQwLogin() {
        return mQwIsLogin;
    }

    @Override
    public void login() {
        SDKLog.d(TAG, "start login...");

        // XxAPI.login is posted to the activity's UI thread, so login() may be called from any
        // thread.
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XxAPI.getInstance().login(SDKCentral.getActivity());
            }
        });
    }

    @Override
    public void loginSwitch() {
        SDKLog.d(TAG, "loginSwitch...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void loginVerify() {
        // Precondition: mUserInfo must not be null. Otherwise the params lines below throw
        // NullPointerException before any request is sent.
        String api_url = SDKConfigManager.getInstance(SDKCentral.getActivity()).getApiUrl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user.login_by_union");
        params.put("union_code", "tanwan");
        // The third-party uid comes from getBiliUid and the token from getAccessToken; the
        // server's own token is stored later with setToken.
        params.put("union_uid", mUserInfo.getBiliUid());
        params.put("union_token", mUserInfo.getAccessToken());
        params.put("game_id", SDKConfigManager.getInstance(SDKCentral.getActivity()).getAppId());

        UCommUtil.testMapInfo(params);

        // 只记录接口地址，不输出带令牌的参数
        SDKLog.d(TAG, "url:" + api_url);

        new HttpInvoker().getAsync(api_url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String result) {
                try {
                    SDKLog.d(TAG, "loginVerifyresult："+result);
                    JSONObject obj = new JSONObject(result);
                    // Success here only stores the server's identity and leads to getUrl.
                    // isLogin() stays false until getUrl's check also passes.
                    if(obj.getString("status").equals("true")){
                        SDKLog.d(TAG, "login verify success");
                        //login success
                        GDTAction.logAction("REGISTER");
                        // mUserInfo may have been cleared by clearUserInfo while the request was
                        // pending, so a fresh object is made rather than dereferencing null.
                        if (mUserInfo == null) {
                            mUserInfo = new SDKUserInfo();
                        }
                        mUserInfo.setToken(obj.getString("token"));
                        mUserInfo.setUid(obj.getString("uid"));
                        getUrl(obj.getString("token"));
                    }
                    else{
                        mIsLogin = false;
                        mQwIsLogin = false;
                        SDKLog.e(TAG, "login verify failed...");
                        SDKCentral.makeCallBack(201, "登陆验证失败");
                    }
                } catch (Exception e) {
                    SDKLog.e(TAG, "login verify error...", e);
                    mIsLogin = false;
                    mQwIsLogin = false;
                    SDKCentral.makeCallBack(201, "登陆验证异常");
                }
            }
        });
    }

    @Override
    public void logout() {
        SDKLog.d(TAG, "logout...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void overBeginnerGuide() {
        SDKLog.d(TAG, "overBeginnerGruid...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void registRealName() {
        SDKLog.d(TAG, "registRealName...");
    }

    @Override
    public void setUserInfo(SDKUserInfo info) {
        this.mUserInfo = info;
    }

    /**
     * Lets outside code set the second flag without changing mIsLogin.
     */
    public void setmQwIsLogin(boolean mQwIsLogin) {
        this.mQwIsLogin = mQwIsLogin;
    }

    @Override
    public void showAd(String groupId, String nickName) {

    }

    @Override
    public void showShare(String productName, String productUrl) {

    }

    @Override
    public void showToolBar() {
        SDKLog.d(TAG, "showToolBar...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void showUserCenter() {
        SDKLog.d(TAG, "showUserCenter... ");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

}
