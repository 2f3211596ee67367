/*
 * Base class of both screens. Static fields hold the current face and game activities so each
 * screen can reach the other. Each screen stores itself in onCreate, and the face screen clears
 * its own field in onDestroy.
 */
package com.peltalor.xmjysb;

import android.app.Activity;

public class BaseActivity extends Activity {
    private static OverSeaFaceActivity faceActivity;
    private static OverSeaGameActivity gameActivity;

    public static OverSeaFaceActivity getFaceActivity() {
        return faceActivity;
    }

    private static void doFinish(Activity activity) {
        activity.finish();
    }

    public static OverSeaGameActivity getGameActivity() {
        return gameActivity;
    }

    public static void setFaceActivity(OverSeaFaceActivity faceActivity) {
        BaseActivity.faceActivity = faceActivity;
    }

    public static void setGameActivity(OverSeaGameActivity gameActivity) {
        BaseActivity.gameActivity = gameActivity;
    }
}
