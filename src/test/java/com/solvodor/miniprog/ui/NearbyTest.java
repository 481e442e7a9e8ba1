/*
 * Exercises the nearby screens against the location client's run location, using the waitFor,
 * count, item and text helpers of StoreTestBase to read the views. The first test checks the
 * nearest-first list, its next page on scroll, and a category reached through the all-categories
 * grid with its tag filter. The second removes the fix and expects a toast and an empty list. The
 * third picks a place in another city through SelectLocationActivity and expects the list to
 * reload around it. The run location is static, so it is restored after every test.
 */
package com.solvodor.miniprog.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.solvodor.miniprog.R;
import com.solvodor.miniprog.libs.me.yokeyword.indexablerv.IndexableLayout;
import com.solvodor.miniprog.ui.activity.NearbyCategoryListActivity;
import com.solvodor.miniprog.ui.activity.NearbyListActivity;
import com.solvodor.miniprog.ui.activity.SelectLocationActivity;
import com.solvodor.miniprog.util.ToastUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NearbyTest extends StoreTestBase {

    @After
    public void backToTiananmen() {
        LocationClient.setRunLocation(new LatLng(39.915119, 116.403963));
    }

    @Test
    public void theNearestComeFirstAndACategoryListsItsOwnAroundThePlace() {
        NearbyListActivity screen = Robolectric.buildActivity(NearbyListActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        View list = screen.findViewById(R.id.page_nearbyList_rcv_list);
        // The first page holds 15 places; the address label is filled in separately, so the test
        // waits for both.
        waitFor(() -> count(list) == 15);
        waitFor(() -> "天安门".equals(text(root, R.id.page_nearbyList_tv_address)));
        // The nearest place comes first, with its distance shown in metres.
        assertEquals("食堂菜单", text(item(list, 0), R.id.item_nearbyList_tv_name));
        assertEquals("149米", text(item(list, 0), R.id.item_nearbyList_tv_distance));
        // Scrolling the list's outer container down by the content's height loads the next page: 3
        // more places, 18 in all.
        View content = (View) list.getParent();
        ((View) content.getParent()).scrollTo(0, content.getHeight());
        waitFor(() -> count(list) == 18);

        // the category strip's "all" opens every category; one of them opens its nearby list
        View grid = screen.findViewById(R.id.view_category_rcv_grid);
        // The strip shows four entries, the last of which is all.
        waitFor(() -> count(grid) == 4);
        item(grid, 3).performClick();
        // The all-categories grid appears within this same screen, so the test waits until its
        // view exists.
        waitFor(() -> screen.findViewById(R.id.page_allCategory_rcv_grid) != null);
        View allGrid = screen.findViewById(R.id.page_allCategory_rcv_grid);
        assertEquals("金融", text(item(allGrid, 2), R.id.item_category_iv_name));
        item(allGrid, 2).performClick();
        // Choosing a category starts its own list screen; the test builds it from the started
        // intent.
        NearbyCategoryListActivity category = Robolectric.buildActivity(NearbyCategoryListActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        View categoryList = category.findViewById(R.id.page_categoryList_rcv_list);
        waitFor(() -> count(categoryList) == 5);
        assertEquals("网点查询", text(item(categoryList, 0), R.id.item_nearbyList_tv_name));
        ((android.view.ViewGroup) category.findViewById(R.id.page_categoryList_tclyt_tags)).getChildAt(1).performClick();
        waitFor(() -> count(categoryList) == 2);
        assertEquals("信用卡还款", text(item(categoryList, 0), R.id.item_nearbyList_tv_name));
    }

    @Test
    public void withoutAFixNoListIsAskedFor() {
        // A null run location means there is no fix.
        LocationClient.setRunLocation(null);
        NearbyListActivity screen = Robolectric.buildActivity(NearbyListActivity.class).setup().get();
        waitFor(() -> ToastUtil.toast != null);
        assertEquals("定位失败", text(ToastUtil.toast.getView(), R.id.text));
        // The address keeps its placeholder and no list is asked for, so the list stays empty.
        assertEquals("选择地点", text(screen.getWindow().getDecorView(), R.id.page_nearbyList_tv_address));
        assertEquals(0, count(screen.findViewById(R.id.page_nearbyList_rcv_list)));
    }

    @Test
    public void aPlacePickedInAnotherCityMovesTheList() {
        NearbyListActivity screen = Robolectric.buildActivity(NearbyListActivity.class).setup().get();
        View list = screen.findViewById(R.id.page_nearbyList_rcv_list);
        waitFor(() -> count(list) == 15);
        // The address frame starts SelectLocationActivity for a result.
        screen.findViewById(R.id.page_nearbyList_llyt_address).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class, pick.intent).setup().get();
        View root = select.getWindow().getDecorView();
        assertEquals("北京市", text(root, R.id.page_selectLocation_tv_city));

        // the city picker: hot cities, then every city under the initial of its pinyin
        select.findViewById(R.id.page_selectLocation_llyt_cityFrame).performClick();
        // Running the queued main-looper work lets the city list show before its rows are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView cities = ((IndexableLayout) select.findViewById(R.id.page_selectCity_idlyt_cityList)).getRecyclerView();
        // Ten rows come before the B title, and 北京 is the first city under it; row 2 is 上海, as the
        // next check confirms.
        assertEquals("B", text(item(cities, 10), R.id.view_selectCityListItemTitle_tv_title));
        assertEquals("北京", text(item(cities, 11), R.id.view_selectCityListItemContent_tv_cityName));
        item(cities, 2).performClick();
        assertEquals("上海", text(root, R.id.page_selectLocation_tv_city));
        // Picking a city sets it on the screen and hides the city picker.
        assertEquals(View.GONE, select.findViewById(R.id.page_selectLocation_llyt_selectCity).getVisibility());

        EditText search = select.findViewById(R.id.page_selectLocation_edt_search);
        search.setText("外滩");
        // The search action looks up places in the picked city, and exactly one is found.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View places = select.findViewById(R.id.page_selectLocation_rcv_list);
        waitFor(() -> count(places) == 1);
        assertEquals("外滩", text(item(places, 0), R.id.item_selectLocation_tv_simpleAddress));
        item(places, 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // The test hands the picker's result back to the list screen as the system would. This
        // sets the address and reloads the list around the new place, now with a different place
        // nearest.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("外滩", ((TextView) screen.findViewById(R.id.page_nearbyList_tv_address)).getText().toString());
        waitFor(() -> count(list) == 15 && "差旅报销".equals(text(item(list, 0), R.id.item_nearbyList_tv_name)));
    }
}
