/*
 * Walks through the phone-binding dialog opened by XxAPI.bindPhone: local checks for empty fields,
 * a code request, then a wrong code and the right one. Each result is read from what the PHONE
 * callback heard.
 */
package com.zennolio.gamesdk.dialog;

import static com.zennolio.gamesdk.dialog.LoggedInGame.PHONE;
import static com.zennolio.gamesdk.dialog.LoggedInGame.click;
import static com.zennolio.gamesdk.dialog.LoggedInGame.game;
import static com.zennolio.gamesdk.dialog.LoggedInGame.gone;
import static com.zennolio.gamesdk.dialog.LoggedInGame.heard;
import static com.zennolio.gamesdk.dialog.LoggedInGame.shown;
import static com.zennolio.gamesdk.dialog.LoggedInGame.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.zennolio.gamesdk.XxAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestSupport;

/** Binding a phone with the code the server sent. */
@RunWith(RobolectricTestRunner.class)
public class BindingPhoneDialogTest {

    @Test
    public void bindPhoneChecksTheCodeTheServerSent() throws Exception {
        LoggedInGame.logIn(LoggedInGame.start());
        XxAPI.getInstance().bindPhone(game, PHONE);
        Fragment dialog = shown("XxBindingPhoneDialog");
        click(dialog, "xinxin_btn_get_code");
        // Asking for a code with no phone number is refused locally with a toast.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(dialog, "xinxin_et_input_phone", "13800138000");
        click(dialog, "xinxin_btn_submit");
        // Submitting without a code is refused too.
        assertEquals("请输入手机号和验证码", ShadowToast.getTextOfLatestToast());
        click(dialog, "xinxin_btn_get_code");
        TestSupport.idleUntil("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = TestSupport.phoneCode("13800138000");
        // The sent code must not appear in any xinxin log line.
        assertFalse(TestSupport.logs("xinxin").stream().anyMatch(m -> m.contains(code)));

        // Changes only the sixth character to another digit: 123456 becomes 123450 and 123450
        // becomes 123451, so the code is wrong in exactly one place.
        type(dialog, "xinxin_et_input_code", code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        click(dialog, "xinxin_btn_submit");
        // The server rejects the wrong code, and the dialog stays open for another try.
        assertEquals("error 0 验证码错误", heard(1));
        assertTrue(dialog.isAdded());

        type(dialog, "xinxin_et_input_code", code);
        click(dialog, "xinxin_btn_submit");
        // The correct code binds the phone, is reported to the callback, and closes the dialog.
        assertEquals("bound 1 绑定成功", heard(2));
        TestSupport.idleUntil("dialog closed", () -> gone("XxBindingPhoneDialog"));
    }
}
