/*
 * Shows the account being logged in and cannot be cancelled by the user. Unless switch is tapped
 * within 2000 ms, it dismisses itself and calls timeOutLogin. Tapping switch cancels the timer,
 * dismisses the dialog and calls swiAccount instead.
 */
package com.zennolio.gamesdk.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.callback.SwiAccountCallBack;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 自动登录等待框：2秒后用上次的账号登录，期间可切换账号
 */
public class SwiAccountLoadingDialog extends BaseDialogFragment {

    private SwiAccountCallBack mCallBack;
    private String mAccount;
    /**
     * Bound to the main looper, so the timeout runs on the UI thread where dismissing and the
     * callback may touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
            mCallBack.timeOutLogin();
        }
    };

    /**
     * Must be called before show, because both the timer and the switch button call mCallBack.
     */
    public void setSwiAccountCallBack(SwiAccountCallBack callBack, String account) {
        mCallBack = callBack;
        mAccount = account;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_swiaccountloading";
    }

    @Override
    public void initView(View view) {
        setCancelable(false);
        ((TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_loading_text"))).setText(mAccount + "，正在登录...");
        View swi = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_swi_account"));
        swi.setVisibility(View.VISIBLE);
        swi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the pending timeout first keeps timeOutLogin from also firing after a
                // switch.
                mHandler.removeCallbacks(mTimeOut);
                dismiss();
                mCallBack.swiAccount();
            }
        });
        mHandler.postDelayed(mTimeOut, 2000);
    }
}
