/*
 * Drives SDKCentral through TestSupport's local server and checks the GmListener codes it reports.
 * One test opens the back-press quit dialog twice: cancel the first time, confirm the second.
 * Another feeds XXSDK a failed init result. The third checks what init keeps when no listener is
 * set, then logs an account in through SDKUser to see getUserId change. TestSupport.startServer
 * runs first in every test, because the SDK's network calls need it.
 */
package com.gm88.thirdskeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.gm88.gmcore.SDKUserInfo;
import com.peltalor.xmjysb.OverSeaGameActivity;
import com.zennolio.game.sdk.XXSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SDKCentralTest {

    @Test
    public void backPressAsksAndOnlyYesQuitsWithCode500() throws Exception {
        TestSupport.startServer();
        TestSupport.grantPermissions();
        OverSeaGameActivity game = TestSupport.startGame();

        // The first round presses the negative button, which must close the dialog and leave the
        // game running.
        SDKCentral.getInstance().onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ask.isShowing());
        // One assertion covers both outcomes: neither code 500 nor a finishing activity may appear
        // after a cancel.
        assertFalse(TestSupport.gmCode("500 msg=QUIT_SUCCESS") || game.isFinishing());

        SDKCentral.getInstance().onBackPressed();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(TestSupport.gmCode("500 msg=QUIT_SUCCESS"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void aFailedSdkInitIsCode101() throws Exception {
        TestSupport.startServer();
        TestSupport.grantPermissions();
        TestSupport.startGame();
        // Result code 2 is passed as the failure, and the listener message must carry both the SDK
        // text and that number.
        XXSDK.getInstance().onResult(2, "init failed");
        TestSupport.idleUntil("code 101", () -> TestSupport.gmCode("101 msg=init failed, resultCode is 2"));
    }

    @Test
    public void initNeedsAListenerKeepsOnlyTheActivityAndReportsAMissingOne() throws Exception {
        TestSupport.startServer();
        SDKCentral central = SDKCentral.getInstance();
        // A plain Activity is used so that no game-screen setup registers a listener before init
        // is called.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        central.init(activity);
        // Without a listener, init must store no activity, so back press has nothing to show a
        // dialog on.
        assertNull(SDKCentral.getActivity());
        central.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());

        List<String> codes = new ArrayList<>();
        central.setListener(msg -> codes.add(msg.what + " " + msg.obj));
        // Setting null after a real listener must keep the first one, since later codes still land
        // in codes.
        central.setListener(null);
        central.init(activity);
        // Likewise a null activity must not clear the one init stored, which the assertSame below
        // checks.
        central.setActivity(null);
        assertSame(activity, SDKCentral.getActivity());
        assertTrue(codes.isEmpty());

        // getUserId: "" before login, the GM88 account after SDKUser's verification of a Xinxin login.
        assertEquals("", central.getUserId());
        // The account is created on the server, then its uname and sessionid are exchanged through
        // extLogin for the userID and token that SDKUser verifies.
        JSONObject account = TestSupport.post("do=regQuick");
        JSONObject verified = TestSupport.post("do=extLogin&platform=1&extension=" + URLEncoder.encode("{\"openid\":\""
                + account.getString("uname") + "\",\"sessionid\":\"" + account.getString("sessionid") + "\"}", "UTF-8"));
        SDKUserInfo info = new SDKUserInfo();
        info.setBiliUid(verified.getString("userID"));
        info.setAccessToken(verified.getString("token"));
        SDKUser.getInstance().setUserInfo(info);
        SDKUser.getInstance().loginVerify();
        TestSupport.idleUntil("login verified", () -> !codes.isEmpty());
        // Code 200 carries the game URL as its object, so only its prefix is checked.
        assertTrue(codes.get(0), codes.get(0).startsWith("200 https://game.gm-api.example/"));
        assertEquals(account.getString("uid"), central.getUserId());

        // A null context with a listener now set must report code 101 as the second entry, after
        // the login's 200.
        central.init(null, (Bundle) null);
        assertEquals("101 init failed, context is null !!!", codes.get(1));
    }
}
