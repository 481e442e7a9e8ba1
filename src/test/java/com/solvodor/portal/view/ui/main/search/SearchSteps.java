/*
 * Static helpers that act on the search screens through their views and read RecyclerViews back as
 * text. open() copies the home screen's entry by taking a snapshot of the current top activity
 * before it starts SearchActivity. search, more and scrollToEnd act on whatever activity the host
 * has on top, while rows, count and results read the screen they are given. assertCalled checks
 * only the last intent the host recorded.
 */
package com.solvodor.portal.view.ui.main.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvodor.portal.R;
import com.solvodor.portal.view.ui.main.search.utils.BlurUtils;

import java.util.ArrayList;
import java.util.List;

import launcher.PortalHost;

import static org.junit.Assert.assertEquals;

/** A user's steps on the search screens, through their views. */
final class SearchSteps {
    private SearchSteps() {
    }

    /**
     * Opens the search as the home screen's search bar does (MainFragment_20221114: a picture of
     * the screen, then SearchActivity).
     */
    static SearchActivity open(PortalHost host) {
        // With no activity on top there is nothing to snapshot, so the search opens straight away.
        if (host.top() != null) {
            BlurUtils.BlurBuilder.snapShotWithoutStatusBar(host.top());
        }
        return (SearchActivity) host.open(new Intent(host.app(), SearchActivity.class));
    }

    static void search(PortalHost host, String text) {
        // No wait here; callers read the screen in whatever state the host leaves it after the
        // click.
        host.type("et_search", text);
        host.click("btn_send_search");
    }

    /** The texts of a list's rows (those laid out), each row's texts joined by spaces. */
    static List<String> rows(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, not every adapter item, so a long list can give fewer
        // rows than count().
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(list.getChildAt(i), sb);
            // trim drops the trailing space that texts() appends after the last text.
            rows.add(sb.toString().trim());
        }
        return rows;
    }

    private static void texts(View v, StringBuilder sb) {
        // Hidden views and everything under them are skipped, so a gone badge adds no text.
        if (!v.isShown()) {
            return;
        }
        // Empty TextViews add nothing, which keeps the row free of double spaces.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Keeps one kind of the results (its tag), then opens its "all" (the card's count). */
    static Activity more(PortalHost host, String kind) {
        // The kind's tag is clicked first so that only that card remains, and the one tv_count
        // clicked is that kind's.
        host.click(kind);
        host.click("tv_count");
        return host.top();
    }

    /** Scrolls a list to its last row, as a user's swipe to the end does, and lets it settle. */
    static void scrollToEnd(PortalHost host, int listId) {
        RecyclerView list = host.top().findViewById(listId);
        // The target is the item count minus one; an empty adapter gives -1.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle();
    }

    /** The dialer was opened with the number, as a call from the app starts. */
    static void assertCalled(PortalHost host, String number) {
        // Only the most recent started intent is checked, so a call followed by any other start
        // fails here; an empty list throws.
        Intent call = host.started.get(host.started.size() - 1);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    static int count(Activity screen, int listId) {
        return ((RecyclerView) screen.findViewById(listId)).getAdapter().getItemCount();
    }

    static int results(Activity screen) {
        return count(screen, R.id.rv_search);
    }
}
