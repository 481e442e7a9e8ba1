/*
 * Checks the home tab of MainActivity: its sections built from the host's server data, and what a
 * grid app, a banner and the latest message open. Most checks look for a label wrapped in quotes
 * inside host.screen, so the label must appear as a whole string. Banner pages are found by their
 * left edge, not by child index. Before a second app is opened, the static lastTime in
 * HybridActivityJumpUtils is reset by reflection, as MainScreens.start does for each host.
 */
package com.solvodor.portal.view.ui.main;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvodor.hybrid.HybridActivity;
import com.solvodor.hybrid.HybridActivityJumpUtils;
import com.solvodor.hybrid.HybridWebActivity;
import com.solvodor.portal.PortalApplication;
import com.solvodor.portal.R;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import launcher.PortalHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The home tab: its sections from the server, and what its apps and banners open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainFragmentTest {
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
    public void bannersTheAppGridDutyAndAnnouncementsLoadFromTheServer() throws Exception {
        MainActivity main = MainScreens.signedIn(host);
        String screen = host.screen();
        for (String shown : new String[]{"论坛", "新闻资讯", "流程审批", "更多", "关于开展年度安全检查的通知"}) {
            // With the quotes, a longer text that merely contains the label doesn't pass.
            assertTrue(shown + "\n" + screen, screen.contains("\"" + shown + "\""));
        }
        RecyclerView list = main.findViewById(R.id.rv_main);
        // The Banner's first child is taken as its ViewPager; two pages means the two banners the
        // server gives.
        ViewPager pages = (ViewPager) banner(list).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());

        // Scrolls to the last section so the lower sections are laid out before the screen is
        // read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle();
        screen = host.screen();
        for (String shown : new String[]{"张三", "值班经理", "08:00-08:00", "+1天", "李四", "赵六", "信息科技部"}) {
            assertTrue(shown + "\n" + screen, screen.contains("\"" + shown + "\""));
        }
    }

    @Test
    public void aGridAppOpensInTheHybridContainerOrAsAWebPage() throws Exception {
        MainScreens.signedIn(host);
        host.click("论坛");
        host.await(() -> host.top() instanceof HybridActivity);
        assertEquals("la-forum", host.top().getIntent().getStringExtra("lightAppId"));
        JsonObject main = host.server.data("main");
        // The server must log exactly one open and at least one click; the last click names the
        // forum, and the user's read list includes it.
        host.await(() -> main.getAsJsonArray("opened").size() == 1 && main.getAsJsonArray("clicks").size() > 0);
        JsonObject click = last(main.getAsJsonArray("clicks"));
        assertEquals("la-forum", click.get("light_app_id").getAsString());
        assertTrue(main.getAsJsonObject("userStates").getAsJsonObject("zhangsan").getAsJsonArray("read").toString().contains("la-forum"));

        host.relaunch();
        host.click("忽略");
        MainScreens.shown(host);
        // Resets the static lastTime, which outlives the relaunch, before opening the second app.
        ReflectionHelpers.setStaticField(HybridActivityJumpUtils.class, "lastTime", 0L);
        host.click("新闻资讯");
        host.await(() -> host.top() instanceof HybridWebActivity);
        // The news app opens as a web page, with its URL passed in the intent.
        assertEquals("https://news.portal.example/index.html", host.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void aBannerOpensItsLongPictureOrItsPage() throws Exception {
        MainActivity main = MainScreens.signedIn(host);
        ViewPager pages = (ViewPager) banner(main.findViewById(R.id.rv_main)).getChildAt(0);
        page(pages, 0).performClick();
        host.await(() -> host.top() instanceof BannerIconActivity5);
        TextView hint = host.top().findViewById(R.id.tv_banner_hint);
        // Waits for the banner screen's hint text to become empty.
        host.await(() -> hint.getText().length() == 0);

        host.back();
        // Moves to page 1 without animation, and settles the layout before the view at that
        // position is clicked.
        pages.setCurrentItem(1, false);
        host.settle();
        page(pages, 1).performClick();
        host.await(() -> host.top() instanceof BannerWebActivity);
        assertEquals("https://www.portal.example/safety.html", host.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void theLatestMessageOpensTheMessageList() throws Exception {
        MainScreens.signedIn(host);
        host.click("关于开展年度安全检查的通知");
        // The list shows a different message from the one tapped, so the full list has loaded.
        host.await(() -> host.top() instanceof PortalActivity && host.screen().contains("\"分行营业网点优化调整\""));
    }

    @Test
    public void theSignInsActionLogIsTaken() throws Exception {
        MainScreens.signedIn(host);
        JsonObject logs = host.server.data("main").getAsJsonObject("actionLogs");
        // The sign-in alone sends an action log under clientcon.
        host.await(() -> logs.has("clientcon"));
    }

    @Test
    public void theTopAppsShowAfterLogoutAndANewSignIn() throws Exception {
        MainScreens.signedIn(host);
        host.click("i_menu_my");
        host.click("exit_relative");
        host.click("确定");
        // After logout the newer-version offer appears again and is ignored before the new login.
        host.click("忽略");
        host.login("zhangsan", "Passw0rd!");
        MainScreens.shown(host);
        // A fresh login must fetch the top apps section again.
        host.await(() -> host.screen().contains("\"工具箱\""));
        for (String shown : new String[]{"值班", "地图", "资讯"}) {
            assertTrue(shown, host.screen().contains("\"" + shown + "\""));
        }
    }

    /** The banner's page at a position (laid out side by side). */
    private static View page(ViewPager pages, int position) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Pages are laid out side by side, each as wide as the pager, so page n starts at n
            // times the width: with a width of 1080, page 1 starts at 1080. If no child matches,
            // the page isn't laid out and the test fails.
            if (pages.getChildAt(i).getLeft() == position * pages.getWidth()) {
                return pages.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * Searches the view tree depth-first and returns the first Banner, or null when there is none,
     * in which case the caller's getChildAt throws.
     */
    private static Banner banner(View v) {
        if (v instanceof Banner) {
            return (Banner) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Banner found = banner(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JsonObject last(JsonArray list) {
        assertNotNull(list);
        // Gives the last entry as an object; an empty array makes get(-1) throw.
        return list.get(list.size() - 1).getAsJsonObject();
    }
}
