/*
 * Follows OverSeaGameActivity's start in its real order and checks each step. First the launch
 * image, then the permission fragment is answered, then the test waits for init code 100 together
 * with a login fragment. The waits poll through TestSupport.idleUntil, because each step is posted
 * to the main looper after the one before.
 */
package com.peltalor.xmjysb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import testsupport.TestSupport;

/** The game screen starts: launch image, permission request, init (code 100), login dialog. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void launchShowsTheImageAsksForPermissionsThenInitsAndOpensTheLoginDialog() throws Exception {
        TestSupport.startServer();
        OverSeaGameActivity game = Robolectric.buildActivity(OverSeaGameActivity.class).setup().get();

        FrameLayout root = (FrameLayout) game.findViewById(android.R.id.content);
        // The launch image is the first child of the first FrameLayout inside the content root, so
        // a layout change there moves it.
        ImageView launch = (ImageView) ((FrameLayout) root.getChildAt(0)).getChildAt(0);
        assertEquals("web_background", game.getResources().getResourceEntryName(shadowOf(launch.getDrawable()).getCreatedFromResId()));

        TestSupport.idleUntil("the permission request", () -> game.getFragmentManager().findFragmentByTag("xx_permission_request") != null);
        String[] asked = TestSupport.grantRequestedPermissions(game);
        // Sorting makes the comparison independent of the order in which the permissions were
        // requested.
        Arrays.sort(asked);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);

        // Both conditions must hold in the same poll, since the login fragment is added only after
        // init succeeds.
        TestSupport.idleUntil("code 100 and the login dialog", () -> TestSupport.gmCode("100 msg=INIT_SUCCESS")
                && game.getFragmentManager().findFragmentByTag("logindialog") != null);
        assertNotNull(game.getFragmentManager().findFragmentByTag("logindialog").getView());
    }
}
