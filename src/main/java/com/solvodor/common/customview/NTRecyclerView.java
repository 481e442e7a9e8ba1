/*
 * Adds an offset-aware smooth scroll to the plain RecyclerView: a LinearSmoothScroller whose
 * vertical distance puts the target row's top at the top padding plus the offset, started through
 * the current layout manager.
 */
package com.solvodor.common.customview;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * The RecyclerView of the contact lists, which can also scroll a row smoothly to the top, below a
 * given space (where a sticky header is drawn).
 */
public class NTRecyclerView extends RecyclerView {

    public NTRecyclerView(Context context) {
        super(context);
    }

    public NTRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NTRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Scrolls smoothly until the row at position starts offset pixels below the list's top. */
    public void smoothScrollToPosition(int position, final int offset) {
        // Without a layout manager there is nothing to scroll, so the call is ignored.
        if (getLayoutManager() == null) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDyToMakeVisible(View view, int snapPreference) {
                // The result is how far to move the view down. A row at top 500 with padding 0 and
                // offset 40 gives -460, which scrolls the list until the row's top is at 40. The
                // snap preference is ignored, so rows already on screen move as well.
                return getPaddingTop() + offset - view.getTop();
            }
        };
        scroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(scroller);
    }
}
