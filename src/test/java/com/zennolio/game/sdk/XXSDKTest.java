/*
 * Checks XXSDK's start on the game screen and how it forwards lifecycle events. The Before method
 * starts the server and grants permissions, then start builds the activity and waits for init code
 * 100. The first test shows that init fills the agreement URL and login type from the server and
 * asks for a version check without offering an update. The second shows pause and restart reaching
 * a registered XXActivityCallback and a restart event reaching the log endpoint.
 */
package com.zennolio.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gm88.thirdskeleton.SDKCentral;
import com.peltalor.xmjysb.OverSeaGameActivity;
import com.zennolio.gamesdk.net.service.BaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestSupport;

/** Init on the Xinxin channel and lifecycle forwarding. */
@RunWith(RobolectricTestRunner.class)
public class XXSDKTest {

    /**
     * Kept so the second test can drive the activity's lifecycle after start.
     */
    private ActivityController<OverSeaGameActivity> controller;

    @Before
    public void server() throws Exception {
        TestSupport.startServer();
        TestSupport.grantPermissions();
    }

    private void start() throws Exception {
        controller = Robolectric.buildActivity(OverSeaGameActivity.class).setup();
        TestSupport.idleUntil("code 100", () -> TestSupport.gmCode("100 msg=INIT_SUCCESS"));
    }

    @Test
    public void xinxinChannelInitTakesAgreementAndLoginTypeFromTheServer() throws Exception {
        // Cleared first, so the assertion below can only pass if init sets the URL from the server
        // reply.
        BaseService.USER_AGREEMENTURL = "";
        start();
        TestSupport.idleUntil("the login type from the gateway", () -> TestSupport.logs("xinxin").contains("mLoginPlatformFlag is 1"));
        assertTrue(TestSupport.logs("xinxin").contains("code : 1,message : init success"));
        assertEquals("https://image.game-sdk.example/html/user_agreement_v2.html", BaseService.USER_AGREEMENTURL);
        // The default app is current: asked, no update offered.
        assertTrue(TestSupport.serverRequests("do=version").contains("versioncode=1"));
        // The version reply is handled asynchronously, so 300 ms of idling gives any update alert
        // time to appear.
        TestSupport.idleFor(300);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void lifecycleReachesThePluginCallbackAndTheLogServer() throws Exception {
        start();
        List<String> calls = new ArrayList<>();
        XXSDK.getInstance().setActivityCallback(new XXActivityCallbackAdapter() {
            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onRestart() {
                calls.add("restart");
            }
        });
        // The server's request log is shared across tests, so only the increase over this baseline
        // counts.
        int restarts = TestSupport.count("log.php {event=restart");
        controller.pause().stop().restart().resume();
        // SDKCentral's onPause forwards to the same callback, adding the third "pause" after the
        // controller's own pause and restart.
        SDKCentral.getInstance().onPause();
        assertEquals(List.of("pause", "restart", "pause"), calls);
        TestSupport.idleUntil("restart reported", () -> TestSupport.count("log.php {event=restart") == restarts + 1);
    }
}
