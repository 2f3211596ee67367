/*
 * Central controller for SDK logic. inital copies app settings into static fields of XxBaseInfo,
 * and the other methods read them from there. Login state, account name, user id and token come
 * from the session object held there and from the XXSDK user. pay chooses between a tips dialog
 * and the payment dialog, and setDeeplink schedules a float view to appear and later be removed
 * through a Handler. inital must run first, because pay and the float code cast
 * XxBaseInfo.gContext to Activity.
 */
package com.zennolio.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.base.XxAppInfo;
import com.zennolio.gamesdk.deeplink.floatlink.XxDeeplinkFloat;
import com.zennolio.gamesdk.dialog.PayDialog;
import com.zennolio.gamesdk.dialog.XxAuthenticationTipsDialog;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;

/**
 * sdk逻辑的控制中心，相当于mvp的p层
 *
 */
public class ControlCenter {
    private static final String TAG = "XxControlCenter";
    private static ControlCenter instance = null;

    private boolean isContinue=true;

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    private Activity mActivity;
    /**
     * Delay before the float is removed: 30*60*1000 = 1,800,000 ms, which is 30 minutes after
     * setDeeplink.
     */
    private int showDeeplinkFloatTime = 30*60*1000;
    /**
     * 悬浮框处理
     */
    private Handler popupHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x00){
                XxDeeplinkFloat.getInstance().createFloat((Activity) XxBaseInfo.gContext);
            }else if (msg.what == 0x01){
                XxDeeplinkFloat.getInstance().destroyLinkFloat();
            }
        }
    };

    public static ControlCenter getInstance() {
        if (instance == null) {
            instance = new ControlCenter();
        }
        return instance;
    }

    public boolean isLogin(Context context) {
        if (XxBaseInfo.gSessionObj == null) {
            return false;
        }
        String uid = XxBaseInfo.gSessionObj.getUid() + "";
        if (TextUtils.isEmpty(uid)) {
            return false;
        } else {
            return true;
        }
    }

    public String getAccount(Context context) {
        String account = XxBaseInfo.gSessionObj == null ? null : XxBaseInfo.gSessionObj.getUname();
        return account;

    }

    public void pay(Context ctx, XXPayParams params) {

        // ys stays 0 when there is no session or no Sm_s. In that case the tips branch is skipped
        // and the payment path runs.
        int ys = 0;
        if(null != XxBaseInfo.gSessionObj){
            LoginReturn.Sm_s sm_s = XxBaseInfo.gSessionObj.getSm_s();
            if(null != sm_s){
                ys = sm_s.getYs_0001();
            }
        }

        // The tips dialog is shown only when ys is 1 and fcm is present and not "1". With fcm
        // equal to "1" or null, the payment path runs instead.
        if (ys == 1 && XxBaseInfo.gSessionObj != null && XxBaseInfo.gSessionObj.getFcm()!=null && !XxBaseInfo.gSessionObj.getFcm().equals("1") ) {
            //未实名认证 不适龄
            XxAuthenticationTipsDialog twAuthenticationDialog = new XxAuthenticationTipsDialog();
            twAuthenticationDialog.setTips(XxAuthenticationTipsDialog.MODEL_PAY);
            // Uses gContext, not ctx, so inital must have stored an Activity.
            twAuthenticationDialog.show(((Activity) XxBaseInfo.gContext).getFragmentManager(),"XxAuthenticationTipsDialog");
        }else {
            //支付信息查询有误，请重新下单

            if (params == null){
                ToastUtils.toastShow(ctx, "获取订单参数失败，请重新下单");
            }else {
                // A new dialog is created on each call and added under the tag xxPayDialog.
                // commitAllowingStateLoss lets the commit go through even after the activity has
                // saved its state.
                PayDialog payDialog = new PayDialog();
                payDialog.setPayParams(params);
                if(!payDialog.isAdded()&& !payDialog.isVisible()&& !payDialog.isRemoving()){
                    ((Activity)ctx).getFragmentManager().beginTransaction().add(payDialog,"xxPayDialog").commitAllowingStateLoss();
                }else {
                    ((Activity)ctx).getFragmentManager().beginTransaction().show(payDialog).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Resets gSessionObj to null, so getAccount and getUserID report no user until a session is
     * stored again.
     */
    public void inital(XxAppInfo appInfo) {
        XxBaseInfo.gAppId = appInfo.getAppId();
        XxBaseInfo.gAppKey = appInfo.getAppKey();
        XxBaseInfo.gContext = appInfo.getCtx();
        XxBaseInfo.gChannelId = appInfo.getChannelId();
        XxBaseInfo.gSessionObj = null;
        XxBaseInfo.isYsdk = appInfo.isYsdk();
        XxBaseInfo.gXinxinLogo = appInfo.getXinxinLogo();
        XxBaseInfo.gFloatViewPosition =  appInfo.getFloatViewPosition();
        Log.i("xinxin","is ysdk:" + XxBaseInfo.isYsdk);
        Log.i("xinxin","gXinxinLogo:" + XxBaseInfo.gXinxinLogo);
    }

    /**
     * Maps the SDK's orientation constants to sensor-based Android values. Any unknown value falls
     * back to SCREEN_ORIENTATION_SENSOR, the same as AUTO. Only XxBaseInfo.screenOrientation is
     * set here; the current activity is not changed.
     */
    public void setScreenOrientation(int screenOrientation){
        int realOrientation;
        switch(screenOrientation){
            case XxAPI.SCREEN_ORIENTATION_PORTRAIT:
                realOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case XxAPI.SCREEN_ORIENTATION_LANDSCAPE:
                realOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case XxAPI.SCREEN_ORIENTATION_AUTO:
                realOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
            default:
                realOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        XxBaseInfo.screenOrientation = realOrientation;
    }

    public void autoLogin(Context context, String uname, String pwd, String sessionid, boolean isSessionId) {
        LoginControl.getInstance().startAutoLogin(context, uname, pwd, sessionid, isSessionId);
    }

    /**
     * The token comes from the XXSDK user, not from gSessionObj. It is null unless isLogin holds
     * and a user exists.
     */
    public String getSessionId(Context context) {

           String token=null;
           if(isLogin(context)&& XXSDK.getInstance().getUser()!=null){
               token= XXSDK.getInstance().getUser().getToken();
           }
           return token;

    }

    /**
     * Needs both an XXSDK user and a session object; otherwise the result is null.
     */
    public String getUserID() {

        String uId=null;
        if(XXSDK.getInstance().getUser()!=null && XxBaseInfo.gSessionObj != null){
            uId=XxBaseInfo.gSessionObj.getUid() + "";
        }

        return uId;


    }
    public String getVersion() {
        return "3.0.5";
    }
    /**
     * After registration the new credentials go straight into autoLogin, which hands them to
     * LoginControl.
     */
    public void registerSuccess(Context context,String uname,String pwd,String sessionid,boolean isSessionId) {

        autoLogin(context,uname,pwd,sessionid,isSessionId);
    }

    /**
     * 设置深度链接
     */
    public void setDeeplink(Intent intent){
        Uri uri = intent.getData();
        if(uri != null){
            Log.i("xxDeeplink",uri.toString() + ":" + uri.getHost());
            try {
                // A missing or non-numeric os or type makes Integer.valueOf throw
                // NumberFormatException, and the catch below only logs it.
                int os = Integer.valueOf(uri.getQueryParameter("os"));
                int type = Integer.valueOf(uri.getQueryParameter("type"));
                Log.i("xxDeeplink", "dispatchUribuffer:" + os + "type:" +type );
                // For example, a URI carrying os=1&type=1 posts 0x00 after 1000 ms and 0x01 after
                // 1,800,000 ms. The float then shows one second later and is removed 30 minutes
                // later. Any other pair schedules nothing.
                if (os == 1 && type ==1){
                    popupHandler.sendEmptyMessageDelayed(0x00,1000);
                    popupHandler.sendEmptyMessageDelayed(0x01,showDeeplinkFloatTime);
                }
            }catch (Exception e){
                Log.e(TAG, "Uri Parse Error");
            }
        }
    }
}
