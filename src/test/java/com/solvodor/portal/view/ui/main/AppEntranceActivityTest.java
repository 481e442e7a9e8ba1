/*
 * Checks editing the user's own quick entrances on AppEntranceActivity_2022: tapping apps toggles
 * them, a simulated drag reorders them, and the done button saves. Each save is checked in three
 * places: the user state on the host's server, the express entrances in DBManager, and the home
 * grid after going back. ownEntrances brings the signed-in user into edit mode. drag reaches the
 * screen's ItemTouchHelper callback through reflection and calls it directly instead of performing
 * a touch gesture.
 */
package com.solvodor.portal.view.ui.main;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.google.gson.JsonObject;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.models.BaseApp;
import com.solvodor.common.models.LightApp;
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

import java.util.ArrayList;
import java.util.List;

import launcher.PortalHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app entrance: the user's own quick entrances, edited and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppEntranceActivityTest {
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
    public void appsAreAddedRemovedAndReorderedThenSavedToTheServerTheDatabaseAndTheHomeGrid() throws Exception {
        AppEntranceActivity_2022 entrance = ownEntrances();
        host.click("数据报表");
        host.click("系统地图");
        RecyclerView entrances = entrance.findViewById(R.id.rv_app_express_entrance);
        // Moves the entrance at adapter position 1 onto position 0, so the second entrance becomes
        // first.
        drag(entrance, entrances, 1, 0);
        host.click("完成");

        JsonObject state = host.server.data("main").getAsJsonObject("userStates").getAsJsonObject("zhangsan");
        // The save reaches the server asynchronously; the wait is on mode turning "1", which this
        // save sets, before the order of custom is compared.
        host.await(() -> "1".equals(state.get("mode").getAsString()));
        assertEquals("[\"la-map\",\"la-forum\"]", state.getAsJsonArray("custom").toString());

        host.back();
        // Back on the home grid, the map shows and the news entry is gone, matching the saved
        // list.
        host.await(() -> host.screen().contains("\"系统地图\"") && !host.screen().contains("\"新闻资讯\""));
        // The database holds the same ids in the same order as the server.
        assertEquals("[la-map, la-forum]", ids(DBManager.getInstance().searchExpressEntrance()));
    }

    @Test
    public void noMoreThanSevenEntrancesAreTaken() throws Exception {
        ownEntrances();
        // Five taps on top of the entrances already chosen reach the limit of seven, so the sixth
        // tap is refused with a toast.
        for (String app : new String[]{"流程审批", "新闻资讯", "会议预定", "系统地图", "值班管理"}) {
            host.click(app);
        }
        host.click("培训学习");
        assertTrue(host.screen().contains("(toast) 快捷入口最多只能添加7个"));
        host.click("完成");
        JsonObject state = host.server.data("main").getAsJsonObject("userStates").getAsJsonObject("zhangsan");
        host.await(() -> "1".equals(state.get("mode").getAsString()));
        assertEquals(7, state.getAsJsonArray("custom").size());
        // The refused app's id is not in what was saved.
        assertTrue(!state.getAsJsonArray("custom").toString().contains("la-train"));
    }

    /** The entrance screen from the home tab's "more", switched to the user's own entrances to edit. */
    private AppEntranceActivity_2022 ownEntrances() throws Exception {
        MainScreens.signedIn(host);
        host.click("更多");
        // The entrance screen opens asynchronously from the home tab's more button.
        host.await(() -> host.top() instanceof AppEntranceActivity_2022);
        // Edit, then the customize check box, switches from the default entrances to the user's
        // own.
        host.click("编辑");
        host.click("chk_customize");
        return (AppEntranceActivity_2022) host.top();
    }

    /** A drag of the entrance at from onto to, as the entrance grid's ItemTouchHelper reports it. */
    private void drag(AppEntranceActivity_2022 entrance, RecyclerView list, int from, int to) {
        // Reads private fields, itemTouchHelper on the activity and mCallback inside the support
        // library's ItemTouchHelper, so renaming either breaks this helper.
        ItemTouchHelper helper = ReflectionHelpers.getField(entrance, "itemTouchHelper");
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");
        // Both holders must be laid out, since findViewHolderForAdapterPosition gives null for a
        // position that isn't.
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(from);
        // Follows a drag's callback order: selected as a drag, moved once onto the target holder,
        // then released through clearView.
        callback.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG);
        callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(to));
        callback.clearView(list, dragged);
        // settle runs the work that the move and release posted.
        host.settle();
    }

    private static String ids(List<BaseApp> apps) {
        List<String> ids = new ArrayList<>();
        for (BaseApp app : apps) {
            // Every entrance is cast to LightApp, so any other BaseApp type throws
            // ClassCastException here.
            ids.add(((LightApp) app).getLight_app_id());
        }
        // List.toString gives the [a, b] form the test compares against.
        return ids.toString();
    }
}
