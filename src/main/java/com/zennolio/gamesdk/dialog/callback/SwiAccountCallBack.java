/*
 * Callback pair that the auto-login wait dialog calls into; implementers supply both reactions.
 */
package com.zennolio.gamesdk.dialog.callback;

/**
 * 自动登录等待框的回调：倒计时结束自动登录，或玩家选择切换账号
 */
public interface SwiAccountCallBack {
    void timeOutLogin();

    void swiAccount();
}
