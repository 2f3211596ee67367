/*
 * Same account display as RegisterQuickDialog, inflated from a different layout name.
 */
package com.zennolio.gamesdk.dialog;

/**
 * 渠道版注册成功框：同RegisterQuickDialog，不带信信标识
 */
public class RegisterQuickDialog_qudao extends RegisterQuickDialog {

    @Override
    public String getLayoutId() {
        return "xinxin_register_quick_qudao";
    }
}
