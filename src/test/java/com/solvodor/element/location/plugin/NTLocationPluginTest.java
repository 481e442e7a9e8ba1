/*
 * Checks NTLocationPlugin's getLocation with Baidu's LocationClient fixed at Tiananmen. The
 * argument "1" asks for WGS-84 and "0" for Baidu's coordinates unchanged; both come back as
 * lat/lon strings in a JSON message. setUp clears LocationSession.instance so a session from an
 * earlier test cannot answer. tearDown resets the run location so a null fix does not carry into
 * later tests.
 */
package com.solvodor.element.location.plugin;

import android.Manifest;
import android.app.Application;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.solvodor.element.location.LocationSession;
import com.solvodor.hybrid.HybridTestSupport;
import com.solvodor.hybrid.HybridWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static com.solvodor.element.ElementTestSupport.grant;
import static com.solvodor.hybrid.HybridTestSupport.call;
import static com.solvodor.hybrid.HybridTestSupport.exec;
import static com.solvodor.hybrid.HybridTestSupport.poll;
import static com.solvodor.hybrid.HybridTestSupport.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page asks where the device is: Baidu's fix, as it is or turned into WGS-84. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NTLocationPluginTest {
    /**
     * The bd09ll point that LocationClient reports throughout these tests.
     */
    private static final LatLng TIANANMEN = new LatLng(39.915119, 116.403963);
    private StubServer server;
    private HybridWebActivity page;

    @Before
    public void setUp() throws Exception {
        server = HybridTestSupport.start();
        page = HybridTestSupport.openPage(server.url() + "lightapp1/forum/index.html");
        LocationSession.instance = null;
        LocationClient.setRunLocation(TIANANMEN);
    }

    @After
    public void tearDown() {
        LocationClient.setRunLocation(TIANANMEN);
        HybridTestSupport.closeAll();
        server.stop();
    }

    @Test
    public void theFixComesInWgs84OrAsBaiduGivesIt() throws Exception {
        grant(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        HybridTestSupport.Answer answer = call(page, "NTLocationPlugin", "getLocation", "1");
        assertTrue(answer.ok());
        // Tiananmen in WGS-84 (Baidu's bd09ll to GCJ-02, then GCJ-02's offset taken off)
        JSONObject wgs = new JSONObject(answer.message);
        // The WGS-84 point lies about 0.007744° south (39.915119 - 39.907375) and 0.012614° west
        // (116.403963 - 116.391349) of the Baidu one. A tolerance of 2e-5° in latitude is about 2
        // m.
        assertEquals(39.907375, Double.parseDouble(wgs.getString("lat")), 2e-5);
        assertEquals(116.391349, Double.parseDouble(wgs.getString("lon")), 2e-5);

        JSONObject baidu = new JSONObject(call(page, "NTLocationPlugin", "getLocation", "0").message);
        // Unconverted, the strings match the run location digit for digit.
        assertEquals("39.915119", baidu.getString("lat"));
        assertEquals("116.403963", baidu.getString("lon"));
        // Once it has answered, the session holds no client.
        assertNull(LocationSession.instance.locationClient);
    }

    @Test
    public void noPermissionOrNoFix() throws Exception {
        // exec returns a callback id without waiting. Without the permissions, the plugin requests
        // both and leaves the call unanswered, so poll finds nothing.
        String waiting = exec(webView(page), "NTLocationPlugin", "getLocation", "1");
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(page).getLastRequestedPermission().requestedPermissions);
        assertNull(poll(webView(page), waiting));

        grant(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        // With no run location, the client gives no fix and the plugin answers with its failure
        // message.
        LocationClient.setRunLocation(null);
        HybridTestSupport.Answer failed = call(page, "NTLocationPlugin", "getLocation", "1");
        assertFalse(failed.ok());
        assertEquals("定位失败", failed.message);
    }
}
