package com.solvodor.miniprog.framework.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvodor.miniprog.MiniProgram;
import com.solvodor.miniprog.PluginBridge;
import com.solvodor.miniprog.R;
import com.solvodor.miniprog.config.SdkConfig;
import com.solvodor.miniprog.ui.activity.container.ProgramSingleWindowActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The plug-ins a page calls through its container's bridge, one job each. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagePluginsTest {
    private PluginBridge page;
    private Activity container;

    @Before
    public void setUp() throws Exception {
        page = PluginBridge.open("mp_notice");
        container = page.container.get();
    }

    @After
    public void tearDown() {
        page.close();
    }

    @Test
    public void appPinsTheRunningMiniProgramToTheDesktopTellsTheVersionAndCloses() throws Exception {
        assertTrue(page.next(page.exec("NTAppPlugin", "linkToDesktop")).ok);
        assertEquals(SdkConfig.shortcutFeature + "mp_notice1",
                container.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getId());
        assertEquals("1.0.0", page.next(page.exec("NTAppPlugin", "getVersion")).json().getString("androidSDKVersion"));
        assertTrue(page.next(page.exec("NTAppPlugin", "close")).ok);
        assertTrue(container.isFinishing());
    }

    @Test
    public void cacheKeepsAPagesValuesUnderItsMiniProgramUntilCleared() throws Exception {
        assertTrue(page.next(page.exec("NTCachePlugin", "setStorage", new JSONObject("{\"key\":\"draft\",\"data\":\"报销单\"}"))).ok);
        PluginBridge.Result got = page.next(page.exec("NTCachePlugin", "getStorage", new JSONObject("{\"key\":\"draft\"}")));
        assertEquals("报销单", got.json().getString("data"));
        assertEquals("报销单", container.getSharedPreferences("miniprog-cachemp_notice", 0).getString("draft", null));

        assertTrue(page.next(page.exec("NTCachePlugin", "clearStorage")).ok);
        page.assertError("103", page.exec("NTCachePlugin", "getStorage", new JSONObject("{\"key\":\"draft\"}")));
        assertFalse(container.getSharedPreferences("miniprog-cachemp_notice", 0).contains("draft"));
    }

    @Test
    public void screenSetsTheWindowsBrightnessAndKeepsItOn() throws Exception {
        assertTrue(page.next(page.exec("NTScreenPlugin", "setScreenBrightness", new JSONObject("{\"brightness\":\"0.3\"}"))).ok);
        assertTrue(page.next(page.exec("NTScreenPlugin", "setKeepScreenOn", new JSONObject("{\"keepScreenOn\":\"true\"}"))).ok);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.3, page.next(page.exec("NTScreenPlugin", "getScreenBrightness")).json().getDouble("brightness"), 1e-6);
        assertTrue((container.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        assertTrue(page.next(page.exec("NTScreenPlugin", "setKeepScreenOn", new JSONObject("{\"keepScreenOn\":\"false\"}"))).ok);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void shakeAnswersWhenTheAccelerometerPassesTheThreshold() throws Exception {
        SensorManager sensors = (SensorManager) container.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        String watch = page.exec("NTShakePlugin", "watchShake");

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{3f, 9.8f, 1f}).build());
        assertNull(page.take(watch));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{18f, 9.8f, 1f}).build());
        assertTrue(page.next(watch).ok);

        // a new watch takes the old one's place; the window's end ends it
        String again = page.exec("NTShakePlugin", "watchShake");
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{18f, 9.8f, 1f}).build());
        assertTrue(page.next(again).ok);
        assertNull(page.take(watch));
        container.finish();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{18f, 9.8f, 1f}).build());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void shareOffersTheSheetAndSendsThePageToWeChat() throws Exception {
        MiniProgram.setShareKey("wx-portal", "weibo-portal");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WXAPIFactory.PACKAGE;
        wechat.versionCode = 0x21020001;
        shadowOf(container.getPackageManager()).installPackage(wechat);

        shadowOf(container).setCurrentFocus(page.running.getWebView()); // the page's share button was tapped
        assertTrue(page.next(page.exec("NTSharePlugin", "share",
                new JSONObject("{\"title\":\"公告\",\"content\":\"本周公告\",\"url\":\"http://127.0.0.1/notice\"}"))).ok);
        PopupWindow sheet = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.iv_wechat_friend).performClick();

        Intent sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXAPIFactory.SEND_ACTION, sent.getAction());
        assertEquals("公告", sent.getStringExtra("title"));
        assertEquals("http://127.0.0.1/notice", sent.getStringExtra("webpageUrl"));
        assertEquals(0, sent.getIntExtra("scene", -1));
        assertFalse(sheet.isShowing());
        assertEquals("wx-portal", sent.getStringExtra("appId"));
    }

    @Test
    public void systemInfoDescribesTheDevice() throws Exception {
        JSONObject info = page.next(page.exec("NTSystemPlugin", "getSystemInfo")).json();
        assertEquals("Android", info.getString("platform"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(container.getResources().getDisplayMetrics().widthPixels, info.getInt("screeWidth"));
    }

    @Test
    public void systemOpensAnotherMiniProgramOnceTheUserAllows() throws Exception {
        String jump = page.exec("NTSystemPlugin", "jumpMiniprog", new JSONObject("{\"appID\":\"mp_expense\"}"));
        PluginBridge.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.right_button) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("即将打开“差旅报销”小程序", ((TextView) ask.findViewById(R.id.content)).getText().toString());
        ask.findViewById(R.id.right_button).performClick();
        assertEquals("0", page.next(jump).json().getString("code"));
        assertEquals(ProgramSingleWindowActivity.class.getName(),
                shadowOf(container).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vibrateRunsTheVibrator() {
        assertTrue(page.next(page.exec("NTVibratePlugin", "vibrate")).ok);
        Vibrator vibrator = (Vibrator) container.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(3000, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void uiLaysTheMarkOverTheWindowAndTakesItAway() {
        assertTrue(page.next(page.exec("NTUiPlugin", "addMark")).ok);
        ShadowWindowManagerImpl windows = Shadow.extract(container.getWindowManager());
        int views = windows.getViews().size();
        assertTrue(page.next(page.exec("NTUiPlugin", "removeMark")).ok);
        assertEquals(views - 1, windows.getViews().size());
    }

    @Test
    public void aWrongArgumentOrActionEndsInThePluginsError() throws Exception {
        page.assertError("101", page.exec("NTCachePlugin", "setStorage"));
        page.assertError("101", page.exec("NTAppPlugin", "jumpNativeClass"));
        page.assertError("101", page.exec("NTSystemPlugin", "jumpMiniprog", new JSONObject("{\"appType\":\"1\"}")));
        page.assertError("102", page.exec("NTVibratePlugin", "stop"));
        page.assertError("102", page.exec("NTScreenPlugin", "setOrientation"));
    }
}
