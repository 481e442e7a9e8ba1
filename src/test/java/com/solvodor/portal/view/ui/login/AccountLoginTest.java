package com.solvodor.portal.view.ui.login;

import android.content.Context;
import android.widget.EditText;

import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.PortalApplication;
import com.solvodor.portal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import launcher.PortalHost;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Account login, by password or by SMS code, and the phone check of a new device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountLoginTest {
    private PortalHost host;

    @Before
    public void setUp() throws Exception {
        host = PortalHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aKnownUserLogsInToTheGuideTheFirstTimeAndToTheMainScreenAfter() throws Exception {
        host.startToLogin();
        host.login("zhangsan", "Passw0rd!");

        assertTrue(host.top() instanceof GuideActivity);
        assertEquals("zhangsan", CommonUtils.mUserInfo.getAlias());
        assertFalse(host.app().getSharedPreferences("common", Context.MODE_PRIVATE).getString("MFPToken", "").isEmpty());

        host.app().getSharedPreferences("common", Context.MODE_PRIVATE).edit().remove("MFPToken").commit();
        host.closeScreens();
        host.startToLogin();
        host.login("zhangsan", "Passw0rd!");
        host.await(() -> host.onScreen("MainActivity"));
    }

    @Test
    public void thePasswordIsTypedOnTheSecureKeyboard() throws Exception {
        host.startToLogin();
        host.click("et_pwd");
        assertTrue(host.screen().contains("\"q\""));

        for (String key : new String[]{"⇧", "A", "⇧", "b", "123", "1", "⌫", "2"}) {
            host.click(key);
        }
        host.click("完成");
        assertEquals("Ab2", ((EditText) host.top().findViewById(R.id.et_pwd)).getText().toString());
        assertFalse(host.screen().contains("\"q\""));
    }

    @Test
    public void aWrongPasswordShowsTheServersRefusal() throws Exception {
        host.startToLogin();
        host.login("zhangsan", "wrong");

        String screen = host.screen();
        assertTrue(screen, screen.contains("(toast) 用户名或密码错误"));
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals(null, CommonUtils.mUserInfo);
    }

    @Test
    public void emptyFieldsAreCaughtBeforeAnyRequest() throws Exception {
        host.startToLogin();
        host.click("btn_login");
        assertTrue(host.screen().contains("(toast) 账号不能为空"));

        host.type("et_account", "zhangsan");
        host.click("btn_login");
        assertTrue(host.screen().contains("(toast) 密码不能为空"));

        host.click("tv_sms_verification_code");
        host.click("btn_login");
        assertTrue(host.screen().contains("(toast) 手机号不能为空"));
        assertEquals(0, host.server.data("portal").getAsJsonObject("sessions").size());
    }

    @Test
    public void aPhoneLogsInWithTheSmsCodeTheServerSent() throws Exception {
        host.startToLogin();
        host.click("tv_sms_verification_code");
        host.type("et_account", "13800000001");
        host.click("tv_sms_code_hint");
        host.await(() -> host.server.data("portal").getAsJsonObject("smsCodes").has("13800000001"));
        host.type("et_pwd", host.codeSentTo("13800000001"));
        host.click("btn_login");

        host.await(() -> host.top() instanceof GuideActivity);
        assertEquals("zhangsan", CommonUtils.mUserInfo.getAlias());
    }

    @Test
    public void aUserOnANewDeviceChecksThePhoneBeforeLoggingIn() throws Exception {
        host.startToLogin();
        host.login("zhaoliu", "Zhao#2024");
        host.await(() -> host.top() instanceof PhoneVerifyActivity);
        assertTrue(host.screen().contains("138****0004"));

        host.click("tv_sms_code_hint");
        host.type("et_sms_code", "000000");
        host.click("btn_commit");
        assertTrue(host.screen().contains("(toast) 验证码错误或已失效"));

        host.click("tv_sms_code_hint");
        host.type("et_sms_code", host.codeSentTo("13800000004"));
        host.click("btn_commit");
        host.await(() -> host.top() instanceof LoginActivity);
        host.click("btn_login");
        host.await(() -> host.top() instanceof GuideActivity);
    }

    @Test
    public void aPhoneCheckThatFailsClosesItsLoadingAndSaysSo() throws Exception {
        host.server.route("emm2/txCtrl", "inneruser", call -> StubServer.Reply.status(500, "down"));
        host.startToLogin();
        host.login("zhaoliu", "Zhao#2024");
        host.await(() -> host.top() instanceof PhoneVerifyActivity);

        host.await(() -> !host.screen().contains("加载中"));
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
    }
}
