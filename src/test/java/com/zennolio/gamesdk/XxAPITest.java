/*
 * Drives the XxAPI entry points under Robolectric against a test server that is started before
 * each test. The tests assert on dialogs, toasts, started intents and what the server was sent.
 * Most tests read a count first, through inits() or TestSupport.count, and compare it after the
 * action, so requests left over from earlier tests in the run don't change the outcome. Permission
 * results are fed in by hand: answer() calls onRequestPermissionsResult directly on the SDK's
 * request fragment.
 */
package com.zennolio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.peltalor.xmjysb.OverSeaGameActivity;
import com.peltalor.xmjysb.R;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.gamesdk.dialog.LoggedInGame;
import com.zennolio.gamesdk.dialog.NoticeBeforeLoginDialog;
import com.zennolio.gamesdk.dialog.TipDialog;
import com.zennolio.gamesdk.net.service.SystemService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.DownloadManagerUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.permissions.SoulPermission;
import com.zennolio.gamesdk.utils.permissions.callback.XxPermissionCallbackAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Optional;

import testsupport.TestSupport;

/** Permissions, activation, announcement, version update, role and error reports, launcher handling, the verified-info query. */
@RunWith(RobolectricTestRunner.class)
public class XxAPITest {

    /**
     * Robolectric's application; its shadow is used to deny permissions, read started activities
     * and check registered receivers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each one can count or read server requests.
     */
    @Before
    public void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Counts recorded codes matching "100 ", trailing space included, which the tests treat as one
     * SDK initialisation each.
     */
    private static long inits() {
        return TestSupport.gmCodes("100 ");
    }

    /**
     * Waits until the SDK has added its xx_permission_request fragment, then answers for
     * READ_PHONE_STATE with request code 1 and the given result. The following 50 ms of idle time
     * let the follow-up dialog or init run.
     */
    private static void answer(Activity activity, int result) throws Exception {
        TestSupport.idleUntil("permission request", () -> activity.getFragmentManager().findFragmentByTag("xx_permission_request") != null);
        Fragment request = activity.getFragmentManager().findFragmentByTag("xx_permission_request");
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{result});
        TestSupport.idleFor(50);
    }

    @Test
    public void missingPermissionAtInitListsItInTheTipDialog() throws Exception {
        TestSupport.grantPermissions();
        OverSeaGameActivity game = TestSupport.startGame();
        // Storage is denied only after the first start, so the initSDK call below is the one that
        // finds it missing.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        XxAPI.getInstance().initSDK(game, null, null);
        TestSupport.idleFor(50);
        // The tip dialog must mention storage but not reading phone state, and its right button is
        // hidden.
        TipDialog tip = (TipDialog) game.getFragmentManager().findFragmentByTag("RequestDialog");
        String content = ((TextView) tip.getDialog().findViewById(R.id.core_tip_content)).getText().toString();
        assertTrue(content, content.contains("存储") && !content.contains("读取手机状态"));
        assertEquals(View.GONE, tip.getDialog().findViewById(R.id.core_tip_right).getVisibility());
    }

    @Test
    public void refusedPermissionIsAskedAgainAndGrantedStartsTheSdk() throws Exception {
        long before = inits();
        OverSeaGameActivity game = Robolectric.buildActivity(OverSeaGameActivity.class).setup().get();
        // With a rationale set for READ_PHONE_STATE, a denial leads to the retry dialog rather
        // than the settings dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        answer(game, PackageManager.PERMISSION_DENIED);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏运行需要一些必要的权限，请给予授权", shadowOf(retry).getMessage().toString());
        // No init happens while the permission is refused.
        assertEquals(before, inits());
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(50);
        TestSupport.grantPermissions();
        answer(game, PackageManager.PERMISSION_GRANTED);
        // After retry is pressed and the permission is granted, exactly one more 100 code appears.
        TestSupport.idleUntil("code 100 once granted", () -> inits() == before + 1);
    }

    @Test
    public void permissionRefusedForGoodLeadsToSettingsAndOldSystemAnswersAtOnce() throws Exception {
        OverSeaGameActivity game = Robolectric.buildActivity(OverSeaGameActivity.class).setup().get();
        // With no rationale flag, a denial counts as final: the dialog sends the player to
        // settings and hides its negative button.
        answer(game, PackageManager.PERMISSION_DENIED);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏所需权限被拒绝，请前往设置－>权限管理，打开后重新启动游戏", shadowOf(settings).getMessage().toString());
        assertEquals(View.GONE, settings.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        SoulPermission.getInstance().goApplicationSettings();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        // Target 22 is below the level where runtime permissions apply, so requestPermissions is
        // expected to call hasPermission synchronously. That is why the flag is checked right
        // after the call, with no idle.
        app.getApplicationInfo().targetSdkVersion = 22;
        // A one-element array lets the anonymous callback record the call.
        boolean[] called = {false};
        XxAPI.getInstance().requestPermissions(game, new String[]{Manifest.permission.CAMERA}, new XxPermissionCallbackAdapter() {
            @Override
            public void hasPermission() {
                called[0] = true;
            }
        });
        assertTrue(called[0]);
    }

    @Test
    public void onlyTheFirstStartOfAnInstallIsReportedAsItsActivation() throws Exception {
        TestSupport.grantPermissions();
        int before = TestSupport.count("do=activate");
        TestSupport.startGame();
        TestSupport.idleUntil("activated", () -> TestSupport.logs("xinxin").contains("game activated"));
        // freshProcess keeps the install's stored data, so the second start must not send
        // do=activate again. That gives before + 1 in total.
        TestSupport.freshProcess(); // the same install again
        TestSupport.startGame();
        TestSupport.idleFor(300);
        assertEquals(before + 1, TestSupport.count("do=activate"));
        assertTrue(TestSupport.serverRequests("do=activate").contains("appid=1001"));
    }

    /**
     * Returns the first NoticeBeforeLoginDialog in the activity's fragment manager, or empty if
     * none is added.
     */
    private static Optional<Fragment> notice(Activity activity) {
        return activity.getFragmentManager().getFragments().stream().filter(f -> f instanceof NoticeBeforeLoginDialog).findFirst();
    }

    @Test
    public void noticeShowsOncePerDeviceAtItsSecondStart() throws Exception {
        TestSupport.grantPermissions();
        // Three starts in a row. Each waits for exactly one new do=news request, then 400 ms more
        // for any dialog. Only the second start may show the notice.
        for (int i = 1; i <= 3; i++) {
            int news = TestSupport.count("do=news");
            OverSeaGameActivity game = TestSupport.startGame();
            TestSupport.idleUntil("news asked", () -> TestSupport.count("do=news") == news + 1);
            TestSupport.idleFor(400);
            assertEquals(i == 2, notice(game).isPresent());
            if (i == 2) {
                // The notice fragment's tag is the page URL carrying a device parameter, and the
                // assertion checks that its WebView loaded exactly that URL.
                String url = notice(game).get().getTag();
                assertTrue(url, url.startsWith("https://image.game-sdk.example/html/notice.html?device="));
                WebView page = ((NoticeBeforeLoginDialog) notice(game).get()).getDialog().findViewById(R.id.core_notice_web);
                assertEquals(url, shadowOf(page).getLastLoadedUrl());
            }
        }
    }

    /**
     * Waits until the latest alert dialog is a different one from before, which is null on the
     * first call. It then checks that the title offers version 1.0.
     */
    private static AlertDialog updateOffer(AlertDialog before) throws Exception {
        TestSupport.idleUntil("update offered", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.0", shadowOf(offer).getTitle().toString());
        return offer;
    }

    @Test
    public void olderVersionIsOfferedLaterStartsNothingAndUpdateReachesTheDownloadManager() throws Exception {
        TestSupport.grantPermissions();
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads"; // the device's download manager
        shadowOf(app.getPackageManager()).installPackage(downloads);
        // A versionCode of 0 makes the server's version 1.0 count as newer, so the offer appears.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        TestSupport.startGame();
        AlertDialog offer = updateOffer(null);
        // The negative button (later) starts nothing: no receiver is registered and apkName stays
        // null.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idleFor(50);
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        assertNull(TestSupport.field(DownloadManagerUtils.getInstance(), "apkName"));

        TestSupport.startGame();
        // The game is started again and the offer comes back; accepting it names the file
        // com.peltalor.xmjysb-1.apk and registers a receiver for ACTION_DOWNLOAD_COMPLETE.
        updateOffer(offer).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(50);
        assertEquals("com.peltalor.xmjysb-1.apk", TestSupport.field(DownloadManagerUtils.getInstance(), "apkName"));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
        // Robolectric refuses this folder on any target; a device takes it on target 28.
        assertTrue(TestSupport.logs("xinxin").contains("Not one of standard directories: /XxDownload/"));
    }

    @Test
    public void anUpdateDownloadedBeforeInstallsFromTheApplicationContext() throws Exception {
        String apk = "com.peltalor.xmjysb-1.apk";
        // Puts the APK file in the public download folder and sets the stored flag whose key is
        // the file name plus "0", here com.peltalor.xmjysb-1.apk0. Together these make startDown
        // install instead of downloading.
        File folder = Environment.getExternalStoragePublicDirectory(DownloadManagerUtils.StoragePublicDirectory);
        folder.mkdirs();
        new File(folder, apk).createNewFile();
        SPUtils.put(app, apk + 0, true);
        boolean[] finished = {false};
        DownloadManagerUtils.getInstance().startDown(app, "https://image.game-sdk.example/apk/" + apk, "0", () -> finished[0] = true);
        // The install intent is started at once, from the application context, hence
        // FLAG_ACTIVITY_NEW_TASK, along with read-URI permission. The finish callback runs
        // synchronously.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
        assertTrue(finished[0]);
    }

    @Test
    public void roleAndErrorReportsArePostedAndBadDataTypeIsRefused() throws Exception {
        TestSupport.grantPermissions();
        OverSeaGameActivity game = TestSupport.startGame();
        // A role id unique to this run, so TestSupport.count(role) sees only this test's requests.
        String role = "role" + System.nanoTime();
        XXUserExtraData data = new XXUserExtraData();
        data.setDataType(3);
        data.setRoleID(role);
        XxAPI.getInstance().submitExtendData(game, data);
        // Reuses the same data object with dataType 6, which is refused with a toast saying the
        // value must lie between 0 and 5.
        data.setDataType(6);
        XxAPI.getInstance().submitExtendData(game, data);
        assertEquals("error datatype:6!上报数据datatype不能大于5也不能小于0", ShadowToast.getTextOfLatestToast());
        SystemService.getInstance().upInfoToServer("XxAPITest", "info," + role);
        SystemService.getInstance().upErrorToServer("XxAPITest", "error," + role);
        // The role is expected in exactly four requests: the andUserInfo post, its log.php role
        // event and the two sdkErrorLog posts.
        TestSupport.idleUntil("role, its log report and two error logs", () -> TestSupport.count(role) == 4);
        // A further 200 ms of idle time, followed by the same count, shows that no extra request
        // was sent later.
        TestSupport.idleFor(200);
        String posted = TestSupport.serverRequests(role);
        // No user is logged in, so the report carries userid and uname set to nologin.
        assertTrue(posted, posted.contains("andUserInfo.php {mtype=1, dataType=3,") && posted.contains("userid=nologin, uname=nologin"));
        assertTrue(posted, posted.contains("log.php {event=role, data=dataType=3,"));
        assertTrue(posted, posted.contains("sdkErrorLog.php {packagename=com.peltalor.xmjysb, log=info-" + role)
                && posted.contains("sdkErrorLog.php {packagename=com.peltalor.xmjysb, log=error-" + role));
        assertEquals(4, TestSupport.count(role));
    }

    @Test
    public void orientationVersionAndLauncherIntents() throws Exception {
        // Input 0 maps to sensor portrait, 1 to sensor landscape, and both 2 and 9 map to sensor;
        // o == 3 is the case that passes 9.
        int[] expected = {ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR, ActivityInfo.SCREEN_ORIENTATION_SENSOR};
        for (int o = 0; o < 4; o++) {
            XxAPI.getInstance().setScreenOrientation(o == 3 ? 9 : o);
            assertEquals(expected[o], XxBaseInfo.screenOrientation);
        }
        XxAPI.getInstance().printVersion();
        assertEquals("3.0.5", TestSupport.logs("version").get(0));
        ActivityController<Activity> firstScreen = Robolectric.buildActivity(Activity.class).setup();
        Activity first = firstScreen.get();
        XxAPI.getInstance().onLauncherCreate(first);
        // Without channel 56 the first launcher activity does not set mIsMoreAct.
        assertFalse(XxAPI.getInstance().mIsMoreAct);
        // Channel 56 has YSDK take the launcher intents: a second launcher activity closes.
        TestSupport.metaData("XINXIN_CHANNELID", 56);
        TestSupport.freshProcess(); // a launch of that build
        XxAPI.getInstance().onLauncherCreate(first);
        assertTrue(XxAPI.getInstance().mIsMoreAct && !first.isFinishing());
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        XxAPI.getInstance().onLauncherCreate(second);
        assertTrue(second.isFinishing());
        // Once the first is destroyed, the launcher opened again stays and starts YSDK.
        firstScreen.pause().stop().destroy();
        Activity again = Robolectric.buildActivity(Activity.class).setup().get();
        XxAPI.getInstance().onLauncherCreate(again);
        assertFalse(again.isFinishing());
        // ... and gets the launcher's new intents.
        XxAPI.getInstance().onLauncherNewIntent(new Intent());
        assertTrue(TestSupport.logs("xinxin").contains("onLauncherCreate onLauncherNewIntent"));
    }

    /** The verified-info query answers what the server holds for the logged-in user. */
    @Test
    public void verifiedInfoIsWhatTheServerHoldsForTheUser() throws Exception {
        // Before login the query reports error 0 with a message that the user does not exist.
        Fragment loginDialog = LoggedInGame.start();
        XxAPI.getInstance().doGetVerifiedInfo(LoggedInGame.INFO);
        assertEquals("error 0 用户不存在", LoggedInGame.heard(1));

        JSONObject account = LoggedInGame.logIn(loginDialog);
        XxAPI.getInstance().doGetVerifiedInfo(LoggedInGame.INFO);
        // Right after login every flag is 0.
        assertEquals("realName 0 adult 0 bindPhone 0", LoggedInGame.heard(2));

        // Query string holding the current session and uid, which the direct server calls below
        // need.
        String session = "&phpsessid=" + XxBaseInfo.gSessionObj.getSessionid() + "&uid=" + account.getString("uid");
        assertEquals(1, TestSupport.post("do=realNameAuth&realname=Li&idcard=110101201501011234" + session).getInt("ret"));
        TestSupport.post("do=sendPhoneCode&phone=13700137000" + session);
        String code = TestSupport.phoneCode("13700137000");
        // The code is read back from the server for that phone and used to bind it.
        assertEquals(1, TestSupport.post("do=bindPhone&phone=13700137000&code=" + code + session).getInt("ret"));
        XxAPI.getInstance().doGetVerifiedInfo(LoggedInGame.INFO);
        // After real-name data and phone binding, the query reports realName 1 and bindPhone 1,
        // while adult stays 0.
        assertEquals("realName 1 adult 0 bindPhone 1", LoggedInGame.heard(3));
        assertTrue(TestSupport.serverRequests("do=getLoginStatus, session=" + account.getString("uname")).length() > 0);
    }
}
