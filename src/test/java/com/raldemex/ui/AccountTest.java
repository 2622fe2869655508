/*
 * Runs login, sign-up and password reset against the test server. The login helper builds
 * LoginActivity from an optional intent, fills user and password, taps login and leaves the test
 * to wait for the outcome. signUp walks both pages of NewRegisterActivity with an SMS code for a
 * new phone number, and the reset test reuses it. A successful login is checked through the
 * "cn.raldemex.app" preferences, result code 10011, the screen it opens next and the callers it
 * finishes.
 */
package com.raldemex.ui;

import static com.raldemex.ui.HospitalScreensTest.next;
import static com.raldemex.ui.PatientsTest.phone;
import static com.raldemex.ui.PatientsTest.sms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.raldemex.R;
import com.raldemex.StandIn;
import com.raldemex.Waits;
import com.raldemex.utils.BestToneApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** 登录、注册、找回密码，对着测试服务器。 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The same preferences file the account fields are checked in after each login.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("cn.raldemex.app", Context.MODE_PRIVATE);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * intent may be null, as in the wrong-password and sign-up tests, when the login screen is
     * given no screen to open next.
     */
    static LoginActivity login(Intent intent, String user, String pwd) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(a, R.id.login_user, user);
        type(a, R.id.login_pwd, pwd);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    @Test
    public void logInOpensTheAskedScreenAndClosesTheCallers() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity registered through addActivity plays an earlier screen, which a
        // successful login must finish.
        BestToneApplication.addActivity(caller, false);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("toclass", HaoInfo.class.toString()).putExtra("DocName", "王医生");
        LoginActivity a = login(in, "zhangsan", "123456");
        Waits.until("login", a::isFinishing);
        assertEquals(1, prefs().getInt("ISMEMBER", 0));
        assertEquals(1, prefs().getInt("UID", -1));
        assertEquals("zhangsan", prefs().getString("USERNAME", ""));
        assertEquals("123456", prefs().getString("PASSWORD", ""));
        assertEquals(10011, shadowOf(a).getResultCode());
        Intent next = next(a, HaoInfo.class);
        assertEquals("王医生", next.getStringExtra("DocName"));
        // toclass is used up by the login screen and must not reach HaoInfo.
        assertNull(next.getStringExtra("toclass"));
        assertTrue(caller.isFinishing());
    }

    @Test
    public void wrongPasswordSaysSoAndStays() {
        LoginActivity a = login(null, "zhangsan", "654321");
        Waits.until("reply", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.login_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A failed login must leave ISMEMBER at its default 0.
        assertEquals(0, prefs().getInt("ISMEMBER", 0));
        a.findViewById(R.id.login_to_register).performClick();
        next(a, NewRegisterActivity.class);
        a.findViewById(R.id.login_to_forget).performClick();
        next(a, ForgetPsdActivity.class);
    }

    /** 在注册页注册一个新账号（用户名 "u" + 手机号，密码 pw1234），返回手机号 */
    static String signUp() throws Exception {
        // phone() supplies the mobile number that serves as the account and, with a "u" prefix, as
        // the user name.
        String mobile = phone();
        NewRegisterActivity r = Robolectric.buildActivity(NewRegisterActivity.class).setup().get();
        type(r, R.id.account, mobile);
        type(r, R.id.accountname, "u" + mobile);
        type(r, R.id.pwd, "pw1234");
        type(r, R.id.invitecode, "RM2026");
        r.findViewById(R.id.btn_code).performClick();
        // The code button turning disabled is the sign that the SMS request was accepted; only
        // then is sms(mobile) read for the code.
        Waits.until("sms", () -> !r.findViewById(R.id.btn_code).isEnabled());
        type(r, R.id.identifying_code, sms(mobile));
        r.findViewById(R.id.register).performClick();
        // The first register tap must move the ViewPager to page 1, where real name and ID number
        // are entered before register_all creates the account.
        assertEquals(1, ((ViewPager) r.findViewById(R.id.viewpager)).getCurrentItem());
        type(r, R.id.realname, "王五");
        type(r, R.id.birth, "320102199001123456");
        r.findViewById(R.id.register_all).performClick();
        Waits.until("created", r::isFinishing);
        // A finished sign-up must open HomeTabActivity next.
        next(r, HomeTabActivity.class);
        return mobile;
    }

    @Test
    public void signUpInTwoStepsThenLogIn() throws Exception {
        String mobile = signUp();
        LoginActivity a = login(null, "u" + mobile, "pw1234");
        Waits.until("login", a::isFinishing);
        // The test expects a signed-up account's UID to be 100 or more, while zhangsan logs in
        // with UID 1.
        assertTrue(prefs().getInt("UID", -1) >= 100);
    }

    /** 在应用里注册的账号找回密码，再用新密码登录 */
    @Test
    public void resetPasswordWithTheSmsCodeThenLogIn() throws Exception {
        String mobile = signUp();
        ForgetPsdActivity f = Robolectric.buildActivity(ForgetPsdActivity.class).setup().get();
        type(f, R.id.account, mobile);
        f.findViewById(R.id.btn_code).performClick();
        Waits.until("sms", () -> !f.findViewById(R.id.btn_code).isEnabled());
        type(f, R.id.identifying_code, sms(mobile));
        type(f, R.id.pwd, "newpw99");
        // Inside the try block the server gives no answer; closing the AutoCloseable at the end of
        // the block lets the second tap get its reply.
        try (AutoCloseable none = StandIn.noReply()) { // 服务器没有回答：告诉用户，留在本页
            f.findViewById(R.id.register).performClick();
            Waits.until("no answer", () -> f.getString(R.string.args_wrong).equals(ShadowToast.getTextOfLatestToast()));
        }
        // After the failed attempt the form stays filled, so the same tap is simply repeated and
        // must succeed.
        assertFalse(f.isFinishing());
        f.findViewById(R.id.register).performClick();
        Waits.until("reset", f::isFinishing);
        assertEquals(f.getString(R.string.finish), ShadowToast.getTextOfLatestToast());
        // The mobile number works as the user name together with the new password.
        LoginActivity a = login(null, mobile, "newpw99");
        Waits.until("login", a::isFinishing);
    }
}
