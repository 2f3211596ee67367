/*
 * Keeps at most one loading dialog in a static field: showing a new one first dismisses the
 * previous one, and cancelling clears the field.
 */
package com.zennolio.gamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 全局唯一的加载框
 */
public class XxLoadingDialog {

    private static Dialog mLoadingDialog;

    public static Dialog showDialogForLoading(Context context, String msg, boolean cancelable) {
        cancelDialogForLoading();
        // The layout, text id and style are looked up by name through XxUtils.addRInfo, so the
        // host app must contain resources with exactly these names.
        View view = LayoutInflater.from(context).inflate(XxUtils.addRInfo("layout", "xinxin_dialog_loading"), null);
        TextView loadingText = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_loading_text"));
        loadingText.setText(msg);
        mLoadingDialog = new Dialog(context, XxUtils.addRInfo("style", "xinxin_LoginDialog"));
        mLoadingDialog.setCancelable(cancelable);
        // Even when cancelable, a touch outside never closes the dialog; only back does.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(view);
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = null;
        }
    }
}
