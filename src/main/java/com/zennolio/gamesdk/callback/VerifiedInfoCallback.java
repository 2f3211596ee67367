/*
 * Delivers queried real-name details as a UserInfo, or a failure code and message.
 */
package com.zennolio.gamesdk.callback;

import com.zennolio.gamesdk.net.model.UserInfo;

/**
 * 查询实名认证信息回调接口
 */
public interface VerifiedInfoCallback {

    void onSuccess(UserInfo userInfo);

    void onFailure(int code, String msg);
}
