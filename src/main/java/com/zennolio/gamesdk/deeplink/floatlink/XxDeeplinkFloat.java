/*
 * Keeps one floating back button over an Activity, pinned to the left edge at mid-height. Tapping
 * it hides the button and moves the Activity's whole task to the background. The shared instance
 * owns at most one PopupWindow at a time, and createFloat tears down the previous one before
 * building a new one.
 */
package com.zennolio.gamesdk.deeplink.floatlink;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 深度链接拉起游戏后显示的返回悬浮按钮，点击回到拉起游戏的应用
 */
public class XxDeeplinkFloat {

    private static XxDeeplinkFloat mInstance;
    private PopupWindow mPopupWindow;

    public static XxDeeplinkFloat getInstance() {
        if (mInstance == null) {
            mInstance = new XxDeeplinkFloat();
        }
        return mInstance;
    }

    public void createFloat(final Activity activity) {
        // Tearing down first means repeated calls never leave an older popup on screen without a
        // reference to dismiss it.
        destroyLinkFloat();
        View view = LayoutInflater.from(activity).inflate(XxUtils.addRInfo("layout", "xinxin_deeplink_float"), null);
        view.findViewById(XxUtils.addRInfo("id", "xinxin_deeplink_IB")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLinkFloat();
                activity.moveTaskToBack(true);
            }
        });
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
    }

    public void hideLinkFloat() {
        if (mPopupWindow != null) {
            // The popup window stays showing with empty content; only destroyLinkFloat dismisses
            // it.
            mPopupWindow.getContentView().setVisibility(View.GONE);
        }
    }

    public void destroyLinkFloat() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }
}
