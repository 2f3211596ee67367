/*
 * Runs ControlCenter features on a game screen that TestSupport has started with permissions
 * granted. The exit test calls XxAPI.exit first without a listener, which logs code 34, then twice
 * with a listener. Each of those two calls opens the confirm fragment, clicks one button and
 * checks that the fragment closed and the matching listener method ran. The deeplink test feeds
 * setDeeplink intents and reads the float's private popup through TestSupport.field to see when it
 * appears and goes away.
 */
package com.zennolio.gamesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.peltalor.xmjysb.OverSeaGameActivity;
import com.zennolio.gamesdk.deeplink.floatlink.XxDeeplinkFloat;
import com.zennolio.gamesdk.fragmentdialog.ExitDiglogFragment;
import com.zennolio.gamesdk.utils.XxUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import testsupport.TestSupport;

/** Exit and the deeplink float, from the game screen's start. */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterTest {

    private OverSeaGameActivity game;

    @Before
    public void startGame() throws Exception {
        TestSupport.startServer();
        TestSupport.grantPermissions();
        game = TestSupport.startGame();
    }

    @Test
    public void exitReportsCode34AndTheDialogHandsTheChoiceToTheListener() throws Exception {
        XxAPI.getInstance().exit(game);
        TestSupport.idleUntil("code 34", () -> TestSupport.logs("xinxin").contains("code : 34,message : exit success"));

        // Index 0 records exitSure and index 1 records exitCancel; both must be true after the two
        // rounds.
        final boolean[] chosen = new boolean[2];
        ExitDiglogFragment.XxExitListener listener = new ExitDiglogFragment.XxExitListener() {
            @Override
            public void exitSure() {
                chosen[0] = true;
            }

            @Override
            public void exitCancel() {
                chosen[1] = true;
            }
        };
        // Button ids are looked up by name at run time through XxUtils.addRInfo, so the names must
        // match the layout exactly.
        for (String button : new String[]{"xinxin_exit_cencal", "xinxin_exit_sure"}) {
            XxAPI.getInstance().exit(game, listener);
            TestSupport.idleFor(50);
            Fragment dialog = game.getFragmentManager().findFragmentByTag("退出确认");
            dialog.getView().findViewById(XxUtils.addRInfo("id", button)).performClick();
            TestSupport.idleFor(50);
            // Either button must remove the fragment, not only the confirm button.
            assertFalse(dialog.isAdded());
        }
        assertArrayEquals(new boolean[]{true, true}, chosen);
    }

    @Test
    public void deeplinkFloatShowsAfterASecondOnlyForOs1Type1AndGoesAway() throws Exception {
        // A link with os other than 1, a type other than 1, and an intent with no data must all
        // leave the popup null even after two seconds.
        for (String link : new String[]{"xmjysb://open?os=2&type=1", "xmjysb://open?os=1&type=x"}) {
            ControlCenter.getInstance().setDeeplink(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
        ControlCenter.getInstance().setDeeplink(new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(linkFloat());

        ControlCenter.getInstance().setDeeplink(new Intent(Intent.ACTION_VIEW, Uri.parse("xmjysb://open?os=1&type=1")));
        // With os=1 and type=1 the popup is absent at 900 ms and showing by 1100 ms, which places
        // the delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(linkFloat());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PopupWindow shown = linkFloat();
        assertTrue(shown.isShowing());
        assertEquals(View.VISIBLE, shown.getContentView().getVisibility());

        // Idling 30 minutes proves the float goes away by itself: it is dismissed and the field is
        // cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertNull(linkFloat());
        assertFalse(shown.isShowing());
    }

    private static PopupWindow linkFloat() throws Exception {
        return (PopupWindow) TestSupport.field(XxDeeplinkFloat.getInstance(), "mPopupWindow");
    }
}
