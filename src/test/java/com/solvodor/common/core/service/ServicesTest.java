/*
 * Starts the portal app's main screens through PortalHost, signs in, and reads the stub server's
 * stored data to see what the background services sent. The application is loaded lazily, and each
 * test gets a fresh host from MainScreens.start, which tearDown stops.
 */
package com.solvodor.common.core.service;

import android.content.Context;

import com.google.gson.JsonObject;
import com.solvodor.portal.PortalApplication;
import com.solvodor.portal.view.ui.login.LoginActivity;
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
import static org.junit.Assert.assertTrue;

/** The services the main screen starts: the device's report and the session's heartbeat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ServicesTest {
    private PortalHost host;

    @Before
    public void setUp() throws Exception {
        host = MainScreens.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theCoreServiceReportsTheDevicesPositionAndApps() throws Exception {
        MainScreens.signedIn(host);
        JsonObject main = host.server.data("main");
        // The position and the app list arrive independently, so the test waits until the server
        // holds both for the device id before reading either.
        host.await(() -> main.getAsJsonObject("positions").has("dev-10001") && main.getAsJsonObject("installedApps").has("dev-10001"));
        JsonObject position = main.getAsJsonObject("positions").getAsJsonObject("dev-10001");
        // Coordinates are compared within 1e-6 to allow for double rounding.
        assertEquals(116.403963, position.get("longitude").getAsDouble(), 1e-6);
        assertEquals(39.915119, position.get("latitude").getAsDouble(), 1e-6);
        assertTrue(main.getAsJsonObject("installedApps").get("dev-10001").isJsonArray());
    }

    @Test
    public void theHeartbeatRenewsTheSessionAndSignsOutWhenTheServerEndedIt() throws Exception {
        MainScreens.signedIn(host);
        String token = token();
        // Waiting one HeartbeatService.PERIOD lets the heartbeat fire, after which the token
        // stored in the common preferences changes.
        host.wait(Duration.ofMillis(HeartbeatService.PERIOD));
        host.await(() -> !token().equals(token));
        JsonObject sessions = host.server.data("portal").getAsJsonObject("sessions");
        // The server now holds the new token and no longer the old one, so renewal replaces the
        // session rather than adding one.
        assertTrue(sessions.has(token()));
        assertTrue(!sessions.has(token));

        // The keys are copied to an array first, so the key set is not changed while it is being
        // iterated.
        for (String t : sessions.keySet().toArray(new String[0])) {
            sessions.remove(t);
        }
        // One more period brings a heartbeat that finds no session; the extra second gives the
        // sign-out time to bring LoginActivity to the top.
        host.wait(Duration.ofMillis(HeartbeatService.PERIOD));
        host.wait(Duration.ofSeconds(1));
        host.await(() -> host.top() instanceof LoginActivity);
    }

    private String token() {
        // The empty default lets a missing token compare unequal to any token the server issued.
        return host.app().getSharedPreferences("common", Context.MODE_PRIVATE).getString("MFPToken", "");
    }
}
