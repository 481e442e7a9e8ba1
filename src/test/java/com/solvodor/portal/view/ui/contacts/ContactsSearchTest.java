/*
 * Searches the locally stored directory from the contacts screen's search action, checking both
 * the text shown and the adapter's row count. A name character finds one person, and the initials
 * zz find two people whose names begin with those pinyin letters. A tap opens the detail and back
 * returns to the search, while a name with no match leaves no rows. The clear button then empties
 * the field and hides itself.
 */
package com.solvodor.portal.view.ui.contacts;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.solvodor.portal.PortalApplication;
import com.solvodor.portal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import launcher.PortalHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Searching the directory kept in the database, from the search of a directory screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ContactsSearchTest {
    private PortalHost host;

    @Before
    public void setUp() throws Exception {
        host = PortalHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Counts what the adapter holds rather than what is drawn, so rows scrolled off screen still
     * count and leftover rows from an earlier query would fail the check.
     */
    private int rows() {
        return ((RecyclerView) host.top().findViewById(R.id.rl_search_recycler)).getAdapter().getItemCount();
    }

    @Test
    public void peopleAreFoundByNameAndByPinyinInitialsAndOpenedAndNoMatchShowsNone() throws Exception {
        host.loggedIn("zhangsan", "Passw0rd!");
        host.open(new Intent(host.app(), ContactsActivity.class));
        host.click("action_item_search");
        assertTrue(host.top() instanceof ContactsSearchActivity);

        host.type("et_search", "李");
        String screen = host.screen();
        assertTrue(screen, screen.contains("\"李四\"") && screen.contains("\"运行管理部\""));
        assertEquals(1, rows());

        host.type("et_search", "zz");
        screen = host.screen();
        assertTrue(screen, screen.contains("\"周舟\"") && screen.contains("\"郑重\""));
        assertEquals(2, rows());

        host.click("周舟");
        assertTrue(host.top() instanceof ContactDetailActivity);
        assertTrue(host.screen().contains("\"账号：zhouzhou\""));
        // back must leave the search screen on top, because the following type, rows() and
        // findViewById calls all read from host.top().
        host.back();

        host.type("et_search", "钱多多");
        assertEquals(0, rows());
        host.click("img_clean");
        assertEquals("", ((EditText) host.top().findViewById(R.id.et_search)).getText().toString());
        assertFalse(host.top().findViewById(R.id.img_clean).isShown());
    }
}
