/*
 * Entry screen that installs a GmListener, calls GM.init and then acts on callback codes. Code 100
 * is answered with GM.login(), and code 200 carries a URL string that starts OverSeaGameActivity
 * with it as the "gameUrl" extra. Code 500 finishes this screen, and code 300 finishes the stored
 * game screen. The screen stores itself in BaseActivity's static field on create and clears it on
 * destroy. Two back presses within two seconds finish both screens and end the process.
 */
package com.peltalor.xmjysb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;
import com.gm88.thirdskeleton.SDKCentral;

public class OverSeaFaceActivity extends BaseActivity {

    ImageView imageView;

    private long mExitTime;

    /**
     * Called from every onResume to point the SDK listener back at this screen. Unlike the
     * listener set in onCreate, it ignores code 300.
     */
    private void init() {
        GM.setListener(new GmListener() {
            @Override
            public void onCallBack(Message msg) {
                switch (msg.what) {
                    case 100:
                        GM.login();
                        break;
                    case 200:
                        // runOnUiThread runs the block at once when already on the UI thread and
                        // posts it otherwise, so the next activity is always started from the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String url = (String) msg.obj;
                                Intent intent = new Intent(OverSeaFaceActivity.this, OverSeaGameActivity.class);
                                intent.putExtra("gameUrl", url);
                                startActivity(intent);

                            }
                        });
                        break;
                    case 500:
                        finish();
                        break;
                }
            }
        });

        GM.init(this);
    }


    private void toast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onResume runs after onCreate and replaces this listener through init(), so this one is
        // in place only until the first resume.
        GM.setListener(new GmListener() {
            @Override
            public void onCallBack(Message msg) {
                switch (msg.what) {
                    case 100:
                        GM.login();
                        break;
                    case 200:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String url = (String) msg.obj;
                                Intent intent = new Intent(OverSeaFaceActivity.this, OverSeaGameActivity.class);
                                intent.putExtra("gameUrl", url);
                                startActivity(intent);
                            }
                        });
                        break;
                    case 300:
                        // Finishes the game screen only when one is stored and it is not already
                        // finishing.
                        if (getGameActivity() != null
                                && !getGameActivity().isFinishing()) {
                            getGameActivity().finish();
                        }
                        break;
                    case 500:
                        finish();
                        break;
                }
            }
        });

        setFaceActivity(this);

        setContentView(R.layout.demo_activity);

        imageView = (ImageView) findViewById(R.id.img_main);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        GM.init(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static field keeps getFaceActivity from returning a destroyed screen.
        setFaceActivity(null);
        GM.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mExitTime starts at 0, so the first press takes the toast branch. A press 1500 ms
            // after the toast exits; one 2500 ms after shows the toast again and restarts the
            // window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(OverSeaFaceActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                if (getGameActivity() != null) {
                    // The game screen is finished too, and System.exit(0) then ends the whole
                    // process right after the finish requests.
                    getGameActivity().finish();
                }
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onPause() {
        GM.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Each resume makes this screen the current activity for SDKCentral and reinstalls this
        // screen's listener through init(), which also repeats GM.init.
        SDKCentral.getInstance().setActivity(this);
        init();
        GM.onResume();
        super.onResume();
    }
}
