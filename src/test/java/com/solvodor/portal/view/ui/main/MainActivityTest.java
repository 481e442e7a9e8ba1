/*
 * Checks MainActivity after sign-in: its five bottom tabs, each a fragment tagged with its menu
 * item's id, the narrower tabs for a user who isn't an employee, the ad screen the server
 * supplies, and the focus tab's hybrid page. shown and tabs read the fragment manager directly and
 * assert that only the selected tab's fragment is visible and all others are hidden. The ad and
 * focus tests follow what the app writes to the host's server and the files it saves on disk.
 */
package com.solvodor.portal.view.ui.main;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.solvodor.hybrid.HybridTestSupport;
import com.solvodor.miniprog.ui.fragment.WholeListFragment;
import com.solvodor.plugins.camera.SociCameraActivity;
import com.solvodor.portal.PortalApplication;
import com.solvodor.portal.R;
import com.solvodor.portal.view.ui.contacts.ContactsFragment;
import com.solvodor.portal.view.ui.focus.FocusFragment;
import com.solvodor.portal.view.ui.my.MyFragment;

import org.apache.cordova.CordovaWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import launcher.PortalHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its tabs, the ad the server gives, and the focus tab's page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainActivityTest {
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
    public void theMainScreenShowsTheHomeTabAndTheBottomBarSwitchesTabs() throws Exception {
        MainActivity main = MainScreens.signedIn(host);
        assertTrue(shown(main, R.id.i_menu_home) instanceof MainFragment_20221114);

        host.click("i_menu_miniprog");
        host.allow();
        assertTrue(shown(main, R.id.i_menu_miniprog) instanceof WholeListFragment);
        host.click("i_menu_contact");
        assertTrue(shown(main, R.id.i_menu_contact) instanceof ContactsFragment);
        host.click("i_menu_community");
        assertTrue(shown(main, R.id.i_menu_community) instanceof FocusFragment);
        host.click("i_menu_my");
        assertTrue(shown(main, R.id.i_menu_my) instanceof MyFragment);
        host.click("i_menu_home");
        assertTrue(shown(main, R.id.i_menu_home) instanceof MainFragment_20221114);
        // Exactly five numerically tagged fragments remain after visiting every tab, so switching
        // reuses each tab's fragment instead of adding new ones.
        assertEquals(5, tabs(main).size());
    }

    @Test
    public void aUserWhoIsNoEmployeeKeepsToTheTabsOpenToAll() throws Exception {
        host.loggedIn("lisi", "Lisi#2024");
        // Passes the ad by hand and stops at MainActivity, without the further dialogs that
        // MainScreens.shown closes.
        host.await(() -> host.top() instanceof AdActivity);
        host.click("iv_back");
        host.await(() -> host.top() instanceof MainActivity);
        MainActivity main = (MainActivity) host.top();

        host.click("i_menu_contact");
        // The contacts tab is refused with a no-permission toast, and home stays the shown tab.
        assertTrue(host.screen().contains("(toast) 没有权限"));
        assertTrue(shown(main, R.id.i_menu_home) instanceof MainFragment_20221114);
        host.click("i_menu_my");
        assertTrue(shown(main, R.id.i_menu_my) instanceof MyFragment);
    }

    @Test
    public void theAdTheServerGivesIsShownAndDontShowAgainIsSent() throws Exception {
        host.loggedIn("zhangsan", "Passw0rd!");
        host.await(() -> host.top() instanceof AdActivity);
        String shown = shadowOf((WebView) host.top().findViewById(R.id.web_banner)).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith("javascript:show('file://") && shown.endsWith("ad_0501.png')"));
        // Cuts the file path out of the javascript:show call: it starts after the prefix and ends
        // before the closing quote and parenthesis, the last 2 characters.
        File ad = new File(shown.substring("javascript:show('file://".length(), shown.length() - 2));
        assertTrue(new String(Files.readAllBytes(ad.toPath()), StandardCharsets.ISO_8859_1).startsWith("\u0089PNG"));

        host.click("iv_nomore");
        host.click("iv_back");
        JsonObject states = host.server.data("main").getAsJsonObject("userStates");
        // Don't show again, then closing, sends the choice; the server records it under the user's
        // noMore object at key "2".
        host.await(() -> states.getAsJsonObject("zhangsan").getAsJsonObject("noMore").has("2"));

        host.relaunch();
        host.click("忽略");
        host.await(() -> host.screen().contains("img_update_info"));
        assertTrue(host.top() instanceof MainActivity);
        // On the next launch the main screen comes up with the update picture and no AdActivity is
        // started, so the choice held.
        assertFalse(host.startedOutside("AdActivity"));
    }

    @Test
    public void theFocusTabLoadsItsUpdatedPageAndTakesBackAndResultsFromTheMainScreen() throws Exception {
        MainActivity main = MainScreens.signedIn(host);
        host.click("i_menu_community");
        // Until the page loads, loadedUrl may be null; String.valueOf turns it into "null" so
        // startsWith doesn't throw.
        host.await(() -> String.valueOf(HybridTestSupport.loadedUrl(main)).startsWith("file:"));
        String page = HybridTestSupport.loadedUrl(main);
        assertTrue(page, page.endsWith("/unzip/la-forum/www/index.html"));
        // The loaded file is the unzipped forum page and carries the newer version's text, so the
        // update was applied before loading.
        assertTrue(new String(Files.readAllBytes(new File(page.substring("file://".length())).toPath()), StandardCharsets.UTF_8).contains("论坛 1.1"));

        // back goes to the page once the tab, shown again, has told the main screen
        host.click("i_menu_home");
        host.click("i_menu_community");
        host.back();
        // Back is passed to the page as goBack instead of finishing the main screen.
        assertEquals("javascript:goBack()", HybridTestSupport.loadedUrl(main));
        assertTrue(host.top() == main && !main.isFinishing());

        CordovaWebView web = HybridTestSupport.webView(main);
        // The page's plug-in call opens the camera, and after the capture the call's id gets a
        // successful answer.
        String id = HybridTestSupport.exec(web, "NTUiPlugin", "openCameraWitness");
        host.await(() -> host.top() instanceof SociCameraActivity);
        host.click("btn_capture");
        host.await(() -> host.top() == main);
        assertTrue(HybridTestSupport.answer(web, id).ok());
    }

    /** The tab's fragment, shown, and the other tabs' hidden. */
    private static Fragment shown(MainActivity main, int tab) {
        // Tabs are tagged with String.valueOf of their menu id, so the lookup builds the same tag.
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab));
        assertNotNull(shown);
        for (Fragment f : tabs(main)) {
            // For each tab fragment, hidden must equal "is not the shown one"; the tag serves as
            // the failure message.
            assertEquals(f.getTag(), f != shown, f.isHidden());
        }
        return shown;
    }

    /** The tabs' fragments: those tagged with their menu item's id. */
    private static List<Fragment> tabs(MainActivity main) {
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only all-digit tags count; String.valueOf turns a null tag into "null", which
            // doesn't match, so untagged fragments are skipped.
            if (String.valueOf(f.getTag()).matches("\\d+")) {
                tabs.add(f);
            }
        }
        return tabs;
    }
}
