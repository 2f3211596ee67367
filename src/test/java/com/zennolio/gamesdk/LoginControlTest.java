package com.zennolio.gamesdk;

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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gm88.thirdskeleton.SDKUser;
import com.peltalor.xmjysb.OverSeaGameActivity;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.dialog.LoginDialog;
import com.zennolio.gamesdk.dialog.XxAuthenticationTipsDialog;
import com.zennolio.gamesdk.floatView.FloatView;
import com.zennolio.gamesdk.floatView.FloatViewOntouch;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.IsFastClickUtils;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LoginControlTest {

    private OverSeaGameActivity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.grantPermissions();
        // Singletons outlive a test: forget the login dialog of an earlier test's activity.
        set(LoginControl.getInstance(), "loginDialog", null);
        XXSDK.getInstance().setUserNull();
        XxBaseInfo.isHaveAccountUpgrade = 0;
    }

    /** Leaves no float view or login dialog of this test's activity behind for the next test. */
    @After
    public void tearDown() throws Exception {
        FloatView.getInstance().onDestroyFloatView();
        set(LoginControl.getInstance(), "loginDialog", null);
    }

    /** The SDK drops a login asked for within 300 ms of the last one. */
    private static void noFastClick() throws Exception {
        set(null, IsFastClickUtils.class.getDeclaredField("lastClickTime"), 0L);
    }

    private void startGame() throws Exception {
        noFastClick();
        game = Robolectric.buildActivity(OverSeaGameActivity.class).setup().get();
        TestSupport.idleUntil("init done (code 100)", () -> gm("code=100"));
    }

    private static boolean gm(String text) {
        return ShadowLog.getLogsForTag("GM").stream().anyMatch(l -> l.msg.contains(text));
    }

    private static void set(Object target, Object field, Object value) throws Exception {
        Field f = field instanceof Field ? (Field) field : target.getClass().getDeclaredField((String) field);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static Object get(Object target, String field) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(target);
    }

    private Fragment shown(String tag) throws Exception {
        TestSupport.idleUntil(tag, () -> {
            Fragment f = game.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return game.getFragmentManager().findFragmentByTag(tag);
    }

    private static View view(Object from, String id) {
        View root = from instanceof Fragment ? ((Fragment) from).getView() : (View) from;
        return root.findViewById(XxUtils.addRInfo("id", id));
    }

    private static void login(Fragment dialog, String name, String pwd) {
        ((EditText) view(dialog, "xinxin_account_login_account")).setText(name);
        ((EditText) view(dialog, "xinxin_account_login_password")).setText(pwd);
        view(dialog, "xinxin_btn_login_account").performClick();
    }

    /** Posts to the account host as the app does; returns the reply. */
    static JSONObject post(String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://face.game-sdk.example/mpsw/index.php").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private void loggedIn(String name) throws Exception {
        TestSupport.idleUntil("code 200", () -> gm("code=200"));
        assertEquals(name, XxBaseInfo.gSessionObj.getUname());
    }

    @Test
    public void loginFromTheGameScreenReachesTheGameUrlAndRefusesBadInput() throws Exception {
        JSONObject account = post("do", "regQuick");
        String name = account.getString("uname");
        startGame();
        assertNull(XxAPI.getInstance().getSessionId(game));
        assertNull(XxAPI.getInstance().getUid());
        assertNull(XxAPI.getInstance().getAccountName(game));
        Fragment dialog = shown("logindialog");
        assertTrue(dialog instanceof LoginDialog);

        login(dialog, name, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        login(dialog, name, "wrong");
        TestSupport.idleUntil("server message", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(XxBaseInfo.gSessionObj);
        assertTrue(dialog.isAdded());

        login(dialog, name, account.getString("p"));
        loggedIn(name);
        assertFalse(dialog.isAdded());
        assertTrue(LoginInfoUtils.isHaveAccountFormSDCard(name));
        String uid = XxBaseInfo.gSessionObj.getUid();
        String url = EgretNativeAndroid.getLastCreated().getUrl();
        assertTrue(url, url.contains("&uid=" + uid + "&") && url.endsWith("&logo=false"));
        assertEquals(name, XxAPI.getInstance().getAccountName(game));
        assertEquals(uid, XxAPI.getInstance().getUid());
        assertEquals(XXSDK.getInstance().getUser().getToken(), XxAPI.getInstance().getSessionId(game));
        TestSupport.idleUntil("account upgrade state", () -> XxBaseInfo.isHaveAccountUpgrade == 1);

        SDKUser.getInstance().getUserInfo().setAccessToken("not-a-token");
        SDKUser.getInstance().loginVerify();
        TestSupport.idleUntil("code 201", () -> gm("code=201"));
    }

    @Test
    public void quickRegisterShowsTheNewAccountAndLogsIn() throws Exception {
        startGame();
        view(shown("logindialog"), "xinxin_account_login_reg").performClick();
        Fragment shown = shown("SignDialog");
        String name = ((TextView) view(shown, "xinxin_tv_account")).getText().toString().replace("账号：", "");
        loggedIn(name);
        assertTrue(((TextView) view(shown, "xinxin_tv_password")).getText().toString().startsWith("密码："));
    }

    @Test
    public void autoLoginUsesTheSavedAccountUnlessThePlayerSwitches() throws Exception {
        JSONObject account = post("do", "regQuick");
        String name = account.getString("uname");
        LoginInfoUtils.addLoginInfoToSDCard(RuntimeEnvironment.getApplication(), name, account.getString("p"), true);
        SPUtils.put(RuntimeEnvironment.getApplication(), "isautologin", true);
        startGame();
        View swi = view(shown("OverSeaGameActivity"), "xinxin_btn_swi_account");
        swi.performClick();
        shown("logindialog");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(XxBaseInfo.gSessionObj);

        set(LoginControl.getInstance(), "loginDialog", null);
        startGame();
        shown("OverSeaGameActivity");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        loggedIn(name);
    }

    @Test
    public void realNameTipsShowAfterLoginOnlyWithoutRealName() throws Exception {
        JSONObject account = post("do", "regQuick");
        String name = account.getString("uname");
        String pwd = account.getString("p");
        startGame();
        login(shown("logindialog"), name, pwd);
        loggedIn(name);
        TextView tips = (TextView) view(shown("XxAuthenticationTipsDialog"), "tvTips");
        assertTrue(tips.getText().toString().contains("游戏用户需完成实名认证"));

        JSONObject session = post("do", "login", "uname", name, "pwd", pwd);
        post("do", "realNameAuth", "phpsessid", session.getString("sessionid"), "uid", session.getString("uid"),
                "realname", "张三", "idcard", "110101199001011234");
        set(LoginControl.getInstance(), "loginDialog", null);
        startGame();
        login(shown("logindialog"), name, pwd);
        TestSupport.idleUntil("second login", () -> ShadowLog.getLogsForTag("GM").stream().filter(l -> l.msg.contains("code=200")).count() == 2);
        assertNull(game.getFragmentManager().findFragmentByTag("XxAuthenticationTipsDialog"));
    }

    @Test
    public void floatViewShowsDocksShrinksAndOpensTheConfiguredMenu() throws Exception {
        JSONObject account = post("do", "regQuick");
        String name = account.getString("uname");
        startGame();
        login(shown("logindialog"), name, account.getString("p"));
        loggedIn(name);
        FloatView floatView = FloatView.getInstance();
        TestSupport.idleUntil("float view", floatView::isShowing);
        View content = floatView.getContentView();
        ImageButton button = (ImageButton) view(content, "img_floatwindows");
        assertEquals(View.VISIBLE, view(content, "xinxin_red_dot_float").getVisibility());
        assertEquals(XxUtils.addRInfo("drawable", "xinxin_toolbar_normalbtn"), shadowOf(button.getBackground()).getCreatedFromResId());
        TestSupport.idleFor(3500);
        assertEquals(XxUtils.addRInfo("drawable", "xinxin_toolbar_normalbtn_left"), shadowOf(button.getBackground()).getCreatedFromResId());

        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_MOVE, 250, 200);
        touch(button, MotionEvent.ACTION_UP, 250, 200);
        TestSupport.idleFor(100);
        assertEquals(XxUtils.addRInfo("drawable", "xinxin_toolbar_normalbtn"), shadowOf(button.getBackground()).getCreatedFromResId());
        assertEquals(190, FloatViewOntouch.getInstance().mScreenY);
        touch(button, MotionEvent.ACTION_DOWN, 300, 200);
        touch(button, MotionEvent.ACTION_UP, 300, 200);
        TestSupport.idleFor(100);
        Object onClick = get(floatView, "mFloatViewOnClick");
        assertFalse(((PopupWindow) get(onClick, "mViewLeft")).isShowing());
        PopupWindow right = (PopupWindow) get(onClick, "mViewRight");
        assertTrue(right.isShowing());
        LinearLayout items = (LinearLayout) view(right.getContentView(), "xinxin_ll_float_menu");
        assertEquals(2, items.getChildCount());
        assertEquals("账号", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertTrue(opened.getDataString(), opened.getDataString().endsWith("account.html?uname=" + name));
        assertFalse(right.isShowing());
        assertEquals(View.GONE, view(content, "xinxin_red_dot_float").getVisibility());
    }

    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void logoutClearsTheUserAndLogsInAgain() throws Exception {
        JSONObject account = post("do", "regQuick");
        String name = account.getString("uname");
        startGame();
        Fragment dialog = shown("logindialog");
        login(dialog, name, account.getString("p"));
        loggedIn(name);
        TestSupport.idleUntil("float view", FloatView.getInstance()::isShowing);
        EgretNativeAndroid player = EgretNativeAndroid.getLastCreated();
        noFastClick();

        XxAPI.getInstance().logout(game);
        TestSupport.idleUntil("code 300", () -> gm("code=300"));
        assertFalse(FloatView.getInstance().isShowing());
        assertNull(XXSDK.getInstance().getUser());
        assertNull(XxAPI.getInstance().getSessionId(game));
        assertNotSame(player, EgretNativeAndroid.getLastCreated());
        assertTrue(TestSupport.serverRequests("do=unlogin").length() > 0);
        assertTrue(shown("logindialog").isAdded());
    }
}
