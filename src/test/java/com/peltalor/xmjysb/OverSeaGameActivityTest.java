/*
 * Exercises OverSeaGameActivity after a fresh LoggedInGame start, using the Egret player's
 * game-call bridge. The checks cover role reports from doSpot, token hand-off from doGetToken, the
 * loading dialog's percent, restart and timed close, and logs from engine state and error
 * messages. The double back press to exit is checked too. logIn and rolePosts read back what the
 * client logged and what the server received. Role ids carry System.nanoTime so one test's posts
 * are never counted in another's.
 */
package com.peltalor.xmjysb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.LoggedInGame;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class OverSeaGameActivityTest {

    private OverSeaGameActivity game;

    @Before
    public void startApp() throws Exception {
        // Each test starts from a new game screen on the login dialog; tests that need a game URL
        // call logIn themselves.
        game = LoggedInGame.startGame();
    }

    /** Logs a new account in; returns the game URL that code 200 brought. */
    private static String logIn() throws Exception {
        LoggedInGame.logIn(LoggedInGame.shown("logindialog"), true);
        // Takes the first code 200 log line and strips the prefix; get throws if login produced
        // none.
        return TestSupport.logs("GM").stream().filter(m -> m.startsWith("callback code=200 msg=")).findFirst().get()
                .substring("callback code=200 msg=".length());
    }

    /** The role reports (andUserInfo.php) the server received for the role id. */
    private static List<String> rolePosts(String roleId) {
        try {
            // The trailing comma in the filter means role-1 cannot also match a role such as
            // role-10.
            return Arrays.stream(TestSupport.serverRequests("roleID=" + roleId + ",").split("\n"))
                    .filter(l -> l.contains("/face/andUserInfo.php")).collect(Collectors.toList());
        } catch (Exception e) {
            // The checked exception is wrapped so rolePosts can be called inside idleUntil's
            // lambda.
            throw new IllegalStateException(e);
        }
    }

    private static String spot(String spotType, String extra) {
        // extra is sent as a quoted JSON string inside the outer object, not as a nested object.
        return "{\"spotType\":\"" + spotType + "\",\"extra\":" + org.json.JSONObject.quote(extra) + "}";
    }

    @Test
    public void doSpotPostsTheRoleWithItsDataTypeAndDropsBadJson() throws Exception {
        EgretNativeAndroid player = EgretNativeAndroid.getLastCreated();
        String role = "r" + System.nanoTime();
        // Unparsable input must be dropped without stopping the bridge, since the later calls
        // still have to post.
        player.callFromGame("doSpot", "{not json");
        // This role lacks roleName, and the final assertion shows it is never posted.
        player.callFromGame("doSpot", spot("1", "{\"roleServer\":\"s1\",\"roleLevel\":\"5\",\"roleId\":\"" + role + "-bad\"}"));
        for (String spotType : new String[]{"1", "3", "4"}) {
            player.callFromGame("doSpot", spot(spotType, "{\"roleName\":\"阿明\",\"roleServer\":\"s1\",\"roleLevel\":\"5\",\"roleId\":\""
                    + role + "-" + spotType + "\"}"));
        }
        TestSupport.idleUntil("three role reports", () -> rolePosts(role + "-4").size() == 1
                && rolePosts(role + "-3").size() == 1 && rolePosts(role + "-1").size() == 1);
        // Pairs of spotType and the dataType it must post as: 1 to 2, 3 to 4, 4 to 3.
        String[][] dataTypes = {{"1", "2"}, {"3", "4"}, {"4", "3"}};
        for (String[] d : dataTypes) {
            String posted = rolePosts(role + "-" + d[0]).get(0);
            assertTrue(posted, posted.contains("dataType=" + d[1] + ","));
            assertTrue(posted, posted.contains("roleName=阿明") && posted.contains("serverID=s1") && posted.contains("roleLevel=5"));
        }
        assertTrue(rolePosts(role + "-bad").isEmpty());
    }

    @Test
    public void doGetTokenGivesTheGameTheTokenFromTheGameUrl() throws Exception {
        // The greedy match removes everything up to the last accessToken=, leaving its value and
        // whatever follows in the URL.
        String token = logIn().replaceAll(".*accessToken=", "");
        EgretNativeAndroid player = EgretNativeAndroid.getLastCreated();
        player.callFromGame("doGetToken", "");
        // The accessToken value alone, without the "&logo=false" the activity appended.
        assertArrayEquals(new String[]{"doGetTokenDone", token}, player.getExternalCalls().get(0));
    }

    @Test
    public void loadingCountsUpRestartsAndClosesWhenTheGameAsks() throws Exception {
        String url = logIn();
        CustomProgressDialog dialog = (CustomProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof CustomProgressDialog).findFirst().get();
        TextView percent = dialog.findViewById(R.id.loadingTv);
        assertTrue(dialog.isShowing());
        // The counter must stop at 99% on its own; the 200 ms idle after shows it does not reach
        // 100% without the game.
        TestSupport.idleUntil("99%", () -> percent.getText().toString().equals("99%"));
        TestSupport.idleFor(200);
        assertEquals("99%", percent.getText().toString());

        EgretNativeAndroid before = EgretNativeAndroid.getLastCreated();
        // Restart replaces the player instead of reloading it: the old one exits and the new one
        // loads the login URL with "&logo=false", with the percent back at 0.
        dialog.findViewById(R.id.progress_dialog_restart).performClick();
        EgretNativeAndroid player = EgretNativeAndroid.getLastCreated();
        assertNotSame(before, player);
        assertTrue(before.isExited());
        assertEquals(url + "&logo=false", player.getUrl());
        assertEquals("0%", percent.getText().toString());

        // The @onState and @onError payloads are logged under the activity's tag; an unparsable
        // error logs only the failure line, not the raw text.
        player.callFromGame("@onState", "{\"state\":\"running\"}");
        player.callFromGame("@onError", "{\"error\":\"boom\"}");
        player.callFromGame("@onError", "oops");
        List<String> logged = TestSupport.logs("_OverSeaGameActivity");
        assertTrue(logged.contains("stateEngineRunning"));
        assertTrue(logged.contains("Native get onState message: {\"state\":\"running\"}"));
        assertTrue(logged.contains("boom") && logged.contains("Native get onError message: {\"error\":\"boom\"}"));
        assertTrue(logged.contains("onError message failed to analyze"));
        assertFalse(logged.contains("Native get onError message: oops"));

        player.callFromGame("doCancelLoading", "");
        // The close is delayed 1000 ms: at 990 ms the dialog still shows, and 10 ms more closes
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(990));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishesTheScreens() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows a toast; a second one within two seconds
        // exits.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(game.isFinishing());
        pressBackUntilExit(game, back);
        assertTrue(game.isFinishing());

        ShadowToast.reset();
        // A second game screen is built so the face screen's exit can be seen to finish both
        // screens.
        OverSeaGameActivity nextGame = Robolectric.buildActivity(OverSeaGameActivity.class).setup().get();
        OverSeaFaceActivity face = Robolectric.buildActivity(OverSeaFaceActivity.class).setup().get();
        assertTrue(face.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(face.isFinishing() || nextGame.isFinishing());
        pressBackUntilExit(face, back);
        assertTrue(face.isFinishing() && nextGame.isFinishing());
    }

    /** Presses back again; the System.exit that follows is stopped, as the test's JVM must go on. */
    private static void pressBackUntilExit(android.app.Activity screen, KeyEvent back) {
        // Every permission passes except exit, which throws with the status so the test can check
        // it was 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Cleared in finally, so a failing assertion cannot leave exits blocked for later
            // tests.
            System.setSecurityManager(null);
        }
    }
}
