package com.solvodor.portal.view.ui.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvodor.common.database.DBManager;
import com.solvodor.common.models.gesture.Gesture;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.PortalApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import launcher.PortalHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start after a login: auto-login with the saved token, logout, gesture and fingerprint. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NextStartTest {
    private PortalHost host;

    @Before
    public void setUp() throws Exception {
        host = PortalHost.start();
        host.loggedIn("zhangsan", "Passw0rd!");
        host.started.clear();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private SharedPreferences common() {
        return host.app().getSharedPreferences("common", Context.MODE_PRIVATE);
    }

    /** Past the version on offer, on the next start. */
    private void relaunch() throws Exception {
        host.relaunch();
        host.click("忽略");
    }

    @Test
    public void theNextStartLogsInWithTheSavedToken() throws Exception {
        CommonUtils.mUserInfo = null;
        relaunch();

        host.await(() -> host.onScreen("MainActivity"));
        assertEquals("zhangsan", CommonUtils.mUserInfo.getAlias());
    }

    @Test
    public void afterLogoutTheNextStartAsksForTheAccount() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("saltordersign", CommonUtils.saltordersign("logout", args));
        assertEquals(200, RetrofitUtils.getInstance(host.app(), false).getRetrofit().create(RetrofitApi.class)
                .logout(CommonUtils.getRequestBody(args)).blockingFirst().code());
        relaunch();

        String screen = host.screen();
        assertTrue(screen, screen.contains("btn_login") && screen.contains("(toast) 登录已失效，请重新登录"));
        assertFalse(host.onScreen("MainActivity"));
    }

    @Test
    public void aSetGestureLogsIn() throws Exception {
        DBManager.getInstance().saveGesture(new Gesture("zhangsan", "1235", 5, true));
        common().edit().putBoolean("gesture_switch", true).putBoolean("not_password_login", false).commit();
        relaunch();
        assertTrue(host.screen().contains("\"zhangsan\""));

        host.gesture("1478");
        assertTrue(host.screen().contains("密码错误,您还有4次机会"));
        assertEquals(4, DBManager.getInstance().findGesture("zhangsan").getCount());
        host.wait(Duration.ofMillis(1500));
        host.gesture("1235");

        host.await(() -> host.onScreen("MainActivity"));
        assertEquals(5, DBManager.getInstance().findGesture("zhangsan").getCount());
    }

    @Test
    public void theLastWrongGestureLeadsToTheAccountLogin() throws Exception {
        DBManager.getInstance().saveGesture(new Gesture("zhangsan", "1235", 1, true));
        common().edit().putBoolean("gesture_switch", true).putBoolean("not_password_login", false).commit();
        relaunch();
        host.gesture("1478");

        String screen = host.screen();
        assertTrue(screen, screen.contains("(toast) 解锁失败，请重新手动登录") && screen.contains("btn_login"));
    }

    @Test
    public void anEnrolledFingerprintLogsIn() throws Exception {
        host.fingerprint();
        common().edit().putBoolean("fingerprint_switch", true).putBoolean("not_password_login", false).commit();
        relaunch();
        assertTrue(host.screen().contains("指纹验证"));

        host.finger(false);
        assertTrue(host.screen().contains("(toast) 指纹不匹配，请重试"));
        host.finger(true);

        host.await(() -> host.onScreen("MainActivity"));
    }
}
