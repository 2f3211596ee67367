// Stand-in for the GM88 aggregator core: what a channel plug-in's central class implements.
package com.gm88.gmcore.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.gm88.gmcore.GmListener;

import java.util.Map;

public interface ISDKCentral {
    void attachBaseContext(Context context);

    String getAppId();

    String getAppKey();

    String getChannelId();

    String getUserId();

    void setListener(GmListener gmListener);

    void init(Activity activity);

    void initApplication(Application application);

    void initGM(Context context);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onAttachedToWindow();

    void onBackPressed();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRestart();

    void onResume();

    void onStart();

    void onStop();

    void pay(Map<String, String> map);

    void pay(String json);

    void quit();

    void setActivity(Activity activity);

    void setShareBitmap(Bitmap bitmap);

    void submitRoleInfo(Map<String, String> map);

    void submitRoleInfo(String json);
}
