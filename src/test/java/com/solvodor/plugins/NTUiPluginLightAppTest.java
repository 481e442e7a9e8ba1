/*
 * Runs NTUiPlugin inside the full portal application. MainScreens.start brings up a PortalHost,
 * and forum opens the forum light app from the home grid. Each test executes a plugin action on
 * that page's Cordova web view and then steers the host through the screens and permission prompt
 * that follow. LazyApplication ON makes Robolectric create PortalApplication only when it is first
 * used. Answers are read back by the callback id that exec returns, and the host is stopped after
 * each test.
 */
package com.solvodor.plugins;

import com.solvodor.hybrid.HybridActivity;
import com.solvodor.hybrid.HybridTestSupport;
import com.solvodor.plugins.camera.WUHANCameraActivity3;
import com.solvodor.plugins.live.LiveActivity;
import com.solvodor.portal.PortalApplication;
import com.solvodor.portal.view.ui.main.MainScreens;

import org.apache.cordova.CordovaWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import launcher.PortalHost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** NTUiPlugin asked by the page of a light app that the user opens from the home grid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NTUiPluginLightAppTest {
    private PortalHost host;

    @Before
    public void setUp() throws Exception {
        host = MainScreens.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The forum's page, opened from the home grid (the device reports it loaded). */
    private CordovaWebView forum() throws Exception {
        return HybridTestSupport.webView(MainScreens.forum(host));
    }

    @Test
    public void backFromTheLiveScreenAnswersThePageWithAnError() throws Exception {
        CordovaWebView web = forum();
        // The callback id is kept so that the page's answer can be fetched after the live screen
        // has closed.
        String id = HybridTestSupport.exec(web, "NTUiPlugin", "xylinkNemo");
        host.await(() -> host.top() instanceof LiveActivity);
        // Going back from the live screen returns to the hybrid page and answers the pending call
        // with a failure.
        host.back();
        assertTrue(host.top() instanceof HybridActivity);
        assertFalse(HybridTestSupport.answer(web, id).ok());
    }

    @Test
    public void afterAllowTheIdCardCameraOpensAndThePageGetsItsPhoto() throws Exception {
        CordovaWebView web = forum();
        String id = HybridTestSupport.exec(web, "NTUiPlugin", "wuhanNeedIDCard");
        // settle runs before allow so that the host's pending work, including the permission
        // prompt, is done before the prompt is answered.
        host.settle();
        host.allow();
        host.await(() -> host.top() instanceof WUHANCameraActivity3);
        host.click("btn_capture");
        HybridTestSupport.Answer photo = HybridTestSupport.answer(web, id);
        // The photo comes back in the message. A message longer than 100 characters shows that
        // more than a short text was returned.
        assertTrue(photo.ok() && photo.message.length() > 100);
    }

    @Test
    public void aDenialShowsThePluginsDialog() throws Exception {
        CordovaWebView web = forum();
        HybridTestSupport.exec(web, "NTUiPlugin", "wuhanNeedIDCard");
        host.settle();
        host.deny();
        // After the denial the plugin's own dialog text is on screen, and host.screen() exposes
        // it.
        assertTrue(host.screen().contains("当前应用缺少必要权限"));
    }
}
