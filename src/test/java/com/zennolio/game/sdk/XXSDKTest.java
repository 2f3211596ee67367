package com.zennolio.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.a.b.c.b.Tsdk;
import com.google.gson.Gson;
import com.gm88.thirdskeleton.SDKCentral;
import com.peltalor.xmjysb.OverSeaGameActivity;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.callback.LoginForResultListern;
import com.zennolio.gamesdk.net.model.ExtLoginResult;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import testsupport.TestSupport;

/** Issue 3: init on the Xinxin and other channels, login verification, lifecycle forwarding. */
@RunWith(RobolectricTestRunner.class)
public class XXSDKTest {

    private ActivityController<OverSeaGameActivity> controller;

    @Before
    public void server() throws Exception {
        TestSupport.startServer();
        TestSupport.grantPermissions();
    }

    private void start() throws Exception {
        controller = Robolectric.buildActivity(OverSeaGameActivity.class).setup();
        TestSupport.idleUntil("code 100", () -> logs("GM").contains("callback code=100 msg=INIT_SUCCESS"));
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static int count(String q) {
        try {
            String found = TestSupport.serverRequests(q);
            return found.isEmpty() ? 0 : found.split("\n").length;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void xinxinChannelInitTakesAgreementAndLoginTypeFromTheServer() throws Exception {
        BaseService.USER_AGREEMENTURL = "";
        start();
        TestSupport.idleUntil("the login type from the gateway", () -> logs("xinxin").contains("mLoginPlatformFlag is 1"));
        assertTrue(logs("xinxin").contains("code : 1,message : init success"));
        assertEquals("https://image.game-sdk.example/html/user_agreement_v2.html", BaseService.USER_AGREEMENTURL);
        // The default app is current: asked, no update offered.
        assertTrue(TestSupport.serverRequests("do=version").contains("versioncode=1"));
        TestSupport.idleFor(300);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void otherChannelInitStartsTheConfiguredPluginsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("XINXIN_CHANNELID", 56);
        XxConnectSDK.getInstance().mLoginPlatformFlag = "0"; // as in a fresh process
        int inits = logs("GameSdk").stream().filter("init success"::equals).toArray().length;
        start();
        assertTrue(TestSupport.serverRequests("do=login, json=1, yyb=0, platform=56").length() > 0);
        assertEquals("https://ysdk.example/ysdk/charge", XXSDK.getInstance().getSDKParams().getString("WG_PAY_URL"));
        assertSame(Tsdk.getInstance(), XXPluginFactory.getInstance().initPlugin(1));
        assertSame(Tsdk.getInstance(), XXPluginFactory.getInstance().initPlugin(2));
        // User and pay plugin are one class: it was inited once, and that init reported code 1.
        assertEquals(inits + 1, logs("GameSdk").stream().filter("init success"::equals).toArray().length);
        assertSame(controller.get(), XXSDK.getInstance().getContext());
        XXSDK.getInstance().setActivityCallback(null);
        XXSDK.getInstance().setLoginForResultListern(null);
    }

    private static JSONObject post(String params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + TestSupport.serverAddress() + "/mpsw/index.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(params.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void loginResultIsVerifiedByTheAccountServer() throws Exception {
        start();
        List<String> results = new ArrayList<>();
        XXSDK.getInstance().setLoginForResultListern(new LoginForResultListern() {
            @Override
            public void onSucceed(ExtLoginResult t) {
                results.add("ok");
            }

            @Override
            public void onError(int ret, String msg) {
                results.add("error " + ret + " " + msg);
            }
        });
        JSONObject account = post("do=regQuick");
        XxBaseInfo.gSessionObj = new Gson().fromJson(account.toString(), LoginReturn.class);
        String name = account.getString("uname");
        JSONObject ext = new JSONObject().put("openid", name).put("sessionid", account.getString("sessionid"))
                .put("uuid", "d1").put("agent_id", "").put("site_id", "");
        XXSDK.getInstance().onLoginResult(ext.put("sessionid", "stale").toString());
        TestSupport.idleUntil("stale session refused", () -> results.size() == 1);
        assertEquals("error 0 登录已失效，请重新登录", results.get(0));

        XXSDK.getInstance().onLoginResult(ext.put("sessionid", account.getString("sessionid")).toString());
        TestSupport.idleUntil("session verified", () -> results.size() == 2);
        XxUser user = XXSDK.getInstance().getUser();
        assertEquals("ok", results.get(1));
        assertEquals(Integer.parseInt(account.getString("uid")), user.getUserID());
        assertEquals(name, user.getUsername());
        assertTrue(user.isSuc() && user.getToken().length() > 0);
        TestSupport.idleUntil("the game hears of the login", () -> logs("GM").stream().anyMatch(m -> m.startsWith("callback code=200")));

        // A channel user gets an account of his own.
        String openid = "open" + System.nanoTime();
        JSONObject ysdk = new JSONObject().put("accountType", 0).put("openid", openid).put("openkey", "k").put("accesstoken", "a");
        XXSDK.getInstance().onLoginResult(ysdk.toString());
        TestSupport.idleUntil("channel user verified", () -> results.size() == 3);
        assertEquals("ch1_" + openid, XXSDK.getInstance().getUser().getUsername());
        assertEquals(openid, XXSDK.getInstance().getUser().getSdkUserID());
        XXSDK.getInstance().setLoginForResultListern(null);
    }

    @Test
    public void lifecycleReachesThePluginCallbackAndTheLogServer() throws Exception {
        start();
        List<String> calls = new ArrayList<>();
        XXSDK.getInstance().setActivityCallback(new XXActivityCallbackAdapter() {
            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onRestart() {
                calls.add("restart");
            }
        });
        int restarts = count("log.php {event=restart");
        controller.pause().stop().restart().resume();
        SDKCentral.getInstance().onPause();
        XXSDK.getInstance().setActivityCallback(null);
        assertEquals(List.of("pause", "restart", "pause"), calls);
        TestSupport.idleUntil("restart reported", () -> count("log.php {event=restart") == restarts + 1);
    }
}
