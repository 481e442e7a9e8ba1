/*
 * Works from adapter positions only. groupStart walks back while the previous item has the same
 * header name, getItemOffsets reserves the header's height above each item in a group's first row,
 * and onDraw draws the header above each group's first item that is on screen. Header views come
 * from the listener once per group start, are cached by that start, and are measured again
 * whenever the list's width changes. Positions at or past count get no offset and no header.
 */
package com.solvodor.common.customview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Groups the items of a grid of spanCount columns under headers: each run of items with the same
 * header name (getHeaderName) starts a group, the group's first row is pushed down by the height
 * of its header, and the header's view (from the OnDecorationHeadDraw) is drawn in that space
 * across the list.
 */
public abstract class GridDecoration extends RecyclerView.ItemDecoration {

    /** Gives the header view of the group that starts at a position. */
    public interface OnDecorationHeadDraw {
        View getHeaderView(int position);
    }

    private final int count;
    private final int spanCount;
    private OnDecorationHeadDraw onDecorationHeadDraw;
    /**
     * Keyed by group start position and never cleared, so the view built for a start is reused
     * even after the data at that position changes.
     */
    private final SparseArray<View> headers = new SparseArray<>();

    public GridDecoration(int count, int spanCount) {
        this.count = count;
        this.spanCount = spanCount;
    }

    /** The header name of the item at a position; items with the same name form a group. */
    public abstract String getHeaderName(int pos);

    public void setOnDecorationHeadDraw(OnDecorationHeadDraw onDecorationHeadDraw) {
        this.onDecorationHeadDraw = onDecorationHeadDraw;
    }

    /** Where the group of the item at a position starts. */
    private int groupStart(int position) {
        String name = getHeaderName(position);
        int start = position;
        // A linear walk back: with names A,A,B,B,B,B,B,B at positions 0 to 7, position 7 walks
        // down to 2 and stops because position 1 is A.
        while (start > 0 && name.equals(getHeaderName(start - 1))) {
            start--;
        }
        return start;
    }

    /** The header view of the group starting at a position, laid out across the list's width. */
    private View header(RecyclerView parent, int start) {
        View header = headers.get(start);
        // A header is built only once per start, and only when a listener is set; without a
        // listener, that group gets no offset and draws no header.
        if (header == null && onDecorationHeadDraw != null) {
            header = onDecorationHeadDraw.getHeaderView(start);
            // A view without layout params gets full width and wrap-content height before it is
            // measured.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            headers.put(start, header);
        }
        // The header is measured at the list's exact width with unbounded height, so it gets its
        // natural height. This happens on first use, when the view's width is still 0, and again
        // only when the list's width changes.
        if (header != null && header.getWidth() != parent.getWidth()) {
            header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0 || position >= count) {
            return;
        }
        int start = groupStart(position);
        // Only items in the group's first row get the offset: with spanCount 3 and a group
        // starting at 10, positions 10, 11 and 12 are pushed down and 13 is not.
        View header = position - start < spanCount ? header(parent, start) : null;
        if (header != null) {
            outRect.top = header.getMeasuredHeight();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0 || position >= count || groupStart(position) != position) {
                continue;
            }
            View header = header(parent, position);
            if (header != null) {
                c.save();
                // The header is drawn in the gap that getItemOffsets left above the first item's
                // top, so it sits directly over its group; once a group's first item scrolls off,
                // that header is no longer drawn.
                c.translate(0, child.getTop() - header.getMeasuredHeight());
                header.draw(c);
                c.restore();
            }
        }
    }
}
