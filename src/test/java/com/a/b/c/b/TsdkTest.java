/*
 * Robolectric tests that run the game activity on the YSDK channel against a local test server and
 * check login, wakeup, pay, logout and exit from end to end. Each test begins with start(), which
 * waits for the login call. Results are then read from captured log lines under the xinxin,
 * GameSdk and GM tags, and from the requests the server recorded. Tests set up accounts and
 * payments through YSDKApi, and feed YSDKCallback notifications by hand for failures and wakeups.
 * Most waits poll with idleUntil; a few sleep in real time to get past the SDK's 300 ms double-tap
 * guard.
 */
package com.a.b.c.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.FrameLayout;

import com.peltalor.xmjysb.OverSeaGameActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.LoggedInGame;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import testsupport.TestSupport;

/** The YSDK channel (manifest channel 5005, XINXIN_ISYSDK true) from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TsdkTest {

    /**
     * The activity started by start(); its fragment manager, started intents and resources are
     * inspected.
     */
    private OverSeaGameActivity game;

    @Before
    public void channel5005() throws Exception {
        // Runs before each test: it starts the server, grants the permissions and sets the
        // manifest metadata that picks the channel, all before start() launches the game.
        TestSupport.startServer();
        TestSupport.grantPermissions();
        TestSupport.metaData("XINXIN_CHANNELID", 5005);
        TestSupport.metaData("XINXIN_ISYSDK", true);
    }

    private void start() throws Exception {
        game = TestSupport.startGame();
        // The login asked at code 100 waits for the login type; when that comes within 300 ms the
        // SDK drops it as a double tap (IsFastClickUtils), and the player taps the launch screen.
        TestSupport.idleUntil("the login call", () -> Tsdk.getInstance().isInvokeLogin()
                || logs("xinxin").contains("多次点击，返回..................."));
        // Only when the login was dropped does the test tap the launch screen. The sleep lets the
        // 300 ms guard pass in real time, and the click goes to the last child of the Egret root
        // layout.
        if (!Tsdk.getInstance().isInvokeLogin()) {
            Thread.sleep(400);
            FrameLayout root = EgretNativeAndroid.getLastCreated().getRootFrameLayout();
            root.getChildAt(root.getChildCount() - 1).performClick();
        }
    }

    private static List<String> logs(String tag) {
        return TestSupport.logs(tag);
    }

    private static boolean gmCode(int code) {
        // The trailing space matches the form seen in the GM log, "callback code=200 ", so a code
        // of 20 cannot match 200.
        return TestSupport.gmCode(code + " ");
    }

    /** The codes XXSDK.onResult reports to the SDK's listener, as "code : N,message : ...". */
    private static boolean sdkCode(int code, String message) {
        // List.contains needs the whole line to be equal, so sdkCode(5, "1004;no qq") needs
        // exactly "code : 5,message : 1004;no qq".
        return logs("xinxin").contains("code : " + code + ",message : " + message);
    }

    /** Starts the app and signs in through the chooser with the button given. */
    private void startAndChoose(String button) throws Exception {
        start();
        // The chooser is an activity the game starts, so its intent is taken from the shadow's
        // started intents and the activity is built by hand from it.
        TestSupport.idleUntil("the login chooser", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(ChooseLoginTypeActivity.class.getName(), chooser.getComponent().getClassName());
        ChooseLoginTypeActivity choose = Robolectric.buildActivity(ChooseLoginTypeActivity.class, chooser).setup().get();
        choose.findViewById(choose.getResources().getIdentifier(button, "id", choose.getPackageName())).performClick();
        // Tapping a login button is expected to close the chooser at once.
        assertTrue(choose.isFinishing());
    }

    private void awaitLogin() throws Exception {
        TestSupport.idleUntil("login done (code 200)", () -> gmCode(200));
        // The GM callback code and Tsdk's own state must agree.
        assertEquals(BaseSdk.SDKState.StateLogined, Tsdk.getInstance().state);
    }

    private void pay(String price) throws Exception {
        // Sleeps in real time before each pay, so pays made one after another in a test are at
        // least 600 ms apart.
        Thread.sleep(600);
        // The game side calls doPay with a JSON order; only the price changes between calls, while
        // product, role and server stay fixed.
        EgretNativeAndroid.getLastCreated().callFromGame("doPay", "{\"productId\":\"p1\",\"productName\":\"灵玉\",\"price\":\""
                + price + "\",\"roleId\":\"r1\",\"roleName\":\"阿明\",\"serverId\":\"s1\",\"serverName\":\"一区\",\"extra\":\"x\"}");
    }

    @Test
    public void initStartsTsdkOnceAsUserAndPayPlugin() throws Exception {
        start();
        // Exactly one "init success" line: init must run once, even though Tsdk serves as both the
        // user and the pay plugin.
        assertEquals(1, logs("GameSdk").stream().filter("init success"::equals).count());
        assertTrue(sdkCode(1, "init success"));
        assertTrue(Tsdk.getInstance().isInvokeLogin());
        // serverRequests returns the recorded requests containing the given text, so a non-empty
        // result means such a login request reached the server.
        assertTrue(TestSupport.serverRequests("do=login, json=1, yyb=1, platform=5005").length() > 0);
    }

    /** On this channel real name and phone go to the user plugin. */
    @Test
    public void realNameAndPhoneGoToTheUserPlugin() throws Exception {
        // Logging in on YSDK before start lets the SDK sign in from that record, so awaitLogin
        // needs no chooser tap.
        YSDKApi.login(ePlatform.QQ);
        start();
        awaitLogin();
        XxAPI.getInstance().forceVerify(game, LoggedInGame.AUTH);
        XxAPI.getInstance().bindPhone(game, LoggedInGame.PHONE);
        TestSupport.idleFor(100);
        // Neither dialog fragment may exist; the two log lines show that the user plugin took both
        // calls.
        assertNull(game.getFragmentManager().findFragmentByTag("XxAuthenticationDialog"));
        assertNull(game.getFragmentManager().findFragmentByTag("XxBindingPhoneDialog"));
        assertTrue(logs("xinxin").contains("第三方实名认证") && logs("xinxin").contains("第三方绑定手机"));
    }

    @Test
    public void wechatLoginThroughTheChooserIsVerifiedThenAskTapAgainForQq() throws Exception {
        startAndChoose("xx_imgbtn_wx");
        awaitLogin();
        // The server request carrying the WX openid must also be an extLogin call.
        assertTrue(TestSupport.serverRequests("ysdk_wx_openid").contains("extLogin"));
        assertTrue(XXSDK.getInstance().getUser().isSuc());
        assertEquals(ePlatform.WX, Tsdk.getPlatform());

        // Asking for QQ while signed in with WX keeps WX and reports code 5, so the player taps QQ
        // again.
        Tsdk.getInstance().login(Tsdk.LOGIN_TYPE_QQ);
        TestSupport.idleUntil("code 5", () -> sdkCode(5, "请重新点击QQ登录"));
        assertEquals(ePlatform.WX, Tsdk.getPlatform());
    }

    @Test
    public void aFailedYsdkLoginReportsCode5AndNoLogin() throws Exception {
        start();
        TestSupport.idleUntil("the login chooser", () -> shadowOf(game).peekNextStartedActivity() != null);
        // A login result with flag 1004, fed straight to YSDKCallback, must give code 5 with
        // "flag;msg" as the message plus a toast; the state stays StateLogin.
        UserLoginRet failed = new UserLoginRet();
        failed.flag = 1004;
        failed.msg = "no qq";
        new YSDKCallback().OnLoginNotify(failed);
        TestSupport.idleUntil("code 5", () -> sdkCode(5, "1004;no qq"));
        assertEquals("尚未安装QQ", ShadowToast.getTextOfLatestToast());
        // Waits 300 ms so that a late login would have had time to report 200.
        TestSupport.idleFor(300);
        assertFalse(gmCode(200));
        assertEquals(BaseSdk.SDKState.StateLogin, Tsdk.getInstance().state);
    }

    @Test
    public void aFlagZeroRecordLogsInWithoutTheChooser() throws Exception {
        YSDKApi.setUserListener(null);
        YSDKApi.login(ePlatform.QQ);
        start();
        awaitLogin();
        // No chooser intent was started; the login used the QQ openid from the record.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(TestSupport.serverRequests("ysdk_qq_openid").contains("extLogin"));
    }

    /** The coins the last charge left on the balance. */
    private static String balanceAfterCharge() {
        // Takes the last pay response line in GameSdk and cuts out the digits after "money":, so a
        // reply holding "money":120 gives "120".
        return logs("GameSdk").stream().filter(m -> m.startsWith("the pay req to u8server response : "))
                .reduce((a, b) -> b).get().replaceAll(".*\"money\":(\\d+).*", "$1");
    }

    @Test
    public void payRechargesWhatTheBalanceLacksAndTheChargeSpendsTheBalance() throws Exception {
        startAndChoose("xx_imgbtn_qq");
        awaitLogin();
        // Counted before paying, so the later checks compare only against this test's own
        // requests.
        int queries = TestSupport.count(BALANCE);
        int charges = TestSupport.count(CHARGE);
        pay("6");
        TestSupport.idleUntil("the balance query", () -> TestSupport.count(BALANCE) == queries + 1);
        TestSupport.idleFor(600);
        // Cancelled on the YSDK pay page: nothing charged, no pay result.
        assertEquals(charges, TestSupport.count(CHARGE));
        assertFalse(logs("xinxin").stream().anyMatch(m -> m.startsWith("code : 10,") || m.startsWith("code : 11,")));

        YSDKApi.setPaid(true);
        pay("30");
        TestSupport.idleUntil("pay success (code 10)", () -> sdkCode(10, "pay success"));
        String charged = TestSupport.serverRequests(CHARGE);
        assertTrue(charged, charged.contains("openID=ysdk_qq_openid") && charged.contains("zoneid=1"));
        // The 30 yuan pay recharged what the empty balance lacked, and the charge then spent all
        // of it, leaving 0.
        assertEquals("0", balanceAfterCharge());

        // The player buys 300 coins on YSDK's page; 18 yuan are paid from them.
        boolean[] bought = {false};
        YSDKApi.recharge("1", "300", false, null, "", ret -> bought[0] = true);
        TestSupport.idleUntil("coins bought", () -> bought[0]);
        pay("18");
        TestSupport.idleUntil("the balance dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog useBalance = (AlertDialog) ShadowDialog.getLatestDialog();
        // 300 bought coins show as 30 yuan, so ten coins make one yuan.
        assertEquals("您当前拥有30元余额，是否使用余额支付？", shadowOf(useBalance).getMessage().toString());
        useBalance.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil("a second code 10", () -> logs("xinxin").stream().filter("code : 10,message : pay success"::equals).count() == 2);
        // Paying 18 yuan from the balance takes 180 coins: 300 - 180 = 120 remain.
        assertEquals("120", balanceAfterCharge());
        // Two charges in this test, for the 30 and the 18 yuan pays; the cancelled first pay made
        // none.
        assertEquals(charges + 2, TestSupport.count(CHARGE));

        PayRet failed = new PayRet();
        // A pay result with payState 2, fed to YSDKCallback, reports code 11 with its msg after
        // "pay failed:".
        failed.payState = 2;
        failed.msg = "bank";
        new YSDKCallback().OnPayNotify(failed);
        TestSupport.idleUntil("pay failed (code 11)", () -> sdkCode(11, "pay failed:bank"));
    }

    @Test
    public void aChargeWithoutAnAnswerReportsPayFail() throws Exception {
        startAndChoose("xx_imgbtn_wx"); // no other test leaves coins on this account's balance
        awaitLogin();
        // As in a build whose settings give no WG_PAY_URL: the charge gets no answer.
        Field payUrl = Tsdk.class.getDeclaredField("payUrl");
        payUrl.setAccessible(true);
        payUrl.set(Tsdk.getInstance(), "");
        YSDKApi.setPaid(true);
        pay("30");
        TestSupport.idleUntil("pay fail (code 11)", () -> sdkCode(11, "pay fail"));
    }

    /**
     * Text that picks out the balance-query and charge requests among those the server recorded.
     */
    private static final String BALANCE = "ysdk.example/ysdk/balance";
    private static final String CHARGE = "ysdk.example/ysdk/charge";

    @Test
    public void staleTokensAfterAWakeupLogoutGetTheTokenDialogWhoseConfirmLogsOut() throws Exception {
        startAndChoose("xx_imgbtn_wx");
        awaitLogin();
        WakeupRet wakeup = new WakeupRet();
        // Flag 3302 leaves the WX platform in place, while 3301 clears it to None, the logout this
        // test's name refers to.
        wakeup.flag = 3302;
        new YSDKCallback().OnWakeupNotify(wakeup);
        assertEquals(ePlatform.WX, Tsdk.getPlatform());
        wakeup.flag = 3301;
        new YSDKCallback().OnWakeupNotify(wakeup);
        assertEquals(ePlatform.None, Tsdk.getPlatform());

        // A pay after that must show the dialog tagged showVerifyDialog; its right-hand button
        // confirms and logs out with code 300.
        pay("6");
        TestSupport.idleUntil("the token dialog",
                () -> game.getFragmentManager().findFragmentByTag("showVerifyDialog") != null);
        DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag("showVerifyDialog");
        dialog.getDialog().findViewById(game.getResources().getIdentifier("xinxin_tv_dialog_right", "id",
                game.getPackageName())).performClick();
        TestSupport.idleUntil("logout (code 300)", () -> gmCode(300));
        assertFalse(Tsdk.getInstance().isLogined());
    }

    @Test
    public void logoutReportsCode300OnlyWhenLoggedInAndExitReports34() throws Exception {
        start();
        TestSupport.idleUntil("the login chooser", () -> shadowOf(game).peekNextStartedActivity() != null);
        XxAPI.getInstance().logout(game);
        // Waits 300 ms so that a late code 300 would be seen.
        TestSupport.idleFor(300);
        assertFalse(gmCode(300));

        // This login is made on YSDK while the chooser is still open; awaitLogin shows the SDK
        // picks it up.
        YSDKApi.login(ePlatform.QQ);
        awaitLogin();
        XxAPI.getInstance().logout(game);
        TestSupport.idleUntil("logout (code 300)", () -> gmCode(300));
        assertEquals(ePlatform.None, Tsdk.getPlatform());
        assertFalse(Tsdk.getInstance().isLogined());

        XxAPI.getInstance().exit(game);
        TestSupport.idleUntil("exit (code 34)", () -> sdkCode(34, "exit success"));
    }

    @Test
    public void wakeupFromAnotherAccountAsksWhichToUse() throws Exception {
        startAndChoose("xx_imgbtn_qq");
        awaitLogin();
        WakeupRet wakeup = new WakeupRet();
        // Flag 3303 opens the different-account dialog; its positive button keeps the local QQ
        // account without logging out.
        wakeup.flag = 3303;
        new YSDKCallback().OnWakeupNotify(wakeup);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("异账号提示", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(50);
        assertEquals("选择使用本地账号", ShadowToast.getTextOfLatestToast());
        assertEquals(ePlatform.QQ, Tsdk.getPlatform());
        assertFalse(gmCode(300));

        // The stand-in woke the game with no account of its own: taking it fails, which logs out.
        Thread.sleep(600); // past the SDK's 300 ms double-tap guard on login (real time)
        new YSDKCallback().OnWakeupNotify(wakeup);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.idleUntil("logout (code 300)", () -> gmCode(300));
        // The game logs in again at once, from the local record.
        TestSupport.idleUntil("login again", () -> logs("GM").stream().filter(m -> m.startsWith("callback code=200 ")).count() == 2);
    }
}
