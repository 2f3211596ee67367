/*
 * Shows a notice that real-name verification is required, with a cancel button and a submit
 * button. Cancel just closes it; submit opens AuthenticationDialog and then closes this one.
 * initView binds the views, and onResume picks the text from the model stored by setTips, so
 * setTips has to run before the dialog resumes.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CustomEditText;

public class XxAuthenticationTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button xinxin_btn_cancel;
    private TextView tvTips;
    private Button xinxin_btn_submit;
    private CustomEditText xinxin_et_input_id;

    @Override
    public String getLayoutId() {
        // Only the exact string "1" selects the _qudao layout; any other value, including null,
        // keeps the default layout.
        return !"1".equals(XxBaseInfo.gXinxinLogo) ? "xinxin_dialog_authenticationtips" : "xinxin_dialog_authenticationtips_qudao";
    }

    @Override
    public void initView(View view) {
        xinxin_btn_cancel = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_cancel"));
        xinxin_btn_cancel.setOnClickListener(this);
        tvTips = (TextView) view.findViewById(XxUtils.addRInfo("id", "tvTips"));
        xinxin_btn_submit = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_submit"));
        xinxin_btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == xinxin_btn_cancel) {
            dismiss();
        } else if (view == xinxin_btn_submit) {
                // The new dialog is shown on the same fragment manager before this one is
                // dismissed, so one of the two is always on screen.
                AuthenticationDialog twAuthenticationDialog = new AuthenticationDialog();
                twAuthenticationDialog.show(getFragmentManager(), "AuthenticationDialog");
                dismiss();
        }
    }

    public static final int MODEL_REG = 0;
    public static final int MODEL_PAY = 1;

    private int model;

    @Override
    public void onResume() {
        // model defaults to MODEL_REG (0), so the registration text shows if setTips was never
        // called; an unknown value leaves whatever text the layout sets in tvTips.
        switch (model) {
            case MODEL_REG:
                tvTips.setText("尊敬的用户，您好：\n根据文化部《互联网文化管理暂行规定》和《网络游戏管理暂行办法》相关规定，游戏用户需完成实名认证，请您尽快完善相关信息。");
                break;
            case MODEL_PAY:
                tvTips.setText("尊敬的用户，您好：\n根据文化部《互联网文化管理暂行规定》和《网络游戏管理暂行办法》相关规定，未完成实名认证的用户将不能在游戏中进行充值，请完成实名认证后再进行相关的充值操作。");
                break;
            default:
                break;
        }
        super.onResume();
    }

    /**
     * The value is only read in onResume, so a call made after the dialog has resumed shows up on
     * the next resume.
     */
    public void setTips(int modelType) {
        model = modelType;
    }
}
