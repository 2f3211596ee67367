/*
 * Shows a full-screen picker with two image buttons. Its layout and view IDs are looked up by name
 * in the host package at runtime. Tapping either button closes the picker and starts the matching
 * Tsdk login type.
 */
package com.a.b.c.b;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class ChooseLoginTypeActivity extends Activity {
    private ImageView btnQQ, btnWX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.d("gamesdk", getPackageName() + ">>>layoutID");
        // getIdentifier returns 0 when no resource of that name exists in this package, and
        // setContentView then fails.
        int layoutID = getResources()

                .getIdentifier("xx_ysdklogin_layout", "layout", getPackageName());
        setContentView(layoutID);
        btnQQ = (ImageView) findViewById(getResources().getIdentifier("xx_imgbtn_qq", "id", getPackageName()));
        btnWX = (ImageView) findViewById(getResources().getIdentifier("xx_imgbtn_wx", "id", getPackageName()));
        btnQQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // finish comes first so the picker is taken off the back stack before the Tsdk
                // login flow begins.
                finish();
                Tsdk.getInstance().login(Tsdk.LOGIN_TYPE_QQ);
            }

        });
        btnWX.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                Tsdk.getInstance().login(Tsdk.LOGIN_TYPE_WX);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
