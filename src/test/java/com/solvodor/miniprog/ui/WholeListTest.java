package com.solvodor.miniprog.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;

import com.solvodor.miniprog.MiniProgram;
import com.solvodor.miniprog.R;
import com.solvodor.miniprog.framework.plugin.scan.MipcaActivityCapture;
import com.solvodor.miniprog.helper.ContainerManager;
import com.solvodor.miniprog.ui.activity.WholeCategoryListActivity;
import com.solvodor.miniprog.ui.activity.WholeListActivity;
import com.solvodor.miniprog.ui.activity.container.ProgramSingleWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WholeListTest extends StoreTestBase {

    @Test
    public void theListLoadsPagesOnScrollAndOpensAnItem() {
        WholeListActivity screen = Robolectric.buildActivity(WholeListActivity.class).setup().get();
        View list = screen.findViewById(R.id.page_wholeList_rcv_list);
        waitFor(() -> count(list) == 20);
        View content = screen.findViewById(R.id.page_wholeList_llyt_contentFrame);
        ((NestedScrollView) content.getParent()).scrollTo(0, content.getHeight());
        waitFor(() -> count(list) == 23);
        assertEquals("公告栏", text(item(list, 0), R.id.item_wholeList_tv_name));
        item(list, 0).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProgramSingleWindowActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(ProgramSingleWindowActivity.class, started).setup();
        waitFor(() -> new File(app.getDir("minsdk", 0), "mp_notice1/www/index.html").isFile());

        // a second tap still hands on the server's version as the new one
        item(list, 0).performClick();
        assertEquals("3", ContainerManager.getAppBean(ProgramSingleWindowActivity.class).getSystemNewVersion());
    }

    @Test
    public void aCategoryOpensItsMiniProgramsFilteredByTag() {
        WholeListActivity screen = Robolectric.buildActivity(WholeListActivity.class).setup().get();
        View grid = screen.findViewById(R.id.view_category_rcv_grid);
        waitFor(() -> count(grid) == 4);
        // three categories and "all", which opens the panel of every category
        assertEquals("全部", text(item(grid, 3), R.id.item_category_iv_name));
        item(grid, 3).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.page_allCategory_llyt_frame).getVisibility());
        View allGrid = screen.findViewById(R.id.page_allCategory_rcv_grid);
        assertEquals("金融", text(item(allGrid, 2), R.id.item_category_iv_name));
        item(allGrid, 0).performClick();

        WholeCategoryListActivity category = Robolectric.buildActivity(WholeCategoryListActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        View root = category.getWindow().getDecorView();
        assertEquals("办公", text(root, R.id.page_categoryList_tv_title));
        View list = category.findViewById(R.id.page_categoryList_rcv_list);
        waitFor(() -> count(list) == 10);
        ViewGroup tags = category.findViewById(R.id.page_categoryList_tclyt_tags);
        assertEquals(3, tags.getChildCount());
        tags.getChildAt(2).performClick();
        waitFor(() -> count(list) == 3);
        assertEquals("差旅报销", text(item(list, 0), R.id.item_wholeList_tv_name));
    }

    @Test
    public void theNearbyRowFillsAndAScannedCodeStartsItsMiniProgram() {
        ActivityController<WholeListActivity> controller = Robolectric.buildActivity(WholeListActivity.class).setup();
        WholeListActivity screen = controller.get();
        waitFor(() -> screen.findViewById(R.id.minsdk_list_i14).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.mini_img_scan_qr).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        shadowOf(screen).clearNextStartedActivities();
        Robolectric.buildActivity(MipcaActivityCapture.class, scan).create().get().handleDecode("http://127.0.0.1/other");
        controller.pause().resume();
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.mini_img_scan_qr).performClick();
        Robolectric.buildActivity(MipcaActivityCapture.class, shadowOf(screen).getNextStartedActivity()).create().get()
                .handleDecode("http://127.0.0.1/qr?MINIPROGJUMP=MP&appid=mp_notice&app_type=1");
        controller.pause().resume();
        assertEquals(ProgramSingleWindowActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aServerThatCannotBeReachedShowsTheNetworkError() {
        MiniProgram.setSDKUrl("http://127.0.0.1:1/miniprogsve/", "http://127.0.0.1/share.jsp?", "http://127.0.0.1/qr?MINIPROGJUMP=MP&");
        WholeListActivity screen = Robolectric.buildActivity(WholeListActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("网络通讯失败", text(dialog.findViewById(R.id.content).getRootView(), R.id.content));
        assertEquals(0, count(screen.findViewById(R.id.page_wholeList_rcv_list)));
    }
}
