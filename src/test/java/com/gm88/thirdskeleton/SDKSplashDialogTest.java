/*
 * Checks that SDKSplashDialog picks its art by screen orientation and closes itself on a timer.
 * startSplash opens the dialog on an OverSeaFaceActivity, and art reads back which drawable
 * resource the image view was filled from. The timer is checked from both sides: still open at 2.5
 * s, closed some time after.
 */
package com.gm88.thirdskeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.peltalor.xmjysb.OverSeaFaceActivity;
import com.peltalor.xmjysb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SDKSplashDialogTest {

    private static SDKSplashDialog startSplash() {
        SDKSplashDialog splash = new SDKSplashDialog(Robolectric.buildActivity(OverSeaFaceActivity.class).setup().get());
        splash.start();
        assertTrue(splash.isShowing());
        return splash;
    }

    /**
     * The drawable's creating resource id is compared with R.drawable values instead of pixels.
     */
    private static int art(SDKSplashDialog splash) {
        ImageView image = splash.findViewById(R.id.sdk_imageView);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void splashShowsTheArtOfTheOrientationAndClosesAfterThreeSeconds() throws Exception {
        SDKSplashDialog splash = startSplash();
        assertEquals(R.drawable.splash_portrait, art(splash));
        // At 2.5 s the dialog must still show, so the close comes later, near the three seconds in
        // the test's name.
        TestSupport.idleFor(2500);
        assertTrue(splash.isShowing());
        TestSupport.idleUntil("splash closed", () -> !splash.isShowing());

        // Adding the land qualifier changes the configuration for activities built afterwards, so
        // the second splash sees landscape.
        RuntimeEnvironment.setQualifiers("+land");
        SDKSplashDialog landscape = startSplash();
        assertEquals(R.drawable.splash_landscape, art(landscape));
        landscape.dismiss(); // its timer must not close it after this test

    }
}
