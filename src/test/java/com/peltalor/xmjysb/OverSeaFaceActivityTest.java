package com.peltalor.xmjysb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gm88.thirdskeleton.SDKCentral;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class OverSeaFaceActivityTest {

    @Test
    public void faceListenerOpensAndClosesTheScreensAndTakesTheSdkBackOnResume() throws Exception {
        TestSupport.startServer();
        TestSupport.grantPermissions();
        OverSeaGameActivity game = TestSupport.startGame();

        ActivityController<OverSeaFaceActivity> controller = Robolectric.buildActivity(OverSeaFaceActivity.class).create();
        OverSeaFaceActivity face = controller.get();
        OverSeaGameActivityTest.pluginCallBack(300, "LOGOUT_SUCCESS");
        assertTrue(game.isFinishing());

        controller.start().resume();
        assertSame(face, SDKCentral.getActivity());
        OverSeaGameActivityTest.pluginCallBack(200, "https://game.gm-api.example/index.html?accessToken=t1");
        Intent started = shadowOf(face).getNextStartedActivity();
        assertEquals(OverSeaGameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://game.gm-api.example/index.html?accessToken=t1", started.getStringExtra("gameUrl"));
        assertFalse(face.isFinishing());

        OverSeaGameActivityTest.pluginCallBack(500, "QUIT");
        assertTrue(face.isFinishing());
    }
}
