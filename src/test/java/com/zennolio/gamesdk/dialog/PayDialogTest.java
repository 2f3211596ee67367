/*
 * Robolectric tests of the pay flow that starts from the game bridge's doPay. start logs in
 * through LoggedInGame, doPay sends the game's JSON, openPayDialog waits for the xxPayDialog
 * fragment and its four pay-way rows, and choose taps a row by its label. started takes the
 * activity launched for result, and returnResult hands that screen's result back to the game
 * activity. Results are checked through the server's request log, the "xinxin" log lines, the
 * latest toast and the static Constants flags.
 */
package com.zennolio.gamesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.peltalor.xmjysb.OverSeaGameActivity;
import com.switfpass.pay.activity.StandInPayActivity;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.activity.XxWebReActivity;
import com.unionpay.uppay.PayActivity;
import com.zennolio.gamesdk.utils.Constants;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestSupport;

/** The Xinxin pay, from the game's doPay after a login. */
@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {

    /**
     * Copied from LoggedInGame.game in start; id, started, returnResult and openPayDialog all use
     * it.
     */
    private static OverSeaGameActivity game;

    private static String logs(String tag) {
        // All "xinxin" messages are joined into one string, so tests can search across entries
        // with contains, or count them with split.
        return String.join("\n", TestSupport.logs(tag));
    }

    /** Starts the app; then, when asked, logs in on the login dialog an account the server made. */
    public static OverSeaGameActivity start(boolean logIn, boolean realName) throws Exception {
        Fragment login = LoggedInGame.start();
        game = LoggedInGame.game;
        if (logIn) {
            LoggedInGame.logIn(login, realName);
        }
        return game;
    }

    static int id(String name) {
        // Resolves the id by name from the app's own resources, because the ids are looked up at
        // runtime.
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    /** Calls doPay as the game's script would; sdkPay drops calls within 500 ms of the last one. */
    public static void doPay(String price, String role) throws Exception {
        // Sleeping before the call keeps even back-to-back doPay calls in one test at least 500 ms
        // apart, so none is dropped.
        Thread.sleep(500);
        // Only price and roleId vary; the product, role name, server and extra fields are fixed.
        EgretNativeAndroid.getLastCreated().callFromGame("doPay", "{\"productId\":\"p1\",\"productName\":\"月卡\",\"price\":\""
                + price + "\",\"roleId\":\"" + role + "\",\"roleName\":\"阿明\",\"serverId\":\"s1\",\"serverName\":\"一服\",\"extra\":\"x\"}");
    }

    static Fragment openPayDialog() throws Exception {
        doPay("6", "r1");
        // The fragment appears before its pay ways, which are filled in later; the next wait holds
        // until all four rows are there.
        TestSupport.idleUntil("pay dialog", () -> game.getFragmentManager().findFragmentByTag("xxPayDialog") != null);
        Fragment pay = game.getFragmentManager().findFragmentByTag("xxPayDialog");
        TestSupport.idleUntil("pay ways", () -> ((ViewGroup) pay.getView().findViewById(id("xinxin_pay_kinds"))).getChildCount() == 4);
        return pay;
    }

    static void choose(Fragment pay, String way) {
        ViewGroup kinds = pay.getView().findViewById(id("xinxin_pay_kinds"));
        for (int i = 0; i < kinds.getChildCount(); i++) {
            // Every child of the list is cast to TextView and matched by its displayed label.
            if (((TextView) kinds.getChildAt(i)).getText().toString().equals(way)) {
                kinds.getChildAt(i).performClick();
                return;
            }
        }
        // An unknown label fails the test instead of leaving the tap out silently.
        throw new AssertionError("no pay way " + way);
    }

    static IntentForResult started(Class<? extends Activity> screen) throws Exception {
        // peek leaves the launch queued and the next line takes it off, so each started call
        // consumes exactly one launch, in order.
        TestSupport.idleUntil(screen.getSimpleName(), () -> shadowOf(game).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The launched component's class name must be the expected screen.
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** Runs the started screen and hands its result back to the game screen, as Android does. */
    static void returnResult(IntentForResult started, Activity screen) {
        // started.intent is passed back so the game receives the request code it launched with;
        // the result code and data come from the screen's finished state.
        shadowOf(game).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void doPayOrdersAndShowsThePriceAndThePayWays() throws Exception {
        start(true, true);
        Fragment pay = openPayDialog();
        // The price sent as "6" is shown as a float, "￥6.0", in the money view.
        assertEquals("￥6.0", ((TextView) pay.getView().findViewById(id("xinxin_pay_money"))).getText().toString());
        String oi = XxConnectSDK.getInstance().getPayParams().getOrderID();
        // The order request carried the amount as oiM=6.0, and the pay-ways request carried the
        // order id from the stored pay params.
        assertTrue(TestSupport.serverRequests("op=get_oi").contains("oiM=6.0"));
        assertTrue(TestSupport.serverRequests("do=pay_type").contains("oi=" + oi));
        // The flag reads true while the pay dialog is showing.
        assertTrue(Constants.XXPAYDIALOGSHOWING);
    }

    @Test
    public void eachPayWayReachesItsPayScreenAndARefusedOrderSaysWhy() throws Exception {
        start(true, true);
        Fragment pay = openPayDialog();
        String oi = XxConnectSDK.getInstance().getPayParams().getOrderID();
        choose(pay, "支付宝网页支付");
        Intent web = started(XxWebReActivity.class).intent;
        assertEquals("alipay", web.getStringExtra("bg"));
        assertTrue(web.getStringExtra("pay_url").endsWith("webpay.php?oi=" + oi + "&way=alipay"));

        // These stub requests switch the server between the web and the app WeChat flows; the web
        // flow is switched back on afterwards.
        TestSupport.post("/stub/wx_switch", "pay_do=w_htm");
        choose(pay, "微信支付");
        assertEquals("wei", started(XxWebReActivity.class).intent.getStringExtra("bg"));
        TestSupport.post("/stub/wx_switch", "pay_do=wftWxApp");
        choose(pay, "微信支付");
        Intent wft = started(StandInPayActivity.class).intent;
        TestSupport.post("/stub/wx_switch", "pay_do=w_htm");
        // The WFT screen gets the order id as out_trade_no and the amount as the int 6.
        assertEquals(oi, wft.getStringExtra("out_trade_no"));
        assertEquals(6, wft.getIntExtra("money", 0));

        choose(pay, "银联支付");
        // The UnionPay screen gets a tn built from the order id with a "tn" prefix.
        assertEquals("tn" + oi, started(PayActivity.class).intent.getStringExtra("tn"));

        // Changing the stored price to 7 after ordering 6 makes the amounts differ, and the same
        // refusal text shows both in the tip view and in a toast.
        XxConnectSDK.getInstance().getPayParams().setPrice(7f);
        choose(pay, "支付宝");
        TextView tip = pay.getView().findViewById(id("xinxin_tv_pay_tip"));
        TestSupport.idleUntil("refusal", () -> tip.getVisibility() == View.VISIBLE);
        assertEquals("订单不存在或金额不符", tip.getText().toString());
        assertEquals("订单不存在或金额不符", ShadowToast.getTextOfLatestToast());

        XxConnectSDK.getInstance().getPayParams().setPrice(6f);
        choose(pay, "支付宝");
        // By default the Alipay task answers 6001, which is logged with code 33; the dialog is
        // then removed and a cancel toast is shown.
        TestSupport.idleUntil("alipay answers cancelled", () -> logs("xinxin").contains("code : 33,message : 6001"));
        assertFalse(pay.isAdded());
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
    }

    /** Pays through UnionPay; the pay screen's answer goes back to the game screen. */
    private static void unionPay() throws Exception {
        choose(openPayDialog(), "银联支付");
        IntentForResult started = started(PayActivity.class);
        // The PayActivity is built from the launch intent and set up, so its result is whatever it
        // set during setup.
        returnResult(started, Robolectric.buildActivity(PayActivity.class, started.intent).setup().get());
    }

    @Test
    public void payResultsReachTheGameAndThePayDialogOnce() throws Exception {
        start(true, true);
        Fragment pay = openPayDialog();
        choose(pay, "支付宝网页支付");
        IntentForResult started = started(XxWebReActivity.class);
        XxWebReActivity page = Robolectric.buildActivity(XxWebReActivity.class, started.intent).setup().get();
        WebView view = page.findViewById(id("xinxin_web_recharge"));
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("webpay.php"));
        ((XxWebReActivity.PayResult) shadowOf(view).getJavascriptInterface("xxPay")).payResult("success");
        assertTrue(page.isFinishing());
        returnResult(started, page);
        TestSupport.idleUntil("code 10", () -> logs("xinxin").contains("code : 10,message : pay success"));
        assertFalse(pay.isAdded());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Constants.ISPAYCALLBACK);
        assertFalse(Constants.XXPAYDIALOGSHOWING);
        // Delivering the same result a second time after success must not log a second success, as
        // the count below shows.
        returnResult(started, page);
        TestSupport.idleFor(100);
        // split with limit -1 keeps trailing empty strings, so length minus 1 is the exact count;
        // one occurrence gives a length of 2.
        assertEquals(1, logs("xinxin").split("code : 10,message : pay success", -1).length - 1);

        unionPay();
        // With no result set beforehand, the UnionPay screen's answer is logged as a cancel, code
        // 33.
        TestSupport.idleUntil("unpaid: code 33", () -> logs("xinxin").contains("code : 33,message : pay cancel"));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        PayActivity.setNextResult("success");
        unionPay();
        // Length 3 means two success lines: the web pay above and this UnionPay pay.
        TestSupport.idleUntil("paid: a second code 10", () -> logs("xinxin").split("code : 10,message : pay success", -1).length == 3);

        pay = openPayDialog();
        // Status 9000 is logged as code 10 with the message 9000.
        PayTask.setNextResultStatus("9000");
        choose(pay, "支付宝");
        TestSupport.idleUntil("alipay paid: code 10", () -> logs("xinxin").contains("code : 10,message : 9000"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        pay = openPayDialog();
        pay.getView().findViewById(id("xinxin_btn_pay_close")).performClick();
        // Length 3 means two cancel lines: the unpaid UnionPay result and this close.
        TestSupport.idleUntil("closed: code 33", () -> logs("xinxin").split("code : 33,message : pay cancel", -1).length == 3);

        openPayDialog();
        // The old launch intent is reused with RESULT_CANCELED and no extras, which must count as
        // a third cancel (length 4).
        shadowOf(game).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent()); // an answer with no extras
        TestSupport.idleUntil("no extras: code 33", () -> logs("xinxin").split("code : 33,message : pay cancel", -1).length == 4);
    }

    @Test
    public void refusalsBeforeLogin() throws Exception {
        // Without login, the bridge's doPay and XxAPI.pay are both refused, each with its own
        // toast.
        start(false, false);
        doPay("6", "r1");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        XxAPI.getInstance().pay(game, new XXPayParams());
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusalsAfterLogin() throws Exception {
        start(true, true);
        // A role unique to this run lets the last assertion find only this test's requests.
        String role = "r" + System.nanoTime();
        EgretNativeAndroid.getLastCreated().callFromGame("doPay", "{\"productId\":\"p1\",\"price\":\"6\",\"roleId\":\"" + role + "\"}");
        // Each sleep keeps the next call outside the 500 ms drop window.
        Thread.sleep(500);
        XXPayParams big = new XXPayParams();
        big.setPrice(10001f);
        big.setRoleId(role);
        XxAPI.getInstance().pay(game, big);
        Thread.sleep(600);
        XxAPI.getInstance().pay(game, big);
        // The second call, 600 ms later, is refused with the repeat-order toast while the order is
        // still pending; the too-large toast follows.
        assertEquals("订单获取中，请勿重复下单", ShadowToast.getTextOfLatestToast());
        TestSupport.idleUntil("too much", () -> "充值金额过大，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(game.getFragmentManager().findFragmentByTag("xxPayDialog"));
        // No request carrying this role ever reached the server, and no pay dialog was shown.
        assertEquals("", TestSupport.serverRequests("roleid=" + role));
    }
}
