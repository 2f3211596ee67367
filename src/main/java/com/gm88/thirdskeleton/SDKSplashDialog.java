/*
 * Shows a full-screen splash image in a dialog for three seconds. start() shows the dialog, which
 * runs onCreate once to strip the title bar, go full screen and pick the landscape or portrait
 * image; a Timer then dismisses it. Every resource ID is looked up by name through
 * UCommUtil.readResources, so the style, layout, view id and both drawables must exist under
 * exactly those names.
 */
package com.gm88.thirdskeleton;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gm88.gmutils.UCommUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SDKSplashDialog extends Dialog {

    private Context mContext;
    /**
     * A new Timer is made on each start(); the task cancels its own timer, so the timer's thread
     * ends after its single run.
     */
    private Timer mTimer;

    public SDKSplashDialog(Context context) {
        super(context, UCommUtil.readResources(context, "sdk_dialog", "style"));
        mContext = context;
    }

    private void initView() {
        // 加载布局，获取控件
        setContentView(UCommUtil.readResources(mContext, "sdk_splash", "layout"));
        ImageView view = (ImageView) findViewById(UCommUtil.readResources(mContext, "sdk_imageView", "id"));

        // The image is chosen once, when the dialog is first created, so rotating the device
        // afterwards does not swap it.
        if (UCommUtil.getIsLandScape(mContext)) {
            view.setImageResource(UCommUtil.readResources(mContext, "splash_landscape", "drawable"));
        } else {
            view.setImageResource(UCommUtil.readResources(mContext, "splash_portrait", "drawable"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView in initView, or the platform
        // throws, so these window steps must stay ahead of initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        initView();
    }

    public void start() {
        show();
        mTimer = new Timer();
        // One-shot task with a 3000 ms delay: it dismisses the dialog and then stops the timer.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismiss();
                mTimer.cancel();
            }
        }, 3000);
    }
}
