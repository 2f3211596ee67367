/*
 * Holds process-wide SDK settings and session data as public static fields that other classes read
 * and write directly. Nothing here synchronizes access; only the login result is volatile, so a
 * write on one thread is seen by readers on others.
 */
package com.zennolio.gamesdk.net.status;

import android.content.Context;
import android.content.res.Configuration;

import com.zennolio.gamesdk.net.model.LoginReturn;

public class XxBaseInfo {

    public static final String gVersion = "3.0.5";
    public static int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
    public static String gAppId = "";
    public static String gAppKey = "";
    public static String gWXAppId = "";
    public static String gQQAppId = "";
    /**
     * OkHttpManger reads this when it builds its User-Agent header. It stays null until some other
     * code assigns it.
     */
    public static Context gContext = null;

    public static String gChannelId = null;

    public static String gIMSI = null;
    public static String[] gImeis = null;

    public static boolean isYsdk = false;

    public static int isHaveAccountUpgrade = 0;

    public static volatile LoginReturn gSessionObj = null;

    public static String gXinxinLogo = "";
    public static int gFloatViewPosition = 0;
}
