/*
 * Drives the SDK's login flow end to end under Robolectric. Accounts are registered on the test
 * server through TestSupport.post, the game activity is started, and the shown dialogs are filled
 * in through the LoggedInGame helpers. Each test waits on main-looper work with
 * TestSupport.idleUntil, usually until a result code such as 200, 201 or 300 has been recorded.
 * Only then does it assert on the static session state held by XxBaseInfo, XxAPI, XXSDK and
 * SDKUser. The field game is set by startGame and must be set before a test reads the activity's
 * files dir, fragment manager or started intents.
 */
package com.zennolio.gamesdk;

import static com.zennolio.gamesdk.dialog.LoggedInGame.enter;
import static com.zennolio.gamesdk.dialog.LoggedInGame.shown;
import static com.zennolio.gamesdk.dialog.LoggedInGame.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gm88.thirdskeleton.SDKUser;
import com.peltalor.xmjysb.OverSeaGameActivity;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.dialog.LoggedInGame;
import com.zennolio.gamesdk.dialog.LoginDialog;
import com.zennolio.gamesdk.dialog.LoginDialog_qudao;
import com.zennolio.gamesdk.floatView.FloatView;
import com.zennolio.gamesdk.floatView.FloatViewOntouch;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LoginControlTest {

    /**
     * Activity from the latest startGame call. TestSupport.startGame, called directly, starts a
     * new game without changing this field, so afterwards it still refers to the earlier activity.
     */
    private OverSeaGameActivity game;

    private void startGame() throws Exception {
        game = LoggedInGame.startGame();
    }

    /**
     * Waits for a recorded 200 code before reading gSessionObj, because the session object is null
     * until a login succeeds (see the null check after the wrong password).
     */
    private void loggedIn(String name) throws Exception {
        TestSupport.idleUntil("code 200", () -> TestSupport.gmCode("200"));
        assertEquals(name, XxBaseInfo.gSessionObj.getUname());
    }

    @Test
    public void loginFromTheGameScreenReachesTheGameUrlAndRefusesBadInput() throws Exception {
        // Registers a new account on the test server; its uname and p fields are the credentials
        // typed into the dialog later.
        JSONObject account = TestSupport.post("do=regQuick");
        String name = account.getString("uname");
        startGame();
        // Before any login, all three XxAPI getters return null rather than an empty value.
        assertNull(XxAPI.getInstance().getSessionId(game));
        assertNull(XxAPI.getInstance().getUid());
        assertNull(XxAPI.getInstance().getAccountName(game));
        Fragment dialog = shown("logindialog");
        assertTrue(dialog instanceof LoginDialog);

        // An empty password is refused at once with a toast. The wrong password is reported only
        // after the request completes, so that case polls for the toast instead of asserting
        // straight away.
        enter(dialog, name, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        enter(dialog, name, "wrong");
        TestSupport.idleUntil("server message", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login creates no session and leaves the dialog attached for another try.
        assertNull(XxBaseInfo.gSessionObj);
        assertTrue(dialog.isAdded());

        enter(dialog, name, account.getString("p"));
        loggedIn(name);
        assertFalse(dialog.isAdded());
        // After a successful login the dialog is removed and the account can be found by name
        // through LoginInfoUtils.
        assertTrue(LoginInfoUtils.isHaveAccountFormSDCard(name));
        // The account file, with the saved password, is in the app's own files, not on shared storage.
        assertTrue(new File(game.getFilesDir(), "xinxin/logininfo/logininfo.ini").exists());
        String uid = XxBaseInfo.gSessionObj.getUid();
        // The game URL must carry the uid as an inner query parameter, with & on both sides, and
        // end with logo=false. The URL is the assertion message so a failure shows it whole.
        String url = EgretNativeAndroid.getLastCreated().getUrl();
        assertTrue(url, url.contains("&uid=" + uid + "&") && url.endsWith("&logo=false"));
        assertEquals(name, XxAPI.getInstance().getAccountName(game));
        assertEquals(uid, XxAPI.getInstance().getUid());
        // The session id handed to the game is the same value as the XXSDK user's token.
        assertEquals(XXSDK.getInstance().getUser().getToken(), XxAPI.getInstance().getSessionId(game));
        TestSupport.idleUntil("account upgrade state", () -> XxBaseInfo.isHaveAccountUpgrade == 1);

        // Replacing the access token and verifying again is expected to record result code 201
        // instead of 200.
        SDKUser.getInstance().getUserInfo().setAccessToken("not-a-token");
        SDKUser.getInstance().loginVerify();
        TestSupport.idleUntil("code 201", () -> TestSupport.gmCode("201"));

        TestSupport.startGame(); // the game screen made again: a new init drops the session
        assertNull(XxAPI.getInstance().getUid());
    }

    @Test
    public void xinxinLogo1ShowsTheChannelLoginDialog() throws Exception {
        TestSupport.metaData("XINXIN_LOGO", 1);
        startGame();
        assertTrue(shown("logindialog") instanceof LoginDialog_qudao);
    }

    /**
     * Quick registration from the login dialog opens SignDialog, and that account is logged in
     * without typing anything.
     */
    @Test
    public void quickRegisterShowsTheNewAccountAndLogsIn() throws Exception {
        startGame();
        view(shown("logindialog"), "xinxin_account_login_reg").performClick();
        Fragment shown = shown("SignDialog");
        // The account label reads "账号：" followed by the name, so the prefix is removed to get the
        // name that loggedIn compares.
        String name = ((TextView) view(shown, "xinxin_tv_account")).getText().toString().replace("账号：", "");
        loggedIn(name);
        assertTrue(((TextView) view(shown, "xinxin_tv_password")).getText().toString().startsWith("密码："));
    }

    @Test
    public void autoLoginUsesTheSavedAccountUnlessThePlayerSwitches() throws Exception {
        JSONObject account = TestSupport.post("do=regQuick");
        String name = account.getString("uname");
        XxBaseInfo.gContext = RuntimeEnvironment.getApplication(); // an earlier run of the game saved it
        // An account saved on storage with isautologin set means the next start logs in on its
        // own, as the second half of this test shows.
        LoginInfoUtils.addLoginInfoToSDCard(RuntimeEnvironment.getApplication(), name, account.getString("p"), true);
        SPUtils.put(RuntimeEnvironment.getApplication(), "isautologin", true);
        startGame();
        // The switch-account button belongs to the fragment tagged OverSeaGameActivity that is
        // shown at start.
        View swi = view(shown("OverSeaGameActivity"), "xinxin_btn_swi_account");
        swi.performClick();
        shown("logindialog");
        // Three seconds of looper time pass after the switch is pressed, and still no session
        // exists: pressing switch stops the saved account from logging in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(XxBaseInfo.gSessionObj);

        TestSupport.freshProcess(); // the game is started again
        startGame();
        shown("OverSeaGameActivity");
        // With no switch pressed, two seconds of looper time are enough for the saved account to
        // log in by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        loggedIn(name);
    }

    @Test
    public void realNameTipsShowAfterLoginOnlyWithoutRealName() throws Exception {
        JSONObject account = TestSupport.post("do=regQuick");
        String name = account.getString("uname");
        String pwd = account.getString("p");
        startGame();
        enter(shown("logindialog"), name, pwd);
        loggedIn(name);
        // Without real-name data, login is followed by the tips dialog that asks for verification.
        TextView tips = (TextView) view(shown("XxAuthenticationTipsDialog"), "tvTips");
        assertTrue(tips.getText().toString().contains("游戏用户需完成实名认证"));

        // Logs in straight against the server to get a sessionid and uid, then submits real-name
        // data for that account; the realname value is URL-encoded.
        JSONObject session = TestSupport.post("do=login&uname=" + name + "&pwd=" + pwd);
        TestSupport.post("do=realNameAuth&phpsessid=" + session.getString("sessionid") + "&uid=" + session.getString("uid")
                + "&realname=%E5%BC%A0%E4%B8%89&idcard=110101199001011234");
        TestSupport.freshProcess(); // the game is started again
        startGame();
        enter(shown("logindialog"), name, pwd);
        // Waits until gmCodes counts two 200 codes, one per login, so the check that no tips
        // dialog exists runs after the second login has finished.
        TestSupport.idleUntil("second login", () -> TestSupport.gmCodes("200") == 2);
        assertNull(game.getFragmentManager().findFragmentByTag("XxAuthenticationTipsDialog"));
    }

    @Test
    public void floatViewShowsDocksShrinksAndOpensTheConfiguredMenu() throws Exception {
        JSONObject account = TestSupport.post("do=regQuick");
        String name = account.getString("uname");
        startGame();
        enter(shown("logindialog"), name, account.getString("p"));
        loggedIn(name);
        FloatView floatView = FloatView.getInstance();
        // The float view appears only some time after login, so the test polls isShowing.
        TestSupport.idleUntil("float view", floatView::isShowing);
        View content = floatView.getContentView();
        ImageButton button = (ImageButton) view(content, "img_floatwindows");
        assertEquals(View.VISIBLE, view(content, "xinxin_red_dot_float").getVisibility());
        // Right after it appears, the button uses the normal drawable. After 3.5 s of idle time it
        // docks and switches to the left variant.
        assertEquals(XxUtils.addRInfo("drawable", "xinxin_toolbar_normalbtn"), shadowOf(button.getBackground()).getCreatedFromResId());
        TestSupport.idleFor(3500);
        assertEquals(XxUtils.addRInfo("drawable", "xinxin_toolbar_normalbtn_left"), shadowOf(button.getBackground()).getCreatedFromResId());

        // A drag from (10,10) to (250,200), sent as down, move and up, undocks the button. It then
        // shows the normal drawable again, and FloatViewOntouch stores 190 as mScreenY.
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_MOVE, 250, 200);
        touch(button, MotionEvent.ACTION_UP, 250, 200);
        TestSupport.idleFor(100);
        assertEquals(XxUtils.addRInfo("drawable", "xinxin_toolbar_normalbtn"), shadowOf(button.getBackground()).getCreatedFromResId());
        assertEquals(190, FloatViewOntouch.getInstance().mScreenY);
        // A down and an up at the same point with no move counts as a tap, which opens the menu.
        touch(button, MotionEvent.ACTION_DOWN, 300, 200);
        touch(button, MotionEvent.ACTION_UP, 300, 200);
        TestSupport.idleFor(100);
        // The popups are private, so they are read by reflection: the right-side menu is open and
        // the left one is not.
        Object onClick = TestSupport.field(floatView, "mFloatViewOnClick");
        assertFalse(((PopupWindow) TestSupport.field(onClick, "mViewLeft")).isShowing());
        PopupWindow right = (PopupWindow) TestSupport.field(onClick, "mViewRight");
        assertTrue(right.isShowing());
        LinearLayout items = (LinearLayout) view(right.getContentView(), "xinxin_ll_float_menu");
        // The configured menu has two entries, and the first is labelled "账号".
        assertEquals(2, items.getChildCount());
        assertEquals("账号", ((TextView) items.getChildAt(0)).getText().toString());
        // Clicking the first entry starts an activity whose data ends with account.html?uname= and
        // the name. The click also closes the menu and hides the red dot.
        items.getChildAt(0).performClick();
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertTrue(opened.getDataString(), opened.getDataString().endsWith("account.html?uname=" + name));
        assertFalse(right.isShowing());
        assertEquals(View.GONE, view(content, "xinxin_red_dot_float").getVisibility());
    }

    /**
     * Builds an event with equal down and event times and no meta state, then sends it straight to
     * the view. Afterwards it recycles the event, because MotionEvent.obtain takes events from a
     * shared pool.
     */
    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void logoutClearsTheUserAndLogsInAgain() throws Exception {
        JSONObject account = TestSupport.post("do=regQuick");
        String name = account.getString("uname");
        startGame();
        Fragment dialog = shown("logindialog");
        enter(dialog, name, account.getString("p"));
        loggedIn(name);
        TestSupport.idleUntil("float view", FloatView.getInstance()::isShowing);
        EgretNativeAndroid player = EgretNativeAndroid.getLastCreated();
        LoggedInGame.noFastClick();

        // Logout is expected to record code 300, hide the float view and clear the XXSDK and
        // SDKUser users. It should also exit the old player, create a new one, send do=unlogin to
        // the server and show the login dialog again.
        XxAPI.getInstance().logout(game);
        TestSupport.idleUntil("code 300", () -> TestSupport.gmCode("300"));
        assertFalse(FloatView.getInstance().isShowing());
        assertNull(XXSDK.getInstance().getUser());
        assertNull(XxAPI.getInstance().getSessionId(game));
        assertFalse(SDKUser.getInstance().isLogin());
        assertNull(SDKUser.getInstance().getUserInfo());
        assertNotSame(player, EgretNativeAndroid.getLastCreated());
        assertTrue(player.isExited());
        assertTrue(TestSupport.serverRequests("do=unlogin").length() > 0);
        assertTrue(shown("logindialog").isAdded());
    }
}
