/*
 * Shared steps for the main-screen tests. start gives a host with the hybrid container's statics
 * cleared, signedIn logs in and passes the screens that come first, and forum goes on to open the
 * forum light app. shown must follow a sign-in because it waits for the ad screen first. It is
 * also reused after a relaunch, where the login is automatic.
 */
package com.solvodor.portal.view.ui.main;

import android.app.Activity;

import com.solvodor.hybrid.HybridActivity;
import com.solvodor.hybrid.HybridActivityJumpUtils;
import com.solvodor.hybrid.HybridTestSupport;

import org.apache.cordova.update.ResourceDownloadManager;
import org.apache.cordova.update.utils.NTOkHttpClient;
import org.robolectric.util.ReflectionHelpers;

import launcher.PortalHost;

/** The main screen as a signed-in user reaches it, for the main screen's tests. */
public final class MainScreens {
    private MainScreens() {
    }

    /** A host whose app statics of the hybrid container start afresh (they outlive a test). */
    public static PortalHost start() throws Exception {
        PortalHost host = PortalHost.start();
        // These statics stay in the JVM from one test to the next, so clearing them keeps this
        // host from using a client, interceptor, download manager or last jump time left by an
        // earlier test.
        ReflectionHelpers.setStaticField(NTOkHttpClient.class, "client", null);
        ReflectionHelpers.setStaticField(NTOkHttpClient.class, "interceptor", null);
        ReflectionHelpers.setStaticField(ResourceDownloadManager.class, "instance", null);
        ReflectionHelpers.setStaticField(HybridActivityJumpUtils.class, "lastTime", 0L);
        return host;
    }

    /** zhangsan signed in, on the main screen ({@link #shown}). */
    public static MainActivity signedIn(PortalHost host) throws Exception {
        host.loggedIn("zhangsan", "Passw0rd!");
        return shown(host);
    }

    /**
     * The main screen after a sign-in: the ad the server gives comes over it and is closed, then
     * the update picture and the hint about the login methods.
     */
    public static MainActivity shown(PortalHost host) {
        host.await(() -> host.top() instanceof AdActivity);
        // Closes the ad, then on the main screen cancels the update picture and closes the
        // login-methods hint, in the order they appear.
        host.click("iv_back");
        host.await(() -> host.top() instanceof MainActivity);
        host.click("取消");
        host.click("关闭");
        return (MainActivity) host.top();
    }

    /** zhangsan signed in, the forum opened from the home grid, its page (updated first) loaded. */
    public static Activity forum(PortalHost host) throws Exception {
        signedIn(host);
        host.click("论坛");
        // Waits for both the container and a file: URL, so the page is the updated local copy
        // rather than any earlier load.
        host.await(() -> host.top() instanceof HybridActivity && String.valueOf(HybridTestSupport.loadedUrl(host.top())).startsWith("file:"));
        return host.top();
    }
}
