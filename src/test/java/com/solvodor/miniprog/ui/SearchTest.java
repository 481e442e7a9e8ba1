/*
 * Drives the search screen against the stub server. Each test builds SousuoActivity, enters a
 * query through the Enter key or the keyboard's search action, then idles the main looper with
 * waitFor until the answer is bound to the list or the no-result text appears. The three tests
 * cover three things: a query with three matches that opens one of them, the search action
 * reaching the same result as Enter, and the blank and no-match cases. The server and SDK are
 * started fresh for each test by StoreTestBase.
 */
package com.solvodor.miniprog.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.ui.activity.SousuoActivity;
import com.solvodor.miniprog.ui.activity.container.ProgramSingleWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchTest extends StoreTestBase {

    /** Types the query and presses Enter, the key the search box answers. */
    private static void search(SousuoActivity screen, String query) {
        EditText input = screen.findViewById(R.id.minisdk_sousuo_e1);
        input.setText(query);
        // Only a key-down event is sent, with no key-up after it, so the search has to start on
        // the down event.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void aQueryListsTheMatchesAndOpensOne() {
        SousuoActivity screen = Robolectric.buildActivity(SousuoActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.min_sousuolv1);
        search(screen, "查询");
        // The adapter is set only when the server's answer has been handled, so a null adapter
        // means the search is still running. waitFor keeps running the looper until the adapter
        // appears.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("班车查询", text(first, R.id.min_listtest_t1));
        // The click starts the container activity. Robolectric records the intent instead of
        // launching it, so the test reads the intent back from the activity's shadow.
        first.performClick();
        assertEquals(ProgramSingleWindowActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theKeyboardsSearchKeySearchesToo() {
        SousuoActivity screen = Robolectric.buildActivity(SousuoActivity.class).setup().get();
        EditText input = screen.findViewById(R.id.minisdk_sousuo_e1);
        input.setText("查询");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = screen.findViewById(R.id.min_sousuolv1);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void anEmptyQueryIsRefusedAndOneWithoutMatchesSaysSo() {
        SousuoActivity screen = Robolectric.buildActivity(SousuoActivity.class).setup().get();
        // A query of only spaces is refused like an empty one. The toast is checked at once,
        // without waiting, and the adapter stays null, so nothing was bound to the list.
        search(screen, "   ");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ListView list = screen.findViewById(R.id.min_sousuolv1);
        assertNull(list.getAdapter());

        search(screen, "天气");
        View empty = screen.findViewById(R.id.min_sousuot1);
        // With no match, the list is hidden and the no-result view is shown. The wait is therefore
        // on that view's visibility, not on the adapter.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("没有搜索到数据", text(empty.getRootView(), R.id.min_sousuot1));
        assertEquals(View.GONE, list.getVisibility());
    }
}
