package com.solvodor.portal.view.ui.login;

import android.content.Context;

import com.solvodor.common.database.DBManager;
import com.solvodor.common.models.gesture.Gesture;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.Constants;
import com.solvodor.portal.PortalApplication;
import com.solvodor.portal.view.ui.main.MainScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import launcher.PortalHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start after a login through the login screen: auto-login with the saved token, the login
 * methods set on the safety screens (gesture, fingerprint), logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NextStartTest {
    private PortalHost host;

    @Before
    public void setUp() throws Exception {
        host = PortalHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Signed in, on the my tab's account safety with the identity check chosen for the next start. */
    private void toSafety() throws Exception {
        MainScreens.signedIn(host);
        host.click("i_menu_my");
        host.click("more_account_safety_relative");
        host.click("rb_authentication_login");
        host.click("ll_biometric");
    }

    /** The next start, past the version on offer. */
    private void relaunch() throws Exception {
        host.relaunch();
        host.click("忽略");
    }

    private void setGesture() throws Exception {
        toSafety();
        host.click("sb_gesture");
        host.click("sb_gesture");
        host.gesture("1235");
        host.gesture("1235");
    }

    @Test
    public void theNextStartLogsInWithTheSavedToken() throws Exception {
        MainScreens.signedIn(host);
        relaunch();

        host.await(() -> host.onScreen("MainActivity"));
        assertEquals("zhangsan", CommonUtils.mUserInfo.getAlias());
    }

    @Test
    public void afterLogoutTheNextStartAsksForTheAccount() throws Exception {
        MainScreens.signedIn(host);
        host.click("i_menu_my");
        host.click("exit_relative");
        host.click("确定");
        relaunch();

        String screen = host.screen();
        assertTrue(screen, screen.contains("btn_login"));
        assertFalse(screen, screen.contains("登录已失效"));
        assertFalse(host.onScreen("MainActivity"));
    }

    @Test
    public void aSetGestureLogsIn() throws Exception {
        setGesture();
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
    public void gestureLoginWithoutAStoredGestureIsTurnedOff() throws Exception {
        setGesture();
        DBManager.getInstance().deleteGesture("zhangsan");
        relaunch();

        assertTrue(host.screen().contains("btn_login"));
        assertFalse(host.app().getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE).getBoolean("gesture_switch", true));
    }

    @Test
    public void theLastWrongGestureLeadsToTheAccountLogin() throws Exception {
        setGesture();
        DBManager.getInstance().saveGesture(new Gesture("zhangsan", "1235", 1, true));
        relaunch();
        host.gesture("1478");

        String screen = host.screen();
        assertTrue(screen, screen.contains("(toast) 解锁失败，请重新手动登录") && screen.contains("btn_login"));
    }

    @Test
    public void anEnrolledFingerprintLogsIn() throws Exception {
        host.fingerprint();
        toSafety();
        host.click("sb_fingerprint");
        host.finger(true);
        relaunch();
        assertTrue(host.screen().contains("指纹验证"));

        host.finger(false);
        assertTrue(host.screen().contains("(toast) 指纹不匹配，请重试"));
        host.finger(true);

        host.await(() -> host.onScreen("MainActivity"));
    }
}
