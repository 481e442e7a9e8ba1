/*
 * Drives the SDK end to end under Robolectric: each test sets it up against a local stub server
 * the way a portal would, starts mini-programs from a bare host activity, and checks the
 * container, its web view, dialogs, shortcuts and stored lists. open builds the container from the
 * very intent MiniProgram.start asked for. waitForRunning and waitFor then step the main looper
 * until the asynchronous loading settles. Those static waiting helpers are shared with
 * PluginBridge, so the plug-in tests wait the same way.
 */
package com.solvodor.miniprog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.config.SdkConfig;
import com.solvodor.miniprog.helper.CollectionStore;
import com.solvodor.miniprog.helper.ContainerManagerReset;
import com.solvodor.miniprog.helper.RecentAppManager;
import com.solvodor.miniprog.hostFramework.impl.DefaultAppInvoker;
import com.solvodor.miniprog.ui.activity.container.ProgramSingleWindowActivity;
import com.solvodor.miniprog.ui.fragment.RunningFragment;
import com.solvodor.miniprog.util.ToastUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiniProgramTest {
    private StubServer server;
    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // A fresh stub server per test; its url() is the prefix of every SDK address set below, so
        // loading goes to this server only.
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ContainerManagerReset.reset();
        // as the portal's application sets the SDK up
        MiniProgram.init(app);
        // The base address ends with a slash, which setSDKUrl requires; the first test shows an
        // address without one refused.
        MiniProgram.setSDKUrl(server.url() + "miniprogsve/", "http://127.0.0.1/share.jsp?", "http://127.0.0.1/qr?MINIPROGJUMP=MP&");
        MiniProgram.setAppId("com.solvodor.portal");
        MiniProgram.setAppInvoker(new DefaultAppInvoker());
        // A bare activity stands for the portal screen: MiniProgram.start is called on it, and its
        // shadow records the intents it starts instead of launching them.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed or not, so the next setUp starts with its own SDK setup
        // and server.
        MiniProgram.stop();
        server.stop();
    }

    @Test
    public void initBuildsTheToastFromItsLayoutAndSdkUrlRefusesABadAddress() {
        // Resolving the layout under its own name shows the SDK's resources are merged into the R
        // the test sees.
        assertEquals("minisdk_toast", app.getResources().getResourceEntryName(R.layout.minisdk_toast));
        ToastUtil.show("已保存");
        // ToastUtil.toast holds the last toast shown; finding the text in the layout's R.id.text
        // shows the custom layout was used rather than a default toast.
        assertEquals("已保存", ((TextView) ToastUtil.toast.getView().findViewById(R.id.text)).getText().toString());
        // An address without the trailing slash must throw "Bad baseUrl", and the assertion after
        // the catch shows the refused call leaves SdkConfig.baseUrl at the value setUp gave it.
        try {
            MiniProgram.setSDKUrl(server.url() + "miniprogsve", null, null);
            fail("a base address without a final slash is refused");
        } catch (RuntimeException e) {
            assertEquals("Bad baseUrl", e.getMessage());
        }
        assertEquals(server.url() + "miniprogsve/", SdkConfig.baseUrl);
    }

    @Test
    public void startLoadsTheMiniProgramPackageIntoTheWebView() {
        // The app id travels inside business_param as the query text "appid=...".
        ActivityController<ProgramSingleWindowActivity> container = open("appid=mp_notice");
        RunningFragment running = waitForRunning(container.get());
        // The package is unpacked into the app's "minsdk" directory under "mp_notice1", the same
        // name the shortcut id uses below; the bridge script sits beside it in "bridge".
        File page = new File(app.getDir("minsdk", 0), "mp_notice1/www/index.html");
        assertTrue(page.isFile());
        assertTrue(new File(app.getDir("minsdk", 0), "bridge/cordova.js").isFile());
        // The web view must have loaded the unpacked file by file URL, not a page on the server.
        assertEquals("file://" + page.getPath(), shadowOf((WebView) running.getWebView()).getLastLoadedUrl());
        // The name comes from the stub server's description of mp_notice.
        assertEquals("公告栏", running.getAppBean().getAppName());
        container.destroy();
    }

    @Test
    public void anUnknownMiniProgramEndsInTheNetworkErrorAndCloses() {
        // The stub server has no mp_none, so loading ends in the network-failure dialog instead of
        // a running page.
        ActivityController<ProgramSingleWindowActivity> container = open("appid=mp_none");
        // The dialog only appears after the failed request, so the looper is stepped until it
        // exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("网络通讯失败", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.right_button).performClick();
        // Pressing the right button must lead the container to finish; the wait allows that to
        // happen through the looper.
        waitFor(() -> container.get().isFinishing());
    }

    @Test
    public void startWithoutAMiniProgramOpensTheList() {
        // Both a null map and, below, a business_param without an appid open the full list instead
        // of a container.
        MiniProgram.start(host, null);
        assertEquals("com.solvodor.miniprog.ui.activity.WholeListActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        HashMap<String, Object> params = new HashMap<>();
        params.put("business_param", "app_type=1");
        // getNextStartedActivity removes the intent it returns, so this second assertion sees only
        // the second start.
        MiniProgram.start(host, params);
        assertEquals("com.solvodor.miniprog.ui.activity.WholeListActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingAndReopeningKeepsTheRecentListAndTheCollection() {
        ActivityController<ProgramSingleWindowActivity> container = open("appid=mp_notice");
        RunningFragment running = waitForRunning(container.get());
        clickInMoreMenu(running, R.id.minisdk_dialog_add);
        // The close button finishes the container at once, which is why the next line checks
        // without waiting.
        running.getView().findViewById(R.id.close).performClick();
        assertTrue(container.get().isFinishing());
        container.destroy();
        // stop followed by init stands for restarting the SDK, so the recent list and the
        // collection read below must outlive it.
        MiniProgram.stop();
        MiniProgram.init(app);

        List<AppBean> recent = RecentAppManager.getRecentApps();
        // Opening mp_notice once leaves exactly one recent entry, carrying the id and name from
        // the stub server.
        assertEquals(1, recent.size());
        assertEquals("mp_notice", recent.get(0).getAppId());
        assertEquals("公告栏", recent.get(0).getAppName());
        assertTrue(CollectionStore.isCollected(recent.get(0)));
    }

    @Test
    public void theMoreMenuRequestsADesktopShortcut() {
        RunningFragment running = waitForRunning(open("appid=mp_notice").get());
        clickInMoreMenu(running, R.id.minisdk_dialog_kuaijie);
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The id is SdkConfig.shortcutFeature followed by "mp_notice1"; the intent's data URI
        // reopens the program by appid with app_type 1.
        assertEquals(SdkConfig.shortcutFeature + "mp_notice1", pinned.get(0).getId());
        assertEquals("公告栏", pinned.get(0).getShortLabel().toString());
        assertEquals("miniprog://com.solvodor.miniprog/?appid=mp_notice&app_type=1",
                pinned.get(0).getIntent().getDataString());
    }

    /**
     * The more button opens a dialog, and the item is looked up in the latest dialog, so no other
     * dialog may open between the two clicks.
     */
    private static void clickInMoreMenu(RunningFragment running, int item) {
        running.getView().findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    /**
     * Robolectric records started activities instead of launching them, so the container is built
     * here from the intent the SDK asked for.
     */
    private ActivityController<ProgramSingleWindowActivity> open(String businessParam) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("business_param", businessParam);
        MiniProgram.start(host, params);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ProgramSingleWindowActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ProgramSingleWindowActivity.class, intent).setup();
    }

    static RunningFragment waitForRunning(Activity container) {
        // The && chain is checked left to right, so the web view and its URL are only read once
        // the fragment exists; the page is ready only when a URL has been loaded.
        waitFor(() -> running(container) != null && running(container).getWebView() != null
                && shadowOf((WebView) running(container).getWebView()).getLastLoadedUrl() != null);
        return running(container);
    }

    /**
     * Returns the first RunningFragment that has a view; fragments without one are skipped, so
     * null means no page is up yet.
     */
    private static RunningFragment running(Activity container) {
        for (Object f : ((android.support.v4.app.FragmentActivity) container).getSupportFragmentManager().getFragments()) {
            if (f instanceof RunningFragment && ((RunningFragment) f).getView() != null) {
                return (RunningFragment) f;
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier done) {
        // The limit is 15 seconds of real time; passing it fails the test with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each turn moves the main looper's clock 50 ms and runs whatever is due, so posted
            // and delayed UI work happens; the 20 ms real sleep gives threads off the looper time
            // to answer.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
