package com.zennolio.gamesdk.dialog;

import static com.zennolio.gamesdk.dialog.LoggedInGame.PHONE;
import static com.zennolio.gamesdk.dialog.LoggedInGame.click;
import static com.zennolio.gamesdk.dialog.LoggedInGame.game;
import static com.zennolio.gamesdk.dialog.LoggedInGame.gone;
import static com.zennolio.gamesdk.dialog.LoggedInGame.heard;
import static com.zennolio.gamesdk.dialog.LoggedInGame.shown;
import static com.zennolio.gamesdk.dialog.LoggedInGame.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.zennolio.gamesdk.XxAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.TestSupport;

/** Issue 5, job 3: binding a phone with the code the server sent. */
@RunWith(RobolectricTestRunner.class)
public class BindingPhoneDialogTest {

    /** The code in the last code reply the app logged (the stand-in server answers it as debug_code). */
    private static String codeTheAppGot() {
        String code = null;
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("xinxin")) {
            Matcher m = Pattern.compile("\"debug_code\":\"(\\d{6})\"").matcher(l.msg);
            code = m.find() ? m.group(1) : code;
        }
        return code;
    }

    @Test
    public void bindPhoneChecksTheCodeTheServerSent() throws Exception {
        LoggedInGame.logIn(LoggedInGame.start());
        XxAPI.getInstance().bindPhone(game, PHONE);
        Fragment dialog = shown("XxBindingPhoneDialog");
        click(dialog, "xinxin_btn_get_code");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(dialog, "xinxin_et_input_phone", "13800138000");
        click(dialog, "xinxin_btn_submit");
        assertEquals("请输入手机号和验证码", ShadowToast.getTextOfLatestToast());
        click(dialog, "xinxin_btn_get_code");
        TestSupport.idleUntil("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = codeTheAppGot();

        type(dialog, "xinxin_et_input_code", code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        click(dialog, "xinxin_btn_submit");
        assertEquals("error 0 验证码错误", heard(1));
        assertTrue(dialog.isAdded());

        type(dialog, "xinxin_et_input_code", code);
        click(dialog, "xinxin_btn_submit");
        assertEquals("bound 1 绑定成功", heard(2));
        TestSupport.idleUntil("dialog closed", () -> gone("XxBindingPhoneDialog"));
    }
}
