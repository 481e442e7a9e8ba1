/*
 * Checks the resource update of the portal's web package against the stub server. setUp opens
 * mp_notice through PluginBridge, grants what the container asks for and points AppConfig at the
 * server. The test then checks, downloads and checks again through ResourceUpdateControllerImpl.
 * The callback stores what the controller reports in volatile fields, which the test polls with
 * PluginBridge.waitFor.
 */
package com.solvodor.miniprog.framework.bridge.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.solvodor.miniprog.PluginBridge;
import com.solvodor.miniprog.config2.AppConfig;
import com.solvodor.miniprog.framework.bridge.update.controller.ResourceUpdateControllerImpl;
import com.solvodor.miniprog.network.NetworkUtils2;

import org.apache.cordova.update.ResourceUpdateCallback;
import org.apache.cordova.update.entity.UpdateInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The portal's web resources go from an older package to the newer ones the portal server offers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceUpdateTest {
    private PluginBridge page;
    private Activity activity;
    /**
     * Set by the callback and read by the wait loop; volatile so that a value set on another
     * thread is seen.
     */
    private volatile UpdateInfo checked;
    private volatile Integer completed;
    private volatile String failure;
    private final ResourceUpdateCallback callback = new ResourceUpdateCallback() {
        @Override
        public void onCheckComplete(UpdateInfo state) {
            checked = state;
        }

        @Override
        public void onDownloadProgress(long total, long size, int action, int currentDownloadNum, int updateNum) {
        }

        @Override
        public void onDownloadComplete(int action) {
            completed = action;
        }

        @Override
        public void onFailure(String errMsg) {
            failure = errMsg;
        }

        @Override
        public void onMessage(String message) {
        }
    };

    @Before
    public void setUp() throws Exception {
        page = PluginBridge.open("mp_notice");
        page.allowPermissions(); // what the container asks for as it opens
        activity = page.container.get();
        // Update requests go to the stub server's "emm2" path.
        AppConfig.serverUrl = page.server.url() + "emm2";
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        // Robolectric's app package (target/resources.ap_) has no classes.dex: its CRC as a device has it
        NetworkUtils2.dexChecksum = "2371885214";
    }

    @After
    public void tearDown() {
        page.close();
    }

    @Test
    public void theResourcesGoFromTheOlderPackageToTheNewestOne() throws Exception {
        SharedPreferences zipInfo = activity.getSharedPreferences("ZipInfo", Context.MODE_PRIVATE);
        zipInfo.edit().putString("zip_version", "1.0").commit(); // the base package of hybrid.json
        ResourceUpdateControllerImpl controller = new ResourceUpdateControllerImpl();
        controller.checkUpdate(activity, false, true, "10001", callback);
        // Either callback ends the wait; failure is asserted first, so a failed check shows its
        // message instead of a null checked.
        PluginBridge.waitFor(() -> checked != null || failure != null);
        assertNull(failure);
        assertTrue(checked.isHasUpdate());
        // Two packages separate 1.0 from the newest, listed oldest first, so applying both in
        // order reaches 1.0.2.
        assertEquals(2, checked.getZipInfos().size());
        assertEquals("1.0.1", checked.getZipInfos().get(0).zipVersion);

        // The assertions follow without a wait, so downloadUpdate has finished and reported
        // completion by the time it returns.
        controller.downloadUpdate(checked);
        assertNull(failure);
        assertEquals(Integer.valueOf(2), completed);
        // The packages are unpacked into the app's "html5" directory under "unzip/www"; index.html
        // naming 1.0.2 shows the last package won, and guide.html and bridge.js show files from
        // both are there.
        File www = new File(activity.getDir("html5", Context.MODE_PRIVATE), "unzip/www");
        assertTrue(new String(Files.readAllBytes(new File(www, "index.html").toPath()), StandardCharsets.UTF_8).contains("1.0.2"));
        assertTrue(new File(www, "guide.html").isFile());
        assertTrue(new File(www, "bridge.js").isFile());
        // The stored version moves to the newest, and the portal's first page is recorded
        // alongside it.
        assertEquals("1.0.2", zipInfo.getString("zip_version", null));
        assertEquals("www/index.html", zipInfo.getString("firstPageName", null));

        // Cleared so that the wait below stops on the new check's answer, not the old one.
        checked = null;
        controller.checkUpdate(activity, false, true, "10001", callback);
        PluginBridge.waitFor(() -> checked != null || failure != null);
        // With 1.0.2 stored, the server offers nothing newer.
        assertFalse(checked.isHasUpdate());
    }
}
