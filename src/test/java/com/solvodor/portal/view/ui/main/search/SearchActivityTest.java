/*
 * Exercises SearchActivity itself, in Robolectric, with every test signed in as the same account
 * by setUp. Searches go through SearchSteps, which types into the query box and clicks send. The
 * tests check hot words, grouped results and narrowing by tag or kind. They also cover cancelling
 * a running search, a history that outlives the screen and can be cleared, and empty or unmatched
 * queries. Screen state is read from RecyclerView rows and counts, from view visibility and from
 * toasts in host.screen(). Server-side effects are read from the JSON the host's server keeps
 * under "search", such as hot-word counts and recorded deals.
 */
package com.solvodor.portal.view.ui.main.search;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvodor.hybrid.HybridActivity;
import com.solvodor.portal.PortalApplication;
import com.solvodor.portal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launcher.PortalHost;

import static com.solvodor.portal.view.ui.main.search.SearchSteps.results;
import static com.solvodor.portal.view.ui.main.search.SearchSteps.rows;
import static com.solvodor.portal.view.ui.main.search.SearchSteps.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The global search screen: hot words, results by kind, history, and what a result opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchActivityTest {
    private PortalHost host;

    @Before
    public void setUp() throws Exception {
        host = PortalHost.start();
        // All the rows and counts asserted below depend on this account's data.
        host.loggedIn("zhangsan", "Passw0rd!");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void hotWordsLoadAndAQueryListsItsResultsByKind() {
        SearchActivity screen = SearchSteps.open(host);
        assertEquals(Arrays.asList("请假", "张三", "ATM", "报销", "值班", "核心系统", "交易告警", "论坛"), rows(screen, R.id.rev_hot));

        search(host, "张");
        String shown = host.screen();
        // Matched against the dumped view tree, so the four tags must appear in this order and
        // next to each other, each on its own indented line.
        assertTrue(shown, shown.contains("<AppCompatTextView tv_tag> \"通讯录\"\n  <AppCompatTextView tv_tag> \"值班\"\n"
                + "  <AppCompatTextView tv_tag> \"配置信息\"\n  <AppCompatTextView tv_tag> \"流程审批\""));
        // Four groups, one per tag; row 0 is the contacts group with its header, its count of 3
        // and its three people.
        assertEquals(4, results(screen));
        assertEquals("通讯录 全部（3） 张三 OA：10001 138****0001 信息科技部 张伟 OA：10005 138****0005 财务会计部 "
                + "张敏 OA：10006 138****0006 信息科技部", rows(screen, R.id.rv_search).get(0));

        host.click("值班");
        // Clicking a tag narrows the results to that one kind.
        assertEquals(1, results(screen));
        assertEquals(Arrays.asList("值班 全部（2） 张三 系统值班 2024-06-01 张敏 应用值班 2024-06-02"), rows(screen, R.id.rv_search));
        // The server counted the query once as a hot word.
        assertEquals(1, host.server.data("search").getAsJsonObject("hotWords").get("张").getAsInt());
    }

    @Test
    public void aQueryOfOneKindListsThatKindAlone() {
        SearchActivity screen = SearchSteps.open(host);
        host.click("tv_search_style");
        host.click("流程审批");
        search(host, "张");
        // A kind picked from the style menu before searching limits the results to that kind
        // alone.
        assertEquals(Arrays.asList("流程审批 全部（2） 我的待办 0 我的申请 2 我的经办 0"), rows(screen, R.id.rv_search));
    }

    @Test
    public void aSearchCancelledWhileItRunsShowsNothingOfItsAnswer() {
        SearchActivity screen = SearchSteps.open(host);
        ((EditText) screen.findViewById(R.id.et_search)).setText("张");
        // The text is set and send clicked on the views directly, and back is pressed at once with
        // no settling, so the request is still running when it is cancelled.
        screen.findViewById(R.id.btn_send_search).performClick();
        host.back();
        assertTrue(host.screen().contains("(toast) 搜索被取消"));
        // None of the answer is adopted: the list stays empty and the idle layout still shows.
        assertEquals(0, results(screen));
        assertTrue(screen.findViewById(R.id.layout_normal).isShown());
    }

    @Test
    public void theHistoryIsKeptAcrossVisitsAndCleared() {
        SearchSteps.open(host);
        search(host, "张");
        search(host, "ATM");
        search(host, "张");
        // The repeated word is kept once and moved to the front, so three searches give two words,
        // newest first.
        host.click("v_cancel");
        assertEquals(Arrays.asList("张", "ATM"), histories());

        host.click("v_cancel");
        // Reopening the screen shows that the history outlives the activity.
        SearchSteps.open(host);
        assertEquals(Arrays.asList("张", "ATM"), histories());
        host.click("v_delete");
        // The delete asks for confirmation; once confirmed, the history box hides and stays hidden
        // on the next visit.
        host.click("确定");
        assertFalse(host.top().findViewById(R.id.v_histories).isShown());

        host.click("v_cancel");
        SearchSteps.open(host);
        assertFalse(host.top().findViewById(R.id.v_histories).isShown());
    }

    @Test
    public void anEmptyQueryIsRefusedAndOneWithoutMatchesSaysSo() {
        SearchActivity screen = SearchSteps.open(host);
        // Whitespace-only text counts as empty: a toast shows, the idle layout stays and no
        // history entry appears.
        search(host, "  ");
        assertTrue(host.screen().contains("(toast) 搜索内容不能为空"));
        assertTrue(screen.findViewById(R.id.layout_normal).isShown());
        assertFalse(screen.findViewById(R.id.v_histories).isShown());

        search(host, "没有这个词");
        assertTrue(host.screen().contains("(toast) 没有搜索结果，请您换个关键字试试"));
        assertEquals(0, results(screen));
        // With no matches, the tag row is hidden as well as the list being empty.
        assertFalse(screen.findViewById(R.id.tfl_tag).isShown());
    }

    @Test
    public void aPersonIsCalledAndAWorkflowOpensItsLightApp() {
        SearchSteps.open(host);
        search(host, "张");
        // Tapping a person dials the full number, not the masked one shown in the row.
        host.click("张伟");
        SearchSteps.assertCalled(host, "13800000005");

        host.click("流程审批");
        host.click("我的申请");
        host.click("张三的请假申请");
        assertTrue(host.screen(), host.top() instanceof HybridActivity);
        assertEquals("la-itil", host.top().getIntent().getStringExtra("lightAppId"));
        // Opening a workflow also reports a deal to the server; the wait covers that call
        // finishing after the light app has opened.
        host.await(() -> host.server.data("search").getAsJsonArray("deals").size() == 1);
        // The deal carries the tab's type and the workflow's number as its title.
        JsonObject deal = host.server.data("search").getAsJsonArray("deals").get(0).getAsJsonObject();
        assertEquals("itilMyApply", deal.get("type").getAsString());
        assertEquals("QJ20240601003", deal.get("title").getAsString());
    }

    /**
     * Asserts that the history box is visible, then returns each chip's text in view order.
     */
    private List<String> histories() {
        ViewGroup list = host.top().findViewById(R.id.tfl_histories);
        assertTrue(list.isShown());
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            words.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return words;
    }
}
