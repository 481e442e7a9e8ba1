package com.solvodor.hybrid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solvodor.common.database.DBManager;
import com.solvodor.common.models.LightApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

import static com.solvodor.common.CommonTestSupport.await;
import static com.solvodor.hybrid.HybridTestSupport.addLightApp;
import static com.solvodor.hybrid.HybridTestSupport.call;
import static com.solvodor.hybrid.HybridTestSupport.launcher;
import static com.solvodor.hybrid.HybridTestSupport.loadedUrl;
import static com.solvodor.hybrid.HybridTestSupport.open;
import static com.solvodor.hybrid.HybridTestSupport.openLightApp;
import static com.solvodor.hybrid.HybridTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HybridActivityTest {
    private StubServer server;
    private Activity launcher;

    @Before
    public void setUp() throws Exception {
        server = HybridTestSupport.start();
        launcher = launcher();
    }

    @After
    public void tearDown() {
        HybridTestSupport.closeAll();
        server.stop();
    }

    private static File appDir(Context context, String id) {
        return new File(context.getDir("html5", Context.MODE_PRIVATE), "unzip/" + id);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void lightAppUpdatesItsPackagesThenLoadsAndLeavesThroughItsPage() throws Exception {
        addLightApp("la-forum", "");

        BaseHybridActivity activity = openLightApp(launcher, "la-forum", "");

        File dir = appDir(activity, "la-forum");
        assertEquals("file:///" + dir + "/www/index.html", loadedUrl(activity));
        // the base package 1.0, then the 1.1 package over it, and Cordova's script beside the page
        assertTrue(read(new File(dir, "www/index.html")).contains("论坛 1.1"));
        assertTrue(new File(dir, "www/js/forum.js").exists());
        assertTrue(new File(dir, "www/post.html").exists());
        assertTrue(new File(dir, "www/cordova.js").length() > 0);
        LightApp app = DBManager.getInstance().searchLightAppById("la-forum");
        assertEquals("1.1", app.getZip_version());
        assertEquals("www/index.html", app.getIndex_page());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_web_view).getVisibility());

        // back goes to the page's goBack(), which leaves through Cordova's app.exitApp
        activity.onBackPressed();
        assertEquals("javascript:goBack()", loadedUrl(activity));
        assertFalse(activity.isFinishing());
        assertTrue(call(activity, "CoreAndroid", "exitApp").ok());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachLightAppGetsAWindowUntilTheSlotsRunOut() throws Exception {
        addLightApp("la-forum", "1.1");
        HybridActivityJumpUtils.startActivity(launcher, "la-forum", "");
        Intent first = started(launcher);
        assertEquals(HybridActivity.class.getName(), first.getComponent().getClassName());
        ActivityController<HybridActivity> forum = Robolectric.buildActivity(HybridActivity.class, first).setup();
        String[] others = {"la-data", "la-map"};
        Class<?>[] slots = {HybridActivity1.class, HybridActivity2.class};
        for (int i = 0; i < others.length; i++) {
            HybridActivityJumpUtils.startActivity(launcher, others[i], "");
            Intent intent = started(launcher);
            assertEquals(slots[i].getName(), intent.getComponent().getClassName());
            open(intent);
        }
        // the same app again comes back to its window
        HybridActivityJumpUtils.startActivity(launcher, "la-data", "post.html");
        assertEquals(HybridActivity1.class.getName(), started(launcher).getComponent().getClassName());
        // all slots taken: the first window is given up for the new app
        HybridActivityJumpUtils.startActivity(launcher, "la-news", "");
        Intent news = started(launcher);
        assertEquals(HybridActivity.class.getName(), news.getComponent().getClassName());
        assertTrue(forum.get().isFinishing());
        BaseHybridActivity newsWindow = open(news);
        forum.pause().stop().destroy();
        // the given-up window's end leaves its slot to the new app: the slots are still all taken
        HybridActivityJumpUtils.startActivity(launcher, "la-mail", "");
        assertTrue(newsWindow.isFinishing());
    }

    @Test
    public void aMessageOpensThatPageOfTheRunningApp() throws Exception {
        addLightApp("la-forum", "");
        BaseHybridActivity activity = openLightApp(launcher, "la-forum", "");
        String index = loadedUrl(activity);

        HybridTestSupport.newIntent(activity, new Intent().putExtra("message", "post.html"));
        assertEquals(index.replace("index.html", "post.html"), loadedUrl(activity));
        // a page outside the app's folder is not loaded
        HybridTestSupport.newIntent(activity, new Intent().putExtra("message", "../../la-other/www/index.html"));
        assertEquals(index, loadedUrl(activity));
    }

    @Test
    public void pageOpensByUrlWithTheSessionAndBackWalksItsHistory() throws Exception {
        String url = server.url() + "lightapp1/forum/index.html";
        HybridActivityJumpUtils.startWebActivity(launcher, url, "论坛", "la-forum");
        HybridWebActivity activity = open(started(launcher));

        String token = activity.getSharedPreferences("common", Context.MODE_PRIVATE).getString("MFPToken", "");
        assertFalse(token.isEmpty());
        // the account comes from SharedPreferenceSecure, which has no keystore here
        assertTrue(loadedUrl(activity).startsWith(url + "?MFPToken=" + token + "&userAccount="));
        // once loaded, the page's title (the stand-in's web view has none and gives its URL, as a device does)
        assertEquals(HybridTestSupport.systemWebView(activity).getTitle(), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        shadowOf(HybridTestSupport.systemWebView(activity)).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(HybridTestSupport.systemWebView(activity)).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(HybridTestSupport.systemWebView(activity)).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // the host destroys it; its web view, destroyed too, reports nothing more
        HybridTestSupport.closeAll();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void wrongInputOpensNothingOrShowsTheError() throws Exception {
        HybridActivityJumpUtils.startActivity(launcher, "", "");
        HybridActivityJumpUtils.startWebActivity(launcher, "", "空");
        assertNull(started(launcher));
        assertTrue(open(new Intent(launcher, HybridWebActivity.class)).isFinishing());

        // a light app the app list doesn't hold, and one the server doesn't know
        addLightApp("la-gone", "");
        String[][] cases = {{"la-unlisted", "未找到相关信息"}, {"la-gone", "轻应用不存在"}};
        for (String[] c : cases) {
            HybridActivityJumpUtils.startActivity(launcher, c[0], "");
            BaseHybridActivity activity = open(started(launcher));
            await(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_error_hint).getVisibility());
            assertNull(loadedUrl(activity));
        }
    }
}
