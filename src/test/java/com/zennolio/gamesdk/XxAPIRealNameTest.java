package com.zennolio.gamesdk;

import static com.zennolio.gamesdk.dialog.LoggedInGame.AUTH;
import static com.zennolio.gamesdk.dialog.LoggedInGame.INFO;
import static com.zennolio.gamesdk.dialog.LoggedInGame.PHONE;
import static com.zennolio.gamesdk.dialog.LoggedInGame.game;
import static com.zennolio.gamesdk.dialog.LoggedInGame.gone;
import static com.zennolio.gamesdk.dialog.LoggedInGame.heard;
import static com.zennolio.gamesdk.dialog.LoggedInGame.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.os.Bundle;

import com.a.b.c.b.Tsdk;
import com.peltalor.xmjysb.OverSeaGameActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.dialog.LoggedInGame;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.IsFastClickUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import testsupport.TestSupport;

/** Issue 5, jobs 4 and 5: the verified-info query, and the channel plugin taking real name and phone. */
@RunWith(RobolectricTestRunner.class)
public class XxAPIRealNameTest {

    @Test
    public void verifiedInfoIsWhatTheServerHoldsForTheUser() throws Exception {
        Fragment loginDialog = LoggedInGame.start();
        XxAPI.getInstance().doGetVerifiedInfo(INFO);
        assertEquals("error 0 用户不存在", heard(1));

        JSONObject account = LoggedInGame.logIn(loginDialog);
        XxAPI.getInstance().doGetVerifiedInfo(INFO);
        assertEquals("realName 0 adult 0 bindPhone 0", heard(2));

        String session = "&phpsessid=" + XxBaseInfo.gSessionObj.getSessionid() + "&uid=" + account.getString("uid");
        assertEquals(1, post("do=realNameAuth&realname=Li&idcard=110101201501011234" + session).getInt("ret"));
        String code = post("do=sendPhoneCode&phone=13700137000" + session).getString("debug_code");
        assertEquals(1, post("do=bindPhone&phone=13700137000&code=" + code + session).getInt("ret"));
        XxAPI.getInstance().doGetVerifiedInfo(INFO);
        assertEquals("realName 1 adult 0 bindPhone 1", heard(3));
        assertTrue(TestSupport.serverRequests("do=getLoginStatus, session=" + account.getString("uname")).length() > 0);
    }

    @Test
    public void otherChannelsLeaveRealNameAndPhoneToTheUserPlugin() throws Exception {
        TestSupport.startServer();
        TestSupport.grantPermissions();
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putInt("XINXIN_CHANNELID", 5005);
        meta.putBoolean("XINXIN_ISYSDK", true);
        // The login type this channel gets (platform 0) is known, as after an earlier start.
        LoggedInGame.set(XxConnectSDK.getInstance(), "isGetLoginType", true);
        XxConnectSDK.getInstance().mLoginPlatformFlag = "0";
        YSDKApi.logout();
        Tsdk.getInstance().setUserLoginRet(null);
        YSDKApi.setUserListener(null);
        YSDKApi.login(ePlatform.QQ);
        game = Robolectric.buildActivity(OverSeaGameActivity.class).setup().get();
        TestSupport.idleUntil("init done (code 100)",
                () -> ShadowLog.getLogsForTag("GM").stream().anyMatch(l -> l.msg.startsWith("callback code=100")));
        // The login the start asks for comes while the plugin is still being set up; ask again.
        LoggedInGame.set(null, IsFastClickUtils.class.getDeclaredField("lastClickTime"), 0L);
        XxAPI.getInstance().login(game);
        TestSupport.idleUntil("login done (code 200)",
                () -> ShadowLog.getLogsForTag("GM").stream().anyMatch(l -> l.msg.startsWith("callback code=200")));

        XxAPI.getInstance().forceVerify(game, AUTH);
        XxAPI.getInstance().bindPhone(game, PHONE);
        TestSupport.idleFor(100);
        assertTrue(gone("XxAuthenticationDialog") && gone("XxBindingPhoneDialog"));
        assertTrue(ShadowLog.getLogsForTag("xinxin").stream().anyMatch(l -> l.msg.equals("第三方实名认证")));
        assertTrue(ShadowLog.getLogsForTag("xinxin").stream().anyMatch(l -> l.msg.equals("第三方绑定手机")));
        assertSame(AUTH, XxConnectSDK.getInstance().getAuthenticationCallBack());
        assertSame(PHONE, XxConnectSDK.getInstance().getBindPhoneCallBack());
    }
}
