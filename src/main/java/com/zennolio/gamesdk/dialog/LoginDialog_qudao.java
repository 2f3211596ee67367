/*
 * Reuses LoginDialog's behaviour, inflated from a different layout name.
 */
package com.zennolio.gamesdk.dialog;

/**
 * 渠道版登录框：同LoginDialog，不带信信标识
 */
public class LoginDialog_qudao extends LoginDialog {

    @Override
    public String getLayoutId() {
        return "xinxin_login_qudao";
    }
}
