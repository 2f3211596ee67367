/*
 * Exit confirmation dialog: initView wires the sure and cancel views to this fragment, and a click
 * closes the dialog before telling the game's listener which was chosen.
 */
package com.zennolio.gamesdk.fragmentdialog;

import android.view.View;

import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 退出确认框，把玩家的选择交给游戏
 */
public class ExitDiglogFragment extends BaseDialogFragment implements View.OnClickListener {

    public interface XxExitListener {
        void exitSure();

        void exitCancel();
    }

    private XxExitListener mExitListener;
    private View mSure;

    public void setExitListener(XxExitListener exitListener) {
        mExitListener = exitListener;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_exit_fragment";
    }

    @Override
    public void initView(View view) {
        mSure = view.findViewById(XxUtils.addRInfo("id", "xinxin_exit_sure"));
        mSure.setOnClickListener(this);
        view.findViewById(XxUtils.addRInfo("id", "xinxin_exit_cencal")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closing first means the dialog goes away even when no listener was set.
        dismiss();
        if (mExitListener != null) {
            // Identity with the stored sure view decides; any other clicked view counts as cancel.
            if (v == mSure) {
                mExitListener.exitSure();
            } else {
                mExitListener.exitCancel();
            }
        }
    }
}
