/*
 * Exercises the mine area through real activities, using the waitFor, count, item and text helpers
 * of StoreTestBase to poll and read the views. One test adds a mini-program from the full list's
 * long-press dialog, sees it on WodeListActivity and removes it there. Along the way it checks
 * that the full list's collection marks follow each change. The other test runs a mini-program
 * from the list and checks that it shows in HuanCunFragment and in the list's recent row. It then
 * checks that removing it from the recent row also empties the cached list.
 */
package com.solvodor.miniprog.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.helper.RecentAppManager;
import com.solvodor.miniprog.ui.activity.WholeListActivity;
import com.solvodor.miniprog.ui.activity.WodeListActivity;
import com.solvodor.miniprog.ui.activity.container.ProgramSingleWindowActivity;
import com.solvodor.miniprog.ui.fragment.HuanCunFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Mine: the collected mini-programs (WodeListActivity), the recent ones and the cached ones (HuanCunFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineTest extends StoreTestBase {

    @Test
    public void aMiniProgramAddedFromTheListIsMineTillRemovedThere() {
        WholeListActivity screen = Robolectric.buildActivity(WholeListActivity.class).setup().get();
        View list = screen.findViewById(R.id.page_wholeList_rcv_list);
        // The list fills asynchronously, so the test waits for all 20 rows before touching one.
        waitFor(() -> count(list) == 20);
        // A long press opens a dialog whose first option adds the program to mine.
        item(list, 1).performLongClick();
        View add = ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dilog_t1);
        assertEquals("添加到我的小程序", text(add.getRootView(), R.id.sdk_dilog_t1));
        add.performClick();
        // Adding the program shows the row's collection icon and the minsdk_list_i21 mark on the
        // collection frame.
        waitFor(() -> item(list, 1).findViewById(R.id.item_wholeList_iv_collection).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.minsdk_list_i21).getVisibility());

        // The collection frame starts WodeListActivity; the test builds it from the started
        // intent.
        screen.findViewById(R.id.page_wholeList_llyt_collectionFrame).performClick();
        WodeListActivity mine = Robolectric.buildActivity(WodeListActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        View rows = mine.findViewById(R.id.minisdk_wodelist_rv1);
        assertEquals(1, count(rows));
        assertEquals("差旅报销", text(item(rows, 0), R.id.min_wodelist_rey_t11));
        // After minisdk_wodelist_t1 is tapped, the row's min_wodelist_rey_i11 removes the row, and
        // the emptied list is hidden.
        mine.findViewById(R.id.minisdk_wodelist_t1).performClick();
        item(rows, 0).findViewById(R.id.min_wodelist_rey_i11).performClick();
        assertEquals(View.GONE, rows.getVisibility());
        // The full list is still alive and drops the collection icon and mark once the program is
        // no longer mine.
        waitFor(() -> item(list, 1).findViewById(R.id.item_wholeList_iv_collection).getVisibility() == View.GONE);
        assertEquals(View.GONE, screen.findViewById(R.id.minsdk_list_i21).getVisibility());
    }

    @Test
    public void aMiniProgramRunIsRecentAndCachedTillRemovedFromTheRecent() {
        ActivityController<WholeListActivity> controller = Robolectric.buildActivity(WholeListActivity.class).setup();
        WholeListActivity screen = controller.get();
        View list = screen.findViewById(R.id.page_wholeList_rcv_list);
        waitFor(() -> count(list) == 20);
        item(list, 0).performClick();
        // Building the container from the started intent runs the program, which is what records
        // it as recent.
        Robolectric.buildActivity(ProgramSingleWindowActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        waitFor(() -> RecentAppManager.getRecentApps() != null);

        // A bare FragmentActivity hosts the fragment, and commitNow puts its views in place at
        // once.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HuanCunFragment()).commitNow();
        View cached = host.get().findViewById(R.id.minsdk_hc_r1);
        assertEquals(1, count(cached));
        assertEquals("公告栏", text(item(cached, 0), R.id.min_list_rey_t11));

        // back on the list, its recent row has it; its menu removes it
        controller.pause().resume();
        View recent = screen.findViewById(R.id.view_recentyly_rcy_list);
        assertEquals("公告栏", text(item(recent, 0), R.id.item_recently_iv_name));
        // The long press opens a menu whose first entry removes the row.
        item(recent, 0).performLongClick();
        item(ShadowDialog.getLatestDialog().findViewById(R.id.view_listDialog_rcv_list), 0).performClick();
        assertEquals(0, count(recent));
        // Cycling the host makes the fragment reload, and the program is now gone from the cached
        // list as well.
        host.pause().resume();
        assertEquals(0, count(cached));
    }
}
