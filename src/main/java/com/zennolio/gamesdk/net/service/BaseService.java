/*
 * Collects the endpoint URLs and a key format string used across the network layer. It extends
 * HttpUtility, so SystemService, which extends it, reaches callHttpRequestAndResponse and
 * HttpMethod through this class.
 */
package com.zennolio.gamesdk.net.service;

import com.zennolio.gamesdk.net.net.HttpUtility;

public class BaseService extends HttpUtility {

    public  static final String  BASE_ACCOUNT_URL="https://face.game-sdk.example/mpsw/index.php";
    public  static final String BASE_PAY_URL="https://face.game-sdk.example/mpsw/pm.php";

//进行充值和生成订单
    public static final String ORDER_URL =BASE_PAY_URL;
    public static final String  SDK_ERRORLOG_URL="https://face.game-sdk.example/mpsw/sdkErrorLog.php";
    /**
     * Contains a single %s, so formatting it takes one argument.
     */
    public static final String  KEY="<SIGN_KEY_PREFIX>#%s#<SIGN_KEY_SUFFIX>";
    protected static final String LOG_URL = "https://face.game-sdk.example/mpsw/log.php";
    public static final String SUBMIT_DATA="https://poster.game-sdk.example/face/andUserInfo.php";
    public final static  String Login_Pay_Type="https://face.game-sdk.example/mpsw/lyZt.php";

    public static final String GDT_PAY_REPORT="https://adnotify.game-sdk.example/mvc/web/index.php?r=gdt/pay";

    public static final String GDT_SUCCESS_REPORT="https://adnotify.game-sdk.example/mvc/web/index.php?r=gdt/success-report";
    /**
     * Not final, unlike the others, so it can be reassigned at run time.
     */
    public static String USER_AGREEMENTURL="https://image.game-sdk.example/html/user_agreement.html";


}
