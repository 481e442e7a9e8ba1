package com.solvodor.miniprog.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.ui.activity.WholeListActivity;
import com.solvodor.miniprog.ui.activity.container.ProgramSingleWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WholeListTest extends StoreTestBase {

    @Test
    public void theListLoadsPagesOnScrollAndOpensAnItem() {
        WholeListActivity screen = Robolectric.buildActivity(WholeListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.page_wholeList_rcv_list);
        waitFor(() -> count(list) == 20);
        View content = screen.findViewById(R.id.page_wholeList_llyt_contentFrame);
        ((NestedScrollView) content.getParent()).scrollTo(0, content.getHeight());
        waitFor(() -> count(list) == 23);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("公告栏", ((TextView) first.findViewById(R.id.item_wholeList_tv_name)).getText().toString());
        first.performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProgramSingleWindowActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(ProgramSingleWindowActivity.class, started).setup();
        waitFor(() -> new File(app.getDir("minsdk", 0), "mp_notice1/www/index.html").isFile());
    }
}
