package com.zennolio.gamesdk.dialog;

import android.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.peltalor.xmjysb.OverSeaGameActivity;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.LoginControl;
import com.zennolio.gamesdk.callback.AuthenticationCallBack;
import com.zennolio.gamesdk.callback.BindPhoneCallBack;
import com.zennolio.gamesdk.callback.VerifiedInfoCallback;
import com.zennolio.gamesdk.net.model.UserInfo;
import com.zennolio.gamesdk.utils.IsFastClickUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import testsupport.TestSupport;

/** Steps the real-name and phone tests share: start the game screen, log in, hear the callbacks. */
public final class LoggedInGame {

    public static OverSeaGameActivity game;
    /** What the callbacks below heard, one entry a call. */
    public static final List<String> heard = new ArrayList<>();

    public static final AuthenticationCallBack AUTH = new AuthenticationCallBack() {
        public void realNameAuthenticatSucc(int adult, String msg) {
            heard.add("verified " + adult + " " + msg);
        }

        public void realNameAuthenticatError(int code, String msg) {
            heard.add("error " + code + " " + msg);
        }
    };
    public static final BindPhoneCallBack PHONE = new BindPhoneCallBack() {
        public void bindPhoneSucc(int code, String msg) {
            heard.add("bound " + code + " " + msg);
        }

        public void bindPhoneError(int code, String msg) {
            heard.add("error " + code + " " + msg);
        }
    };
    public static final VerifiedInfoCallback INFO = new VerifiedInfoCallback() {
        public void onSuccess(UserInfo u) {
            heard.add("realName " + u.getRealName() + " adult " + u.getAdult() + " bindPhone " + u.getBindPhone());
        }

        public void onFailure(int code, String msg) {
            heard.add("error " + code + " " + msg);
        }
    };

    /** Starts the game screen up to the login dialog, forgetting what earlier tests left in singletons. */
    public static Fragment start() throws Exception {
        TestSupport.startServer();
        TestSupport.grantPermissions();
        set(LoginControl.getInstance(), "loginDialog", null);
        // sdkLogin drops calls that come within 300 ms of the last one.
        set(null, IsFastClickUtils.class.getDeclaredField("lastClickTime"), 0L);
        XXSDK.getInstance().setUserNull();
        heard.clear();
        game = Robolectric.buildActivity(OverSeaGameActivity.class).setup().get();
        return shown("logindialog");
    }

    /** Logs a new account in through the login dialog; returns the server's register reply. */
    public static JSONObject logIn(Fragment loginDialog) throws Exception {
        JSONObject account = post("do=regQuick");
        type(loginDialog, "xinxin_account_login_account", account.getString("uname"));
        type(loginDialog, "xinxin_account_login_password", account.getString("p"));
        click(loginDialog, "xinxin_btn_login_account");
        TestSupport.idleUntil("login done (code 200)",
                () -> ShadowLog.getLogsForTag("GM").stream().anyMatch(l -> l.msg.startsWith("callback code=200")));
        // The player takes a moment before the next tap (login and pay drop taps within 300/500 ms).
        set(null, IsFastClickUtils.class.getDeclaredField("lastClickTime"), 0L);
        return account;
    }

    /** Sets a field (by name on target, or a Field given) as a fresh process would have it. */
    public static void set(Object target, Object field, Object value) throws Exception {
        Field f = field instanceof Field ? (Field) field : target.getClass().getDeclaredField((String) field);
        f.setAccessible(true);
        f.set(target, value);
    }

    public static Fragment shown(String tag) throws Exception {
        TestSupport.idleUntil(tag, () -> {
            Fragment f = game.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return game.getFragmentManager().findFragmentByTag(tag);
    }

    public static boolean gone(String tag) {
        return game.getFragmentManager().findFragmentByTag(tag) == null;
    }

    public static View view(Fragment f, String id) {
        return f.getView().findViewById(XxUtils.addRInfo("id", id));
    }

    public static void type(Fragment f, String id, String text) {
        ((EditText) view(f, id)).setText(text);
    }

    public static void click(Fragment f, String id) {
        view(f, id).performClick();
    }

    /** Waits until the callbacks have heard n calls; returns the last. */
    public static String heard(int n) throws Exception {
        TestSupport.idleUntil(n + " callback calls", () -> heard.size() == n);
        return heard.get(n - 1);
    }

    /** Posts a form to the account host, as the app does; returns the reply. */
    public static JSONObject post(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://face.game-sdk.example/mpsw/index.php").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
