/*
 * Checks the real-name verification dialog opened by forceVerify and the tips dialog shown after
 * login and before payment. LoggedInGame starts the game, logs in and reads what the AUTH callback
 * heard. Submissions are counted through TestSupport.serverRequests filtered on the user's uid and
 * the realname field, so an entry refused locally can be shown to send nothing.
 */
package com.zennolio.gamesdk.dialog;

import static com.zennolio.gamesdk.dialog.LoggedInGame.AUTH;
import static com.zennolio.gamesdk.dialog.LoggedInGame.click;
import static com.zennolio.gamesdk.dialog.LoggedInGame.game;
import static com.zennolio.gamesdk.dialog.LoggedInGame.gone;
import static com.zennolio.gamesdk.dialog.LoggedInGame.heard;
import static com.zennolio.gamesdk.dialog.LoggedInGame.shown;
import static com.zennolio.gamesdk.dialog.LoggedInGame.type;
import static com.zennolio.gamesdk.dialog.LoggedInGame.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.TextView;

import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestSupport;

/** Real-name verification from the game and from the tips dialog. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationDialogTest {

    @Test
    public void forceVerifyReportsTheServersVerdictAndRefusesEmptyFields() throws Exception {
        JSONObject account = LoggedInGame.logIn(LoggedInGame.start());
        // Text that only this user's verification requests contain, used to count what was
        // submitted.
        String sent = "uid=" + account.getString("uid") + ", realname=";
        XxAPI.getInstance().forceVerify(game, AUTH);
        Fragment dialog = shown("XxAuthenticationDialog");

        // With only the name filled in, submit is refused with a toast and nothing reaches the
        // server.
        type(dialog, "xinxin_et_input_name", "张三");
        click(dialog, "xinxin_btn_submit");
        assertEquals("请输入真实姓名和身份证号", ShadowToast.getTextOfLatestToast());
        assertEquals("", TestSupport.serverRequests(sent));

        // 13th month: no valid birth date.
        type(dialog, "xinxin_et_input_id", "110101199013011234");
        click(dialog, "xinxin_btn_submit");
        // A badly formed id does reach the server, which reports it through the callback. The
        // session's fcm stays "0" and the dialog remains open.
        assertEquals("error 0 身份证号码格式错误", heard(1));
        assertEquals("0", XxBaseInfo.gSessionObj.getFcm());
        assertTrue(dialog.isAdded());

        type(dialog, "xinxin_et_input_id", "11010119900101123X");
        click(dialog, "xinxin_btn_submit");
        assertEquals("verified 1 实名认证成功", heard(2));
        TestSupport.idleUntil("dialog closed", () -> gone("XxAuthenticationDialog"));
        assertEquals("1", XxBaseInfo.gSessionObj.getFcm());
        // Exactly two submissions were sent, the rejected one and the accepted one.
        assertEquals(2, TestSupport.serverRequests(sent).split("\n").length);

        XxAPI.getInstance().forceVerify(game, AUTH);
        // Cancelling reports error 0 to the callback and closes the dialog.
        click(shown("XxAuthenticationDialog"), "xinxin_btn_cancel");
        assertEquals("error 0 取消实名认证", heard(3));
        TestSupport.idleUntil("dialog closed", () -> gone("XxAuthenticationDialog"));
    }

    @Test
    public void tipsDialogLeadsToVerificationAndShowsThePayText() throws Exception {
        LoggedInGame.logIn(LoggedInGame.start());
        // The tips dialog appears after login because the account has no real-name data;
        // cancelling closes it.
        click(shown("XxAuthenticationTipsDialog"), "xinxin_btn_cancel");
        TestSupport.idleUntil("tips closed", () -> gone("XxAuthenticationTipsDialog"));

        // A payment attempt without verification shows the tips dialog with the payment text
        // instead of the pay dialog. Its submit button opens AuthenticationDialog.
        PayDialogTest.doPay("6", "r1");
        Fragment tips = shown("XxAuthenticationTipsDialog");
        assertTrue(((TextView) view(tips, "tvTips")).getText().toString().contains("未完成实名认证的用户将不能在游戏中进行充值"));
        assertTrue(gone("xxPayDialog"));
        click(tips, "xinxin_btn_submit");
        assertTrue(shown("AuthenticationDialog") instanceof AuthenticationDialog);
        TestSupport.idleUntil("tips closed", () -> gone("XxAuthenticationTipsDialog"));
    }
}
