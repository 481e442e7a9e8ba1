/*
 * Opens the forum light app as a signed-in user and calls its Cordova plug-ins through
 * HybridTestSupport.call, checking that each request carries the session of the login. The single
 * test chains a search, an upload, a download, a parameter read and an outside browser. Each
 * result feeds the next: the uploaded path is what gets downloaded, and the token from the
 * server's sessions is what the parameter and the browser URL must show.
 */
package com.solvodor.portal.view.ui.main;

import android.app.Activity;

import com.solvodor.common.config.Config;
import com.solvodor.hybrid.HybridTestSupport;
import com.solvodor.hybrid.HybridWebActivity;
import com.solvodor.portal.PortalApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import launcher.PortalHost;

import static com.solvodor.hybrid.HybridTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A light app opened from the home grid after a sign-in through the login screen: its plug-ins send the session. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LightAppSessionTest {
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
    public void theForumsPluginsSendTheSessionOfTheLogin() throws Exception {
        Activity app = MainScreens.forum(host);
        // Takes the first key of the server's sessions, which matches only while the login made
        // exactly one session.
        String token = host.server.data("portal").getAsJsonObject("sessions").keySet().iterator().next();

        // Searches for the keyword through NTHttReq; the answer carries the server's topics, and
        // the first title is compared.
        HybridTestSupport.Answer found = call(app, "NTHttReq", "commit", "txCtrl?txcode=forum001", "1", Config.host + "/lightapp1", "{\"keyword\":\"运动会\"}", "1");
        assertTrue(found.toString(), found.ok());
        assertEquals("年度运动会报名", new JSONObject(found.message).getJSONObject("data").getJSONArray("topics").getJSONObject(0).getString("title"));

        File file = new File(app.getFilesDir(), "纪要.txt");
        Files.write(file.toPath(), "会议纪要 第3版".getBytes(StandardCharsets.UTF_8));
        // Uploads to the second of Config.ADDRESSES; the answer gives the server-side path that
        // the download then uses.
        HybridTestSupport.Answer up = call(app, "NTFilePlugin", "fileUpload", "[\"" + file.getPath() + "\"]", Config.ADDRESSES[1], "txCtrl?txcode=fupload", "0");
        assertTrue(up.toString(), up.ok());
        String path = new JSONObject(up.message).getJSONObject("data").getJSONArray("files").getJSONObject(0).getString("path");
        HybridTestSupport.Answer down = call(app, "NTFilePlugin", "fileDownload", path, Config.host, "copy.txt");
        assertTrue(down.toString(), down.ok());
        // down.message is the saved file's path, and its content must match what was written, so
        // the round trip kept the UTF-8 bytes.
        assertEquals("会议纪要 第3版", new String(Files.readAllBytes(new File(down.message).toPath()), StandardCharsets.UTF_8));

        // The MFPToken parameter handed to pages equals the session token.
        assertEquals(token, call(app, "NTParameter", "getValue", "MFPToken").message);
        assertTrue(call(app, "NTCallBrowserPlugin", "showWebOutView", "http://127.0.0.1:9/out.html", 1, "外部", "返回", "1").ok());
        host.await(() -> host.top() instanceof HybridWebActivity);
        // Opening the outside page appends the account and the token as query parameters; only the
        // started activity's url extra is checked, not whether the page loads.
        assertEquals("http://127.0.0.1:9/out.html?userAccount=zhangsan&MFPToken=" + token, host.top().getIntent().getStringExtra("url"));
    }
}
