/*
 * Shared keys and codes for the SDK, all held in one class with no methods. Most strings are
 * SharedPreferences keys; LoginInfoUtils reads and writes XINXIN_ACCOUNT, XINXIN_PASSWORD and
 * XINXIN_ISSAVE through XxUtils, and builds the account file location from ACCOUNT_DIR_PATH and
 * ACCOUNT_FILE_PATH. The ints are message and screen codes that must stay distinct from one
 * another. XXPAYDIALOGSHOWING and ISPAYCALLBACK are the only non-final members, so they act as
 * process-wide flags that any class can change.
 */
package com.zennolio.gamesdk.utils;

public class Constants {
	public static final String FLAG = "xinxinflag";
	public static final String GAME_NAME = "xinxin_game_name";
	public static final String GAME_COIN_NAME = "xinxin_coin_name";
	public static final String U_ID = "u_id";
	public static final String XINXIN_ISSAVE = "xinxin_issave";
	public static final String XINXIN_ACCOUNT = "xinxin_account";
	public static final String XINXIN_PASSWORD = "xinxin_password";
	public static final String XINXIN_CHANNELID="XINXIN_CHANNELID";
	public static final String XINXIN_IS_LOGIN_FIRST = "xinxin_islogin_first";
	
	public static final String GAME_ID = "xinxin_game_id";
	public static final String GAME_KEY = "xinxin_game_key";
	public static final String C_ID = "c_id";
	public static final String S_ID = "s_id";
	public static final String GAME_COIN_EXCHANGE_RATE = "xinxin_exchange_rate";
	public static final String XINXIN_CALLBACK = "xinxin_callback";
	public static final String FLAG_GDT = "xxflag";

	public static final String YES = "yes";
	public static final String NO = "no";
	public static final String ACTIVATE_XML = "activate_xml";
	public static final String DEVICE_ID = "device_id";
	public static final String XINXIN_PERSONCENTER_RADIOBUTTON_NUMBER = "xinxin_personcenter_radiobutton_number";
	public static final String GAME_RATE_ALIPAY = "xinxin_rate_alipay";
	public static final String GAME_RATE_SHENZHOUFU = "xinxin_rate_shenzhoufu";
	public static final String GAME_RATE_JCARD = "xinxin_rate_jcard";
	public static final String XINXIN_INFO = "xinxin_info";
	
	public static final String XINXIN_CHECKBOX_STUTE_TEMP = "xinxin_checkbox_stute_temp";
	public static final String return_url = "http://pay.sdkvendor.example/api_v2/sdk/rsync_alipay.php";
	public static final String server_url = "https://msp.alipay.com/x.htm";
	
	public static final String XINXIN_PATH = "/XinxinDownload/";
	public static final String XINXIN_RECHARGE_NUMBER = "xinxin_recharge_number";
	public static final String XINXIN_LAST_IMG_PATH = "xinxin_last_img_path";
	public static final String XINXIN_IMAGE_LENGTH = "xinxin_image_length";
	public static final String XINXIN_PAY_PRICE = "xinxin_pay_price";
	/**
	 * Resolved against the app's files directory, this file sits inside ACCOUNT_DIR_PATH, so that
	 * directory has to exist before the file is written.
	 */
	public static final String ACCOUNT_FILE_PATH =  "xinxin/logininfo/logininfo.ini";
	public static final String XINXIN_RESETPASSWORD_ACCOUNT = "xinxin_resetpassword_account";
	public static final String XINXIN_PHONE_BIND = "xinxin_phone_bind";

	/**
	 * LoginInfoUtils creates this directory with mkdirs before it reads or writes
	 * ACCOUNT_FILE_PATH.
	 */
	public static final String ACCOUNT_DIR_PATH = "xinxin/logininfo";
	public static final String    XINXIN_IS_RESTART_SWITCH = "xinxin_is_restart_switch_account";

	public static final String XINXIN_LAST_POP_STUTE = "xinxin_last_pop_stute";

	/**
	 * Result codes: success is 1 and the two failures are large negatives, so they can never clash
	 * with the positive UI codes from 10000 upward.
	 */
	public static final int HANDLER_SUCCESS = 1;
	public static final int HANDLER_ERROR = -10000;
	public static final int HANDLER_NET_ERROR = -9999;
	
	public static final int HANDLER_FLOATPOSITION = 10000;
	public static final int HANDLER_ATTACHTOVIEW = 10001;
	public static final int HANDLER_RUNONBACKGROUND = 10002;
	public static final int HANDLER_POPSHOW_RIGHT = 10003;
	public static final int HANDLER_PERSONCENTER = 10004;
	public static final int HANDLER_MSG = 10005;
	public static final int HANDLER_MSGUPDATA = 10006;
	public static final int HANDLER_GIFT = 10007;
	public static final int HANDLER_DOWNLOAD = 10008;
	/**
	 * The number jumps from 10008 to 10014 because 10009 to 10013 are taken by the FRAGMENT_ ids
	 * and HANDLER_GIFTPOP below, which keeps every code in this class unique.
	 */
	public static final int HANDLER_AFTERGITGIFT = 10014;
	public static final int HANDLER_MSGUPDATAREFRESH = 10015;
	public static final int HANDLER_AFTERGETGIFTREFRESH = 10016;
	public static final int HANDLER_RUNONFOREGROUND = 10017;
	public static final int HANDLER_ATTACHLEAVEVIEW = 10018;
	public static final int HANDLER_POP_SHOW = 10020;
	public static final int HANDLER_POSITION_RIGHT = 10022;
	public static final int HANDLER_FLOAT_SMALL = 10021;
	public static final int HANDLER_FLOAT_MOVE = 10023;
	public static final int HANDLER_POPDISMISS = 10024;
	public static final int HANDLER_POP_HINT = 10025;
	public static final int HANDLER_POSITION_LEFT = 10026;
	public static final int HANDLER_POPSHOW_LEFT = 10027;
	public static final int HANDLER_PHONE_ENTER = 10028;
	public static final int HANDLER_GETPHONE_VERIFICATIONCODE = 10029;
	public static final int HANDLER_PHONELOGIN = 10030;
	
	public static final int HANDLER_GET_RANDOMACCOUNT = 10031;
	public static final int REQUEST_SCREENSHORT = 10032;
	public static final int PAYRESULTEND = 10033;

	/**
	 * Not final, so any caller can set these; they hold shared state, not fixed values.
	 */
	public static boolean XXPAYDIALOGSHOWING = false;
	public static boolean ISPAYCALLBACK = false;
	
	/**
	 * These ids share one number range with the HANDLER_ codes. A value such as 10010 therefore
	 * means exactly one thing wherever these codes are compared.
	 */
	public static final int FRAGMENT_HOMEPAGE = 10009;
	public static final int FRAGMENT_MSG = 10010;
	public static final int FRAGMENT_GIFT = 10011;
	public static final int FRAGMENT_DOWNLOAD = 10012;
	public static final int HANDLER_GIFTPOP = 10013;

}
