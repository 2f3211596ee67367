/*
 * Shows the account and password given to setData and closes on the confirm button; setData must
 * run before the view is built.
 */
package com.zennolio.gamesdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 一键注册成功后展示新账号和密码
 */
public class RegisterQuickDialog extends BaseDialogFragment {

    private String mAccount;
    private String mPassword;

    public void setData(Context context, String account, String password) {
        mAccount = account;
        mPassword = password;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_register_quick";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_account"))).setText("账号：" + mAccount);
        ((TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_password"))).setText("密码：" + mPassword);
        view.findViewById(XxUtils.addRInfo("id", "xinxin_sure_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
