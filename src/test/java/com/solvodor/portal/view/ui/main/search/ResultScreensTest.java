package com.solvodor.portal.view.ui.main.search;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import launcher.PortalHost;

import static com.solvodor.portal.view.ui.main.search.SearchSteps.count;
import static com.solvodor.portal.view.ui.main.search.SearchSteps.more;
import static com.solvodor.portal.view.ui.main.search.SearchSteps.rows;
import static com.solvodor.portal.view.ui.main.search.SearchSteps.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A kind's "all" opens its result screen with the kind's whole list, page by page; a row opens as
 * its listener says. One test for each form of screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ResultScreensTest {
    private PortalHost host;

    @Before
    public void setUp() throws Exception {
        host = PortalHost.start();
    }

    private void searchAs(String user, String password, String text) throws Exception {
        host.loggedIn(user, password);
        SearchSteps.open(host);
        search(host, text);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void assertLightApp(String id) {
        assertTrue(host.screen(), host.top() instanceof HybridActivity);
        assertEquals(id, host.top().getIntent().getStringExtra("lightAppId"));
    }

    @Test
    public void aListPagesOnAtItsEndAndARowOpensTheKindsLightApp() throws Exception {
        searchAs("zhangsan", "Passw0rd!", "自助");
        Activity list = more(host, "ATM监控");
        assertTrue(list instanceof ResultATMActivity);
        assertEquals(10, count(list, R.id.rylist));

        SearchSteps.scrollToEnd(host, R.id.rylist);
        host.wait(Duration.ofMillis(600));
        assertEquals(12, count(list, R.id.rylist));

        host.click("城南自助设备10");
        assertLightApp("la-atm");
    }

    @Test
    public void leavingAListBeforeItsNextPageIsDueLoadsNoMore() throws Exception {
        searchAs("zhangsan", "Passw0rd!", "张");
        Activity list = more(host, "通讯录");
        RecyclerView rows = list.findViewById(R.id.rylist);
        rows.smoothScrollToPosition(count(list, R.id.rylist) - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        list.onBackPressed();
        host.settle();
        assertTrue(list.isDestroyed());
        assertFalse(((Dialog) ReflectionHelpers.getField(list, "mDialog")).isShowing());
    }

    @Test
    public void thePeopleListCallsAPerson() throws Exception {
        searchAs("zhangsan", "Passw0rd!", "张");
        Activity list = more(host, "通讯录");
        assertTrue(list instanceof ResultYellowpageActivity);
        assertEquals("张敏 OA：10006 138****0006 信息科技部", rows(list, R.id.rylist).get(2));

        host.click("张敏");
        SearchSteps.assertCalled(host, "13800000006");
    }

    @Test
    public void theMenuGridOpensAMenusLightApp() throws Exception {
        searchAs("zhangsan", "Passw0rd!", "申请");
        Activity grid = more(host, "菜单");
        assertTrue(grid instanceof ResultMenuActivity);
        assertEquals(Arrays.asList("请假申请", "报销申请"), rows(grid, R.id.rylist));

        host.click("报销申请");
        assertLightApp("la-itil");
    }

    @Test
    public void theWorkflowsOpenOnTheTabChosenAndSwitchTabs() throws Exception {
        searchAs("zhangsan", "Passw0rd!", "申请");
        host.click("流程审批");
        host.click("我的申请");
        host.click("tv_count");
        Activity list = host.top();
        assertTrue(list instanceof ResultWorkflowActivity);
        assertEquals(Arrays.asList("2", "2", "1"), Arrays.asList(text(list, R.id.tv_tag1_count), text(list, R.id.tv_tag2_count), text(list, R.id.tv_tag3_count)));
        assertEquals(Arrays.asList("张三的请假申请 QJ20240601003 2024-06-01 08:30 已通过", "张三的报销申请 BX20240602004 2024-06-02 16:05 审批中"),
                rows(list, R.id.rylist));

        host.click("tv_tag1");
        assertEquals(Arrays.asList("李四的请假申请 QJ20240603001 2024-06-03 09:12 待审批", "王五的报销申请 BX20240603002 2024-06-03 10:40 待审批"),
                rows(list, R.id.rylist));
        host.click("王五的报销申请");
        assertLightApp("la-itil");
    }

    @Test
    public void theAlarmsOpenOnTheTradeTabAndSwitchToResources() throws Exception {
        searchAs("zhangsan", "Passw0rd!", "核心系统");
        Activity list = more(host, "告警");
        assertTrue(list instanceof ResultWorrningActivity);
        assertEquals(Arrays.asList("核心系统 2024-06-03 10:01 2024-06-03 10:06 网上银行 总行 转账服务 E1001"), rows(list, R.id.rylist));

        host.click("tv_tag2");
        assertEquals(1, count(list, R.id.rylist));
        assertTrue(rows(list, R.id.rylist).get(0).startsWith("核心系统 2024-06-03 08:15 10.1.1.11 张三"));
    }

    @Test
    public void aBranchSeesItsBranchsTradeAlarms() throws Exception {
        searchAs("lisi", "Lisi#2024", "核心系统");
        Activity list = more(host, "告警");
        assertEquals(Arrays.asList("核心系统 2024-06-03 09:40 2024-06-03 09:45 T8001 交易超时"), rows(list, R.id.rylist));
    }

    @Test
    public void aConfigurationItemOpensItsPage() throws Exception {
        searchAs("zhangsan", "Passw0rd!", "核心系统");
        Activity list = more(host, "配置信息");
        assertTrue(list instanceof ResultCMDBActivity);
        assertEquals(Arrays.asList("核心系统数据库 IP 10.1.1.11 环境 生产 负责人 张三"), rows(list, R.id.rylist));

        host.click("核心系统数据库");
        assertTrue(host.top() instanceof SearchWebActivity);
        assertEquals(host.server.url() + "cmdb/detail?id=ci-001", host.top().getIntent().getStringExtra("url"));
    }

    private static String text(Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }
}
