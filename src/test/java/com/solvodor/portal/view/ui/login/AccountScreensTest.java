/*
 * Walks the account screens reached from the login screen, each against the host's test server. It
 * covers registration with a picture code and then an SMS code, the password rules of
 * SetPwdActivity2, resetting a forgotten password by SMS or through a work chat account, and
 * binding a phone while signed in. Picture and SMS codes come from the server through pictureCode
 * and codeSentTo. Each flow that sets a password ends in loginWith, and that login is the proof
 * the password was stored.
 */
package com.solvodor.portal.view.ui.login;

import android.content.Intent;

import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.PortalApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import launcher.PortalHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Register, set the password, reset a forgotten one, bind a phone: with the server's codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountScreensTest {
    private PortalHost host;

    @Before
    public void setUp() throws Exception {
        host = PortalHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Waits for the flow to bring back LoginActivity and taps 忽略 there before logging in. Reaching
     * GuideActivity shows the new password was accepted.
     */
    private void loginWith(String account, String password) throws Exception {
        host.await(() -> host.top() instanceof LoginActivity);
        host.click("忽略");
        host.login(account, password);
        host.await(() -> host.top() instanceof GuideActivity);
    }

    @Test
    public void aNewUserRegistersAndLogsInWithThePasswordSet() throws Exception {
        host.startToLogin();
        host.click("tv_register");
        host.type("et_oa_number", "wangwu");
        host.type("et_phone", "13800000003");
        host.type("et_picode", host.pictureCode());
        host.click("btn_commit");

        // A correct picture code moves on to SetPwdActivity2, where the SMS code sent to the
        // registered phone and a matching password pair complete registration.
        host.await(() -> host.top() instanceof SetPwdActivity2);
        host.type("et_sms_code", host.codeSentTo("13800000003"));
        host.type("et_new_pwd", "Wangwu2024");
        host.type("et_verify_new_pwd", "Wangwu2024");
        host.click("btn_commit");
        assertTrue(host.screen().contains("(toast) 注册完成"));
        loginWith("wangwu", "Wangwu2024");
    }

    @Test
    public void registrationRefusesAWrongPictureCodeAndDrawsANewOne() throws Exception {
        host.startToLogin();
        host.click("tv_register");
        String first = host.pictureCode();
        host.type("et_oa_number", "wangwu");
        host.type("et_phone", "13800000003");
        host.type("et_picode", "abcd");
        host.click("btn_commit");

        assertTrue(host.screen().contains("(toast) 图形验证码错误"));
        assertTrue(host.top() instanceof RegisterActivity);
        // The code must change after a refusal, so await polls until pictureCode returns a value
        // that is not null and differs from the first.
        host.await(() -> host.pictureCode() != null && !host.pictureCode().equals(first));
    }

    @Test
    public void theNewPasswordMustHaveEightToTwentyUpperLowerAndDigitsTwice() {
        // Opened directly with account and phone extras and no login, because every case below is
        // refused on the form before any request.
        host.open(new Intent(host.app(), SetPwdActivity2.class).putExtra("account", "wangwu").putExtra("phone", "13800000003"));
        host.type("et_sms_code", "123456");
        // Each row holds the new password, the confirmation and the expected toast. 3 characters
        // is too short and 22 too long, no capital fails the mix rule, and two different strings
        // fail the match.
        String[][] cases = {
                {"Ab1", "Ab1", "密码最少需要8位"},
                {"Abcdefgh12345678901234", "Abcdefgh12345678901234", "密码不能超过20位"},
                {"abcdefgh1", "abcdefgh1", "密码需由大写字母+小写字母+数字组成"},
                {"Abcdefgh1", "Abcdefgh2", "确认密码与新密码不一致"},
        };
        for (String[] c : cases) {
            host.type("et_new_pwd", c[0]);
            host.type("et_verify_new_pwd", c[1]);
            host.click("btn_commit");
            assertTrue(c[2], host.screen().contains("(toast) " + c[2]));
        }
        // The third user in the server's data still has no password field, so none of the refused
        // attempts reached the server.
        assertFalse(host.server.data("portal").getAsJsonArray("users").get(2).getAsJsonObject().has("password"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        host.startToLogin();
        host.click("tv_forgot_password");
        host.type("et_account", "zhangsan");
        host.type("et_picode", host.pictureCode());
        host.click("btn_commit");

        host.await(() -> host.top() instanceof ResetPwdActivity);
        // The reset screen shows zhangsan's phone masked, while the code is read back for the full
        // number.
        assertTrue(host.screen().contains("138****0001"));
        host.type("et_sms_code", host.codeSentTo("13800000001"));
        host.type("et_new_pwd", "Zhangsan2025");
        host.type("et_verify_new_pwd", "Zhangsan2025");
        host.click("btn_commit");
        assertTrue(host.screen().contains("(toast) 修改成功"));
        loginWith("zhangsan", "Zhangsan2025");
    }

    @Test
    public void aWorkChatUsersPasswordIsResetWithTheCodeSentThere() throws Exception {
        host.startToLogin();
        host.click("tv_forgot_password");
        host.type("et_account", "lisi");
        host.type("et_picode", host.pictureCode());
        host.click("btn_commit");

        host.await(() -> host.top() instanceof ResetPwdActivity);
        // For lisi the screen names the work chat account as the code's destination, and
        // codeSentTo is keyed by the account name instead of a phone.
        assertTrue(host.screen().contains("验证码将发送到你的企业微信账号"));
        host.type("et_sms_code", host.codeSentTo("lisi"));
        host.type("et_new_pwd", "Lisi2025x");
        host.type("et_verify_new_pwd", "Lisi2025x");
        host.click("btn_commit");
        loginWith("lisi", "Lisi2025x");
    }

    @Test
    public void aSignedInUserBindsAFreePhoneNotATakenOne() throws Exception {
        host.loggedIn("zhangsan", "Passw0rd!");
        host.open(new Intent(host.app(), PhoneBindActivity.class));
        host.type("et_phone", "13800000002");
        host.click("tv_sms_code_hint");
        // 13800000002 is already bound, so the request for a code is refused before any code is
        // sent.
        assertTrue(host.screen().contains("(toast) 该手机号已被绑定"));

        host.type("et_phone", "13900000009");
        host.click("tv_sms_code_hint");
        host.type("et_sms_code", host.codeSentTo("13900000009"));
        host.click("btn_commit");

        assertTrue(host.screen().contains("(toast) 绑定成功"));
        assertEquals("13900000009", CommonUtils.mUserInfo.getPhone());
        // After binding, the user info holds the new number and the bind screen has closed.
        assertFalse(host.onScreen("PhoneBindActivity"));
    }
}
