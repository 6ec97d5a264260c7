/*
 * Robolectric tests that drive the About, change-password and change-mobile screens against the
 * BackendServer started by AppTestBase. They check the toasts shown, whether the screen finishes,
 * and the stored preferences and server data.
 */
package com.daltero.drunkktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.daltero.drunkktv.activity.AboutActivity;
import com.daltero.drunkktv.activity.ChangeMobileActivity;
import com.daltero.drunkktv.activity.ChangePasswordActivity;
import com.daltero.drunkktv.helper.LoginSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J5 change password, J6 change mobile, J7 about, each from its screen. */
public class AccountScreensTest extends AppTestBase {

    @Test
    public void aboutShowsOwnAndLatestReleasedVersion() {
        Activity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("DrunkKtv v1.0.0", text(about, R.id.current_version));
        // The latest version arrives in a network reply, so the test waits before asserting.
        waitFor(() -> text(about, R.id.last_version).length() > 0);
        assertEquals("最新版本 1.1.0", text(about, R.id.last_version));
    }

    @Test
    public void changePasswordChecksTheOldOneThenStoresTheNewOne() {
        signedInAs("13800000001", "123456");
        Activity screen = Robolectric.setupActivity(ChangePasswordActivity.class);
        // Submitting the empty form first checks the missing-old-password message.
        click(screen, R.id.change_pwd_confirm);
        waitForToast("请输入旧密码");

        type(screen, R.id.old_pwd_et, "111111");
        type(screen, R.id.change_onepwd_et, "abcdef");
        type(screen, R.id.change_twopwd_et, "abcdef");
        click(screen, R.id.change_pwd_confirm);
        waitForToast("旧密码错误");
        // A wrong old password keeps the screen open, so the retry happens on the same screen.
        assertFalse(screen.isFinishing());

        // The new-password fields still hold abcdef from the previous attempt.
        type(screen, R.id.old_pwd_et, "123456");
        click(screen, R.id.change_pwd_confirm);
        waitForToast("密码修改成功");
        assertTrue(screen.isFinishing());
        assertEquals("abcdef", LoginSharedPreferences.getPreferences(app).getPassword());
    }

    @Test
    public void changeMobileNeedsTheCodeSentToTheNewNumber() {
        signedInAs("13800000003", "123456");
        Activity screen = Robolectric.setupActivity(ChangeMobileActivity.class);
        // A ten-digit number is rejected before any code is requested.
        type(screen, R.id.change_mobile_et, "2390000000");
        click(screen, R.id.get_verify);
        waitForToast("手机号码不合法");

        type(screen, R.id.change_mobile_et, "13900000003");
        click(screen, R.id.get_verify);
        waitForToast("验证码已发送");
        // Types a code sure to differ from the stored one: "111111" if the server stored "000000",
        // otherwise "000000".
        type(screen, R.id.change_mobile_code, "000000".equals(server.store.smsCode("13900000003")) ? "111111" : "000000");
        click(screen, R.id.change_mobile_confirm);
        waitForToast("验证码错误");

        type(screen, R.id.change_mobile_code, server.store.smsCode("13900000003"));
        click(screen, R.id.change_mobile_confirm);
        waitForToast("手机号修改成功");
        assertTrue(screen.isFinishing());
        assertEquals("13900000003", LoginSharedPreferences.getPreferences(app).getUserName());
        // The member keeps the same id after the number changes.
        assertEquals("1003", server.store.member("13900000003").id());
    }
}
