/*
 * Covers OverSeaFaceActivity as the second screen that shares SDKCentral with the game screen. The
 * first test resumes the face screen before the granted init finishes, so the login start has to
 * land on the face screen. The second test logs in through LoggedInGame and follows the listener
 * codes. Code 200 opens the game screen with the game URL, code 300 from logout finishes it, and
 * code 500 from the confirmed quit finishes the face screen.
 */
package com.peltalor.xmjysb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;

import com.gm88.thirdskeleton.SDKCentral;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.LoggedInGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class OverSeaFaceActivityTest {

    @Test
    public void anInitDoneAfterTheFaceScreenResumedStartsLogin() throws Exception {
        TestSupport.startServer();
        OverSeaGameActivity game = Robolectric.buildActivity(OverSeaGameActivity.class).setup().get();
        // The controller stops after start, so resume can be timed against the permission grant
        // below.
        ActivityController<OverSeaFaceActivity> controller = Robolectric.buildActivity(OverSeaFaceActivity.class).create().start();
        // The game screen's SDK init starts when the player allows; the face screen resumes before
        // any reply is handled.
        TestSupport.grantRequestedPermissions(game);
        OverSeaFaceActivity face = controller.resume().get();
        TestSupport.idleUntil("the login dialog on the face screen",
                () -> face.getFragmentManager().findFragmentByTag("logindialog") != null);
    }

    @Test
    public void faceListenerOpensAndClosesTheScreensAndTakesTheSdkBackOnResume() throws Exception {
        Fragment login = LoggedInGame.start();
        OverSeaGameActivity game = LoggedInGame.game;

        // Only created here, so SDKCentral still points at the game screen during login.
        ActivityController<OverSeaFaceActivity> controller = Robolectric.buildActivity(OverSeaFaceActivity.class).create();
        OverSeaFaceActivity face = controller.get();
        LoggedInGame.logIn(login, true);
        // The face screen launches the game screen itself, passing the same URL that code 200
        // carried as its message.
        Intent started = shadowOf(face).getNextStartedActivity();
        assertEquals(OverSeaGameActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("gameUrl");
        assertTrue(url, TestSupport.gmCode("200 msg=" + url));

        XxAPI.getInstance().logout(game);
        TestSupport.idleUntil("code 300 closes the game screen", game::isFinishing);

        // Resuming hands SDKCentral's activity to the face screen, which is why the quit dialog
        // and its code 500 then close the face screen.
        controller.start().resume();
        assertSame(face, SDKCentral.getActivity());
        SDKCentral.getInstance().onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil("code 500 closes the face screen", face::isFinishing);
    }
}
