/*
 * Static helpers that drive the game activity in a Robolectric test, from a cold start through
 * login. startGame resets process state and starts the server through TestSupport, runs the
 * activity until SDK init, and clears heard. start then waits for the login dialog, and logIn
 * registers an account on the server, types it in and waits for GM code 200. The three callback
 * objects only append strings to the shared heard list, which heard(n) polls. game and heard are
 * static and shared by every test in the JVM, so startGame or start must run before any helper
 * that reads game.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.peltalor.xmjysb.OverSeaGameActivity;
import com.zennolio.gamesdk.callback.AuthenticationCallBack;
import com.zennolio.gamesdk.callback.BindPhoneCallBack;
import com.zennolio.gamesdk.callback.VerifiedInfoCallback;
import com.zennolio.gamesdk.net.model.UserInfo;
import com.zennolio.gamesdk.utils.IsFastClickUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import testsupport.TestSupport;

/** Steps the login, real-name, phone and pay tests share: start the game screen, log in, hear the callbacks. */
public final class LoggedInGame {

    /**
     * Set only by startGame; shown, gone and the pay tests dereference it, so they need startGame
     * to have run first.
     */
    public static OverSeaGameActivity game;
    /** What the callbacks below heard, one entry a call. */
    public static final List<String> heard = new ArrayList<>();

    /**
     * Error entries from all three callbacks share the "error " prefix, so a test can tell which
     * callback failed only by the order of calls, not by the text.
     */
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
            // The entry is built from the three UserInfo getters, so a test compares the whole
            // string, for example "realName 1 adult 1 bindPhone 0".
            heard.add("realName " + u.getRealName() + " adult " + u.getAdult() + " bindPhone " + u.getBindPhone());
        }

        public void onFailure(int code, String msg) {
            heard.add("error " + code + " " + msg);
        }
    };

    /** Starts the game screen (permissions granted) until its SDK init is done (code 100). */
    public static OverSeaGameActivity startGame() throws Exception {
        TestSupport.startServer();
        TestSupport.grantPermissions();
        // Cleared after the reset and before the activity starts, so entries from an earlier test
        // never count toward heard(n).
        heard.clear();
        // Assigns the shared field as well as returning the activity.
        return game = TestSupport.startGame();
    }

    /** Starts the game screen up to the login dialog. */
    public static Fragment start() throws Exception {
        startGame();
        // The login dialog is found under the fragment tag "logindialog"; shown waits for its
        // view, which the type and click helpers need.
        return shown("logindialog");
    }

    public static JSONObject logIn(Fragment loginDialog) throws Exception {
        return logIn(loginDialog, false);
    }

    /** Logs a new account (real-name verified when asked) in through the login dialog; returns the server's register reply. */
    public static JSONObject logIn(Fragment loginDialog, boolean realName) throws Exception {
        // The register reply supplies sessionid, uid, uname and p, which are used below and
        // returned to the caller.
        JSONObject account = TestSupport.post("do=regQuick");
        if (realName) {
            // Verification is posted straight to the server before the app logs in, so the account
            // is already verified when the login reply arrives.
            TestSupport.post("do=realNameAuth&phpsessid=" + account.getString("sessionid") + "&uid="
                    + account.getString("uid") + "&realname=%E5%BC%A0%E4%B8%89&idcard=110101199001011234");
        }
        enter(loginDialog, account.getString("uname"), account.getString("p"));
        // Waits for a GM log line starting with "callback code=200".
        TestSupport.idleUntil("login done (code 200)", () -> TestSupport.gmCode("200"));
        // The test's next tap may follow within the fast-click window, so the clock is reset here.
        noFastClick();
        return account;
    }

    /** Types the account and password into the login dialog and taps login. */
    public static void enter(Fragment loginDialog, String name, String pwd) {
        type(loginDialog, "xinxin_account_login_account", name);
        type(loginDialog, "xinxin_account_login_password", pwd);
        click(loginDialog, "xinxin_btn_login_account");
    }

    /** The player takes a moment before the next tap (login and pay drop taps within 300/500 ms). */
    public static void noFastClick() throws Exception {
        // lastClickTime is a private static of IsFastClickUtils; setting it to 0 makes the last
        // tap look as long ago as possible, so the next tap always passes the time check.
        Field f = IsFastClickUtils.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.set(null, 0L);
    }

    public static Fragment shown(String tag) throws Exception {
        // Both the tag and a non-null view are required, because a fragment that has been added
        // but not yet created has no view for findViewById.
        TestSupport.idleUntil(tag, () -> {
            Fragment f = game.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return game.getFragmentManager().findFragmentByTag(tag);
    }

    public static boolean gone(String tag) {
        // Reads the fragment manager once without idling the looper, so the caller must idle first
        // for a pending removal to count.
        return game.getFragmentManager().findFragmentByTag(tag) == null;
    }

    public static View view(Fragment f, String id) {
        return view(f.getView(), id);
    }

    public static View view(View root, String id) {
        // XxUtils.addRInfo turns the id name into a resource id of type "id", and the lookup runs
        // under the given root view.
        return root.findViewById(XxUtils.addRInfo("id", id));
    }

    /**
     * The view must be an EditText, or the cast throws ClassCastException.
     */
    public static void type(Fragment f, String id, String text) {
        ((EditText) view(f, id)).setText(text);
    }

    public static void click(Fragment f, String id) {
        // performClick runs the listener at once; anything it posts to the main looper still needs
        // idling before it takes effect.
        view(f, id).performClick();
    }

    /** Waits until the callbacks have heard n calls; returns the last. */
    public static String heard(int n) throws Exception {
        // Waits for exactly n entries: if more than n arrive between two polls, the size skips
        // past n and the wait times out after 10 s.
        TestSupport.idleUntil(n + " callback calls", () -> heard.size() == n);
        // n must be at least 1, because index n - 1 is read.
        return heard.get(n - 1);
    }
}
