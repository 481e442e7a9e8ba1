/*
 * Opens ContactsActivity after login and checks the directory from several sides. The first open
 * copies people and departments from the server's contacts data into DBManager. The top level
 * lists one person and then departments, with no letter bar. A department lists its people in
 * pinyin order, with a sticky header for each letter group and a working letter index. Server data
 * is edited in place between steps to force an incremental sync, a parse failure and an ended
 * session.
 */
package com.solvodor.portal.view.ui.contacts;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvodor.common.customview.SideBar;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.models.ContactsModel;
import com.solvodor.portal.PortalApplication;
import com.solvodor.portal.R;
import com.solvodor.portal.view.ui.login.LoginActivity;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The contact directory: synced from the server into the database, its departments opened, the
 * letter index of a department's people. ContactsActivity without a department shows the top of
 * the directory, as the main screen's contacts tab (ContactsFragment) does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ContactsTest {
    private PortalHost host;

    @Before
    public void setUp() throws Exception {
        host = PortalHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private ContactsActivity directory() throws Exception {
        host.loggedIn("zhangsan", "Passw0rd!");
        return (ContactsActivity) host.open(new Intent(host.app(), ContactsActivity.class));
    }

    /**
     * Reads names in adapter order from the activity's models list, so the asserts can compare
     * whole ordered lists.
     */
    private static List<String> names(ContactsActivity screen) {
        List<String> names = new ArrayList<>();
        for (ContactsModel m : screen.models) {
            names.add(m.getName());
        }
        return names;
    }

    @Test
    public void theDirectoryComesFromTheServerIntoTheDatabaseAndADepartmentOpensItsPeople() throws Exception {
        ContactsActivity top = directory();

        assertEquals(Arrays.asList("陈总", "零售业务部", "人力资源部", "信息科技部", "运行管理部"), names(top));
        JsonObject server = host.server.data("contacts");
        // Both counts match the server's arrays, so the first open stores every person and
        // department, not only the top-level rows on screen.
        assertEquals(server.getAsJsonArray("people").size(), DBManager.getInstance().getContactsCount());
        assertEquals(server.getAsJsonArray("departments").size(), DBManager.getInstance().getDepartment().size());
        assertFalse(top.mSideBar.isShown());

        host.click("信息科技部");
        ContactsActivity department = (ContactsActivity) host.top();
        assertEquals("信息科技部", ((TextView) department.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(20, department.models.size());
        assertTrue(host.screen().contains("\"安静\""));
        assertTrue(department.mSideBar.isShown());
    }

    @Test
    public void theLetterIndexScrollsThePeopleToTheLetter() throws Exception {
        directory();
        host.click("信息科技部");
        ContactsActivity department = (ContactsActivity) host.top();
        SideBar bar = department.mSideBar;
        int w = 14; // of A B C D F G H J K L M P S T W X Y Z #

        long t = SystemClock.uptimeMillis();
        // The y value aims at the middle of the W slot: the bar's height splits into 19 equal
        // slots, and (14 + 0.5) / 19 of it lands halfway down the fifteenth, so a bar 380 pixels
        // tall is touched at y = 290.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, (w + 0.5f) * bar.getHeight() / 19, 0));
        host.settle();
        // Touching a letter shows it in the dialog and scrolls the list to the first person filed
        // under it, here 王磊, the first W name in the ordered list.
        assertEquals("W", department.mUserDialog.getText().toString());
        assertTrue(department.mUserDialog.isShown());
        LinearLayoutManager list = (LinearLayoutManager) department.mRecyclerView.getLayoutManager();
        int first = list.findFirstCompletelyVisibleItemPosition();
        assertEquals("王磊", department.models.get(first).getName());
        // the row starts below the letter's header, which sits at the top of the list
        assertEquals(department.headersDecor.getHeaderView(department.mRecyclerView, first).getMeasuredHeight(),
                list.findViewByPosition(first).getTop());

        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, (w + 0.5f) * bar.getHeight() / 19, 0));
        assertFalse(department.mUserDialog.isShown());
    }

    @Test
    public void peopleAreOrderedByPinyinUnderOneHeaderALetterWithOtherNamesLast() throws Exception {
        directory();
        host.click("信息科技部");
        ContactsActivity department = (ContactsActivity) host.top();

        // 24小时值班 starts with a digit, so it gets the # letter and sorts after every lettered name,
        // as the next assert shows.
        assertEquals(Arrays.asList("安静", "白雪", "陈晨", "丁一", "方芳", "高山", "黄河", "金鑫", "孔亮", "刘洋", "马力",
                "彭博", "孙悦", "唐宁", "王磊", "徐明", "杨帆", "张三", "周舟", "24小时值班"), names(department));
        assertEquals("#", department.models.get(19).getSortLetters());
        department.mRecyclerView.scrollToPosition(19);
        host.settle();
        LinearLayoutManager list = (LinearLayoutManager) department.mRecyclerView.getLayoutManager();
        // Positions 17 and 18 are the two Z names; scrolling to 19 first lays them out so
        // findViewByPosition does not return null.
        View zhang = list.findViewByPosition(17), zhou = list.findViewByPosition(18);
        // Only the first row of a letter group gets top decoration room for the header, so the
        // second Z row gets none, yet both rows map to the Z header and the # row to its own.
        assertTrue(list.getTopDecorationHeight(zhang) > 0);
        assertEquals(0, list.getTopDecorationHeight(zhou));
        assertEquals("Z", ((TextView) department.headersDecor.getHeaderView(department.mRecyclerView, 18)).getText().toString());
        assertEquals("#", ((TextView) department.headersDecor.getHeaderView(department.mRecyclerView, 19)).getText().toString());
    }

    @Test
    public void aLaterSyncTakesInWhatChangedSinceTheNewestKept() throws Exception {
        directory();
        // The objects are taken from the server's own data, so editing them changes what the next
        // sync returns.
        JsonArray people = host.server.data("contacts").getAsJsonArray("people");
        JsonObject unchanged = person(people, "王磊"), changed = person(people, "徐明");
        unchanged.addProperty("account_name", "王雷");
        changed.addProperty("account_name", "徐敏");
        // Only the changed person gets a newer udptime. The renamed but unchanged 王磊 must keep its
        // stored name while 徐明 becomes 徐敏, because a later sync takes only rows newer than the
        // newest one kept.
        changed.addProperty("udptime", "2024-02-01 08:00:00");

        host.click("信息科技部");
        List<String> names = names((ContactsActivity) host.top());
        assertTrue(names.toString(), names.contains("王磊") && names.contains("徐敏") && !names.contains("徐明"));
    }

    /**
     * Finds a person by account_name; a missing name fails the test with that name instead of
     * returning null.
     */
    private static JsonObject person(JsonArray people, String name) {
        for (int i = 0; i < people.size(); i++) {
            if (people.get(i).getAsJsonObject().get("account_name").getAsString().equals(name)) {
                return people.get(i).getAsJsonObject();
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void aFailedLoadOffersARetryAndAnEndedSessionGoesToTheLogin() throws Exception {
        host.loggedIn("zhangsan", "Passw0rd!");
        JsonObject contacts = host.server.data("contacts");
        // Without departments the first load fails, which must show the parse-failure toast and
        // the 点击重试 retry row instead of a list.
        JsonArray departments = contacts.remove("departments").getAsJsonArray();
        ContactsActivity top = (ContactsActivity) host.open(new Intent(host.app(), ContactsActivity.class));
        String screen = host.screen();
        assertTrue(screen, screen.contains("(toast) 数据解析失败，请稍后重试") && screen.contains("\"点击重试\""));

        // Putting the same array back and tapping retry must load the five top-level rows into the
        // same activity, without reopening it.
        contacts.add("departments", departments);
        host.click("点击重试");
        assertEquals(5, top.models.size());

        // Emptying the server's sessions ends the login on the server side only, so the next
        // open's request is refused and the app must send the user to LoginActivity with a toast.
        host.server.data("portal").getAsJsonObject("sessions").entrySet().clear();
        host.open(new Intent(host.app(), ContactsActivity.class));
        assertTrue(host.screen().contains("(toast) 登录已失效，请重新登录"));
        assertTrue(host.top() instanceof LoginActivity);
    }
}
