// Stands in for the YSDK (Tencent sign-in and pay SDK): only what the app calls. Login signs in at
// once with one account per platform and keeps the login record; recharge answers cancelled unless
// a test called setPaid(true). A paid recharge hands the coins it bought to YSDK's server (the
// stand-in server's /ysdk/recharge), which holds them for the open id, before it answers.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class YSDKApi {

    private static UserListener userListener;
    private static UserLoginRet record = new UserLoginRet();
    private static int logins;
    private static boolean paid;

    /** Test only: whether the next recharges are paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * This and the other lifecycle, handleIntent and onActivityResult calls do nothing here, while
     * the real YSDK needs them forwarded for its login and wake-up handling.
     */
    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void handleIntent(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /**
     * The listener is dropped, so no crash-report callback is ever made, unlike the real YSDK.
     */
    public static void setBuglyListener(BuglyListener listener) {
    }

    /**
     * Always true, unlike the real YSDK, which reports whether the QQ or WeChat app is installed.
     */
    public static boolean isPlatformInstalled(ePlatform platform) {
        return true;
    }

    /**
     * The listener is notified within this call, while the real login returns first and notifies
     * once the platform app has answered.
     */
    public static void login(ePlatform platform) {
        String name = platform.name().toLowerCase();
        int n = ++logins;
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.msg = "success";
        ret.platform = platform.val();
        ret.open_id = "ysdk_" + name + "_openid";
        ret.pf = "stub_" + name;
        ret.pf_key = "pfkey" + n;
        ret.pay_token = "paytoken" + n;
        ret.access_token = "accesstoken" + n;
        ret.refresh_token = "refreshtoken" + n;
        record = ret;
        if (userListener != null) {
            UserLoginRet notified = new UserLoginRet();
            getLoginRecord(notified);
            userListener.OnLoginNotify(notified);
        }
    }

    public static void getLoginRecord(UserLoginRet ret) {
        ret.flag = record.flag;
        ret.msg = record.msg;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
        ret.pay_token = record.pay_token;
        ret.access_token = record.access_token;
        ret.refresh_token = record.refresh_token;
    }

    public static void logout() {
        record = new UserLoginRet();
    }

    /** The stand-in has no account woken up from outside: only the local one, if any, can stay. */
    public static boolean switchUser(boolean useLaunchUser) {
        return !useLaunchUser && record.flag == 0;
    }

    public static void recharge(final String zoneId, final String saveValue, boolean isCanChange, byte[] resData,
                                String ysdkExt, final PayListener listener) {
        final PayRet ret = new PayRet();
        if (!paid) {
            ret.ret = 1;
            ret.flag = 4001;
            ret.msg = "cancelled";
            listener.OnPayNotify(ret);
            return;
        }
        final String openId = record.open_id;
        new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("https://ysdk.example/ysdk/recharge").openConnection();
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(("openid=" + URLEncoder.encode(openId, "UTF-8") + "&zoneid=" + zoneId + "&coins=" + saveValue)
                            .getBytes(StandardCharsets.UTF_8));
                }
                c.getInputStream().readAllBytes();
                ret.msg = "paid " + saveValue;
            } catch (Exception e) {
                ret.payState = 2;
                ret.msg = e.toString();
            }
            new Handler(Looper.getMainLooper()).post(() -> listener.OnPayNotify(ret));
        }).start();
    }
}
