// Stand-in for the GM88 aggregator core: what a channel plug-in's user class implements.
package com.gm88.gmcore.core;

import com.gm88.gmcore.SDKUserInfo;

public interface ISDKUser {
    void antiAddiction();

    void bindVisitor();

    void creatRole();

    SDKUserInfo getUserInfo();

    void hideToolBar();

    boolean isLogin();

    void login();

    void loginSwitch();

    void loginVerify();

    void logout();

    void overBeginnerGuide();

    void registRealName();

    void setUserInfo(SDKUserInfo info);

    void showAd(String groupId, String nickName);

    void showShare(String productName, String productUrl);

    void showToolBar();

    void showUserCenter();
}
