/*
 * Drives the account safety screen through PortalHost as a user would. Each step is checked twice:
 * in what host.screen() reports, and in what the app stored (the gesture record in DBManager and
 * the switches in the preference file). setUp runs before every test and leaves it on
 * SafetyActivity2 with an enrolled fingerprint sensor. setGesture is the shared path from there to
 * a confirmed gesture, and tearDown ends each test's host.
 */
package com.solvodor.portal.view.ui.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.solvodor.common.database.DBManager;
import com.solvodor.common.models.gesture.Gesture;
import com.solvodor.common.utils.Constants;
import com.solvodor.portal.PortalApplication;
import com.solvodor.portal.R;
import com.solvodor.portal.view.ui.main.MainScreens;
import com.solvodor.portal.view.ui.login.LoginActivity;
import com.solvodor.portal.view.ui.my.safety.SafetyActivity2;
import com.solvodor.portal.view.ui.my.safety.gesture.GestureEditActivity;
import com.solvodor.portal.view.ui.my.safety.gesture.GestureVerifyActivity;
import com.solvodor.portal.view.ui.my.safety.gesture.SetGestureActivity;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Account safety: the gesture (set, changed, checked), fingerprint login, the bound phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SafetyTest {
    private PortalHost host;

    @Before
    public void setUp() throws Exception {
        // start() comes first: with LazyApplication ON, the application is created only on the
        // first app() call, here inside fingerprint(), once the device is set up.
        host = PortalHost.start();
        host.fingerprint();
        // From the signed-in main screen, the two clicks open the My tab and then its account
        // safety row.
        MainScreens.signedIn(host);
        host.click("i_menu_my");
        host.click("more_account_safety_relative");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private SharedPreferences prefs() {
        return host.app().getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    private Gesture gesture() {
        // Null once the gesture is switched off. Its count is the number of tries left: one wrong
        // try leaves 4.
        return DBManager.getInstance().findGesture("zhangsan");
    }

    /** Gesture login turned on from biometrics, with the gesture drawn twice alike. */
    private void setGesture(String points) {
        host.click("ll_biometric");
        host.click("sb_gesture");
        // The first switch opens SetGestureActivity, and the same id clicked there opens the
        // drawing pad of GestureEditActivity.
        assertTrue(host.top() instanceof SetGestureActivity);
        host.click("sb_gesture");
        assertTrue(host.top() instanceof GestureEditActivity);
        // The first draw is the new gesture and the second confirms it, when both are accepted.
        host.gesture(points);
        host.gesture(points);
    }

    @Test
    public void aGestureIsSetThenChangedAfterTheOldOneIsChecked() {
        // Two points are too few, so both draws are refused and the pad still waits for a first
        // gesture; 1235 is then asked for again and confirmed.
        setGesture("12");
        assertTrue(host.screen().contains("最少链接4个点, 请重新输入"));
        host.gesture("1235");
        assertTrue(host.screen().contains("请再次绘制手势密码"));
        host.gesture("1235");

        assertTrue(host.top() instanceof SetGestureActivity);
        assertEquals("1235", gesture().getPwd());
        assertTrue(prefs().getBoolean("gesture_switch", false));

        // Changing the gesture first checks the old one.
        host.click("tv_amend_gesture");
        assertTrue(host.top() instanceof GestureVerifyActivity);
        host.gesture("7415");
        // One wrong try shows 4 chances left in the message and in the stored count alike.
        assertTrue(host.screen().contains("密码错误,您还有4次机会"));
        assertEquals(4, gesture().getCount());
        // Two seconds of the main looper's clock pass between a wrong try and the next, timers and
        // delayed messages included.
        host.wait(Duration.ofSeconds(2));
        host.gesture("1235");
        assertTrue(host.top() instanceof GestureEditActivity);
        // The right gesture puts the count back to five and opens the pad for the new gesture.
        assertEquals(5, gesture().getCount());
        host.gesture("7895");
        host.gesture("7895");

        assertTrue(host.top() instanceof SetGestureActivity);
        assertEquals("7895", gesture().getPwd());

        // Turning the switch off deletes the record; reading with a default of true proves that
        // false was written, not merely absent.
        host.click("sb_gesture");
        assertNull(gesture());
        assertFalse(prefs().getBoolean("gesture_switch", true));
    }

    @Test
    public void theFifthWrongGestureGoesBackToLogin() {
        setGesture("1235");
        host.click("tv_amend_gesture");

        // Four wrong tries show 4, 3, 2 and 1 chances left, and the fifth ends the session.
        for (int left = 4; left > 0; left--) {
            host.gesture("9876");
            assertTrue(host.screen().contains("密码错误,您还有" + left + "次机会"));
            host.wait(Duration.ofSeconds(2));
        }
        host.gesture("9876");

        // The toast says unlocking failed and asks for a new login; the stored count is five
        // again.
        assertTrue(host.screen().contains("(toast) 解锁失败，请重新登录"));
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals(5, gesture().getCount());
    }

    @Test
    public void fingerprintLoginIsTurnedOnAndOffWithTheFinger() {
        host.click("ll_biometric");

        host.click("sb_fingerprint");
        // The switch asks for a touch of the sensor. A wrong finger gets a mismatch toast and
        // leaves the setting off.
        assertTrue(host.screen().contains("请轻触指纹键进行识别"));
        host.finger(false);
        assertTrue(host.screen().contains("(toast) 指纹不匹配，请重试"));
        assertFalse(prefs().getBoolean("fingerprint_switch", false));
        host.finger(true);
        // With a default of false, only a saved true passes this check.
        assertTrue(prefs().getBoolean("fingerprint_switch", false));
        assertFalse(host.screen().contains("请轻触指纹键进行识别"));

        host.click("sb_fingerprint");
        // Cancelling the prompt while turning it off leaves both the switch checked and the saved
        // setting on.
        host.click("取消");
        assertTrue(host.screen().contains("(toast) 取消指纹验证"));
        assertTrue(((android.widget.CompoundButton) host.top().findViewById(R.id.sb_fingerprint)).isChecked());
        assertTrue(prefs().getBoolean("fingerprint_switch", false));

        // Turning it off also needs the enrolled finger, and the default of true proves false was
        // written.
        host.click("sb_fingerprint");
        host.finger(true);
        assertFalse(prefs().getBoolean("fingerprint_switch", true));
    }

    @Test
    public void aNewPhoneIsBoundAndShown() {
        assertTrue(host.top() instanceof SafetyActivity2);
        // The middle four digits are masked; the first three and last four stay.
        assertEquals("138****0001", ((TextView) host.top().findViewById(R.id.tv_bind_phone_hint)).getText().toString());

        host.click("tv_bind_phone");
        host.type("et_phone", "13900000009");
        host.click("tv_sms_code_hint");
        // The code is read as the user reads the message: the last one the server recorded for
        // this number.
        host.type("et_sms_code", host.codeSentTo("13900000009"));
        host.click("btn_commit");

        assertTrue(host.top() instanceof SafetyActivity2);
        // 13900000009 is masked the same way, to 139****0009.
        assertEquals("139****0009", ((TextView) host.top().findViewById(R.id.tv_bind_phone_hint)).getText().toString());
    }
}
