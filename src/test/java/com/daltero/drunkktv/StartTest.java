/*
 * Drives the app's start-up screens under Robolectric: the launch and splash, sign-in with a wrong
 * and then the right password, registration with an SMS code, and a password reset. launch and
 * signIn are the steps the tests share. launch builds the loading screen with the launcher intent
 * and advances the main looper past the splash. signIn fills the two sign-in fields, presses the
 * button and returns the intent that the screen started. The tests read server.store for the SMS
 * codes and members' push ids, so they never depend on which code was sent. Toast checks read
 * ShadowToast's latest toast, so a check can fail if another toast is shown before it.
 */
package com.daltero.drunkktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daltero.drunkktv.activity.AgreementActivity;
import com.daltero.drunkktv.activity.ForgetActivity;
import com.daltero.drunkktv.activity.HomePageActivity;
import com.daltero.drunkktv.activity.LoadingActivity;
import com.daltero.drunkktv.activity.RegistrActivity;
import com.daltero.drunkktv.activity.ResetActivity;
import com.daltero.drunkktv.activity.SigninActivity;
import com.daltero.drunkktv.activity.VerifyActivity;
import com.daltero.drunkktv.apis.MemberAuthorized;
import com.daltero.drunkktv.helper.LoginSharedPreferences;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J1 launch, J2 sign in, J3 register, J4 forgotten password: the app's start. */
public class StartTest extends AppTestBase {

    /** Launches the app as the launcher does and lets the 3 s splash run out. */
    static LoadingActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        // Idling 2900 ms, just short of 3 s, must start nothing; the next 100 ms bring the total
        // to 3000 ms. Together the two steps pin the splash delay to more than 2.9 s and at most 3
        // s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, shadowOf(loading).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The next screen is only awaited here, not checked. Callers pass the returned loading
        // screen to next to check which screen it started.
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        // The splash must finish itself, or Back from the next screen would return to it.
        assertTrue(loading.isFinishing());
        return loading;
    }

    /** Signs in on the sign-in screen and returns the screen it opens. */
    static Intent signIn(SigninActivity signin, String mobile, String password) {
        type(signin, R.id.signin_phone_et, mobile);
        type(signin, R.id.signin_pwd_et, password);
        click(signin, R.id.signin_btn);
        // A finishing screen marks a successful sign-in. getNextStartedActivity removes the
        // started intent from the shadow's queue, so a later peek will not see it.
        waitFor(signin::isFinishing);
        return shadowOf(signin).getNextStartedActivity();
    }

    @Test
    public void launchWithStoredAccountSignsInAndOpensHome() {
        // The account is stored before launch, so the splash has credentials to sign in with by
        // itself; reaching home and a non-empty _token show that it did.
        signedInAs("13800000003", "123456");
        next(launch(), HomePageActivity.class);
        assertFalse(MemberAuthorized._token.isEmpty());
    }

    @Test
    public void launchWithoutAccountOpensSignInWhereAWrongPasswordIsToldAndTheRightOneOpensHome() {
        // A splash paused before its delay must start nothing. The 3000 ms idle would otherwise
        // have reached the delay.
        LoadingActivity left = Robolectric.buildActivity(LoadingActivity.class).setup().pause().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(null, shadowOf(left).peekNextStartedActivity());

        SigninActivity signin = next(launch(), SigninActivity.class);
        LoginSharedPreferences prefs = LoginSharedPreferences.getPreferences(app);
        // The push channel id reaches the app by a broadcast posted to the main looper after
        // launch, so it is awaited here. At the end it is checked against the member's pushId on
        // the server.
        waitFor(() -> !prefs.getChannelId().isEmpty());

        // Without READ_PHONE_STATE the attempt fails, and the asserts come right after the click
        // with no wait, so the failure is reported at once. The permission is restored before the
        // next try.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        type(signin, R.id.signin_phone_et, "13800000001");
        type(signin, R.id.signin_pwd_et, "123456");
        click(signin, R.id.signin_btn);
        assertEquals("登录失败，请稍后重试...", ShadowToast.getTextOfLatestToast());
        assertEquals("进入", text(signin, R.id.signin_btn));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(true);

        type(signin, R.id.signin_pwd_et, "654321");
        click(signin, R.id.signin_btn);
        // With the permission back, the wrong password 654321 gets the server's refusal toast, the
        // button text returns to 进入, and the screen stays open.
        waitForToast("手机号或密码错误");
        assertEquals("进入", text(signin, R.id.signin_btn));
        assertFalse(signin.isFinishing());

        Intent home = signIn(signin, "13800000001", "123456");
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        // A successful sign-in stores the mobile number and password, so a later launch can sign
        // in by itself.
        assertEquals("13800000001 123456", prefs.getUserName() + " " + prefs.getPassword());
        assertEquals(prefs.getChannelId(), server.store.member("13800000001").pushId());
    }

    @Test
    public void registeringWithTheSmsCodeOpensHome() {
        SigninActivity signin = Robolectric.setupActivity(SigninActivity.class);
        click(signin, R.id.to_registr_btn);
        RegistrActivity registr = next(signin, RegistrActivity.class);
        TextView agreement = registr.findViewById(R.id.agreement_tv);
        Spanned shownText = (Spanned) agreement.getText();
        // Takes the first clickable span in the first 99 characters; the next assert pins it to
        // the 《用户协议书》 link.
        ClickableSpan link = shownText.getSpans(0, 99, ClickableSpan.class)[0];
        assertEquals("《用户协议书》", shownText.subSequence(shownText.getSpanStart(link), shownText.getSpanEnd(link)).toString());
        // Calling the span's onClick with the TextView does what a tap on the link does, and it
        // opens the agreement screen.
        link.onClick(agreement);
        AgreementActivity shown = next(registr, AgreementActivity.class);
        click(shown, R.id.agreement_back_ibtn);
        assertTrue(shown.isFinishing());

        type(registr, R.id.registr_nick_name_et, "小明");
        type(registr, R.id.registr_phone_et, "13800000009");
        type(registr, R.id.registr_pwd_et, "abc123");
        ((CheckBox) registr.findViewById(R.id.check_agreement)).setChecked(false);
        click(registr, R.id.registr_btn);
        assertEquals("请阅读并同意协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) registr.findViewById(R.id.check_agreement)).setChecked(true);
        click(registr, R.id.registr_btn);
        // An accepted registration closes the form and opens the verify screen with the phone
        // number carried over.
        assertTrue(registr.isFinishing());
        VerifyActivity verify = next(registr, VerifyActivity.class);
        waitForToast("验证码已发送");
        assertEquals("13800000009", text(verify, R.id.verify_phone_et));

        String code = server.store.smsCode("13800000009");
        // Picks a code sure to differ from the one sent: 111111 if the sent code happens to be
        // 000000, otherwise 000000.
        type(verify, R.id.verify_code_et, code.equals("000000") ? "111111" : "000000");
        click(verify, R.id.verify_confirm_btn);
        waitForToast("验证码错误");
        assertEquals("确认", text(verify, R.id.verify_confirm_btn));
        type(verify, R.id.verify_code_et, code);
        // Two quick touches act as a double tap. After all requests finish there must be no
        // 该手机号已注册 toast, so the second touch must not register the number again.
        touch(verify, R.id.verify_confirm_btn);
        touch(verify, R.id.verify_confirm_btn);
        waitForToast("注册成功");
        waitFor(() -> inFlight().isEmpty());
        assertFalse(ShadowToast.showedToast("该手机号已注册"));
        next(verify, HomePageActivity.class);
        // Registration stores the new credentials just as a sign-in does.
        assertEquals("abc123", LoginSharedPreferences.getPreferences(app).getPassword());
        assertEquals("13800000009", LoginSharedPreferences.getPreferences(app).getUserName());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndTheNewOneSignsIn() {
        SigninActivity signin = Robolectric.setupActivity(SigninActivity.class);
        click(signin, R.id.forget_pwd_btn);
        ForgetActivity forget = next(signin, ForgetActivity.class);
        type(forget, R.id.forget_phone_et, "13800000004");
        // Clicking forget_verify_et asks for the SMS code, as the 验证码已发送 toast that follows
        // confirms.
        click(forget, R.id.forget_verify_et);
        waitForToast("验证码已发送");
        type(forget, R.id.forget_code_et, server.store.smsCode("13800000004"));
        click(forget, R.id.forget_confirm_btn);
        ResetActivity reset = next(forget, ResetActivity.class);

        type(reset, R.id.reset_onepwd_et, "newpass");
        // Mismatched passwords, newpass against newpas, show reset_textview instead of submitting.
        // It goes GONE again once a matching pair is accepted.
        type(reset, R.id.reset_twopwd_et, "newpas");
        click(reset, R.id.reset_confirm_btn);
        assertEquals(View.VISIBLE, reset.findViewById(R.id.reset_textview).getVisibility());
        type(reset, R.id.reset_twopwd_et, "newpass");
        click(reset, R.id.reset_confirm_btn);
        waitForToast("密码已重置");
        assertEquals(View.GONE, reset.findViewById(R.id.reset_textview).getVisibility());

        SigninActivity again = next(reset, SigninActivity.class);
        type(again, R.id.signin_phone_et, "13800000004");
        type(again, R.id.signin_pwd_et, "123456");
        click(again, R.id.signin_btn);
        // The old password 123456 must now be refused before newpass signs in.
        waitForToast("手机号或密码错误");
        assertEquals(HomePageActivity.class.getName(), signIn(again, "13800000004", "newpass").getComponent().getClassName());
    }
}
