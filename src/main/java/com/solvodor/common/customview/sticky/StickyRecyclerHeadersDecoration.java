/*
 * Works in two passes per frame. getItemOffsets reserves space above the first row of each group.
 * onDrawOver then draws the pinned header for the topmost visible child, and a header above every
 * other visible group start. Both passes get their views from getHeaderView, which builds, binds,
 * measures and lays out a view the first time a header id is asked for and keeps it. A kept view
 * is never bound again, so invalidateHeaders must be called when the header data changes.
 */
package com.solvodor.common.customview.sticky;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the headers of a {@link StickyRecyclerHeadersAdapter} in a vertical list: the first row of
 * each group is set down by its header's height and the header drawn in that space; the header of
 * the group at the top stays pinned there until the next group's header pushes it up. Header
 * views are made once per header id and kept until {@link #invalidateHeaders()}.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter adapter;
    /**
     * Header views by header id. Each view is bound for the first position asked with that id, and
     * every row with that id then reuses it.
     */
    private final Map<Long, View> headers = new HashMap<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    /** Drops the header views made, so that they are made again from the adapter's data. */
    public void invalidateHeaders() {
        headers.clear();
    }

    /** The header view of the row at this position, bound and measured to the list's width. */
    @SuppressWarnings("unchecked")
    public View getHeaderView(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        View header = headers.get(id);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            // A header without layout params gets full width and its own height, so that the
            // measuring below has sizes to read.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            // The height is left unspecified, so the header takes its own height rather than the
            // list's.
            int height = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            // getChildMeasureSpec takes off the list's padding; e.g. a 1080 px list with 24 px
            // padding on each side gives an exact width of 1032 to a MATCH_PARENT header.
            header.measure(ViewGroup.getChildMeasureSpec(width, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width),
                    ViewGroup.getChildMeasureSpec(height, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height));
            // The view must be laid out before draw renders it; where it appears on screen is set
            // by the translation in onDrawOver.
            header.layout(parent.getPaddingLeft(), 0, parent.getPaddingLeft() + header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, header);
        }
        return header;
    }

    /** Whether the row at this position is the first of its group. */
    private boolean startsGroup(int position) {
        // Each row is compared with the row above it by header id, so equal ids that are not
        // adjacent form separate groups, and each of those groups gets a header.
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows without a position, or past the adapter's count, get no offset, so getHeaderId is
        // never asked about a position the adapter lacks.
        if (position != RecyclerView.NO_POSITION && position < adapter.getItemCount() && startsGroup(position)) {
            // The gap above a group's first row is its header's measured height, the space
            // onDrawOver draws that header in.
            outRect.set(0, getHeaderView(parent, position).getMeasuredHeight(), 0, 0);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The pinned header never rises above the list's top padding.
        int top = parent.getPaddingTop();
        boolean pinned = false;
        // The first child with a valid position is treated as the top one, so its group's header
        // is pinned even when that child sits in the middle of its group.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()) {
                continue;
            }
            View header = getHeaderView(parent, position);
            int y;
            if (!pinned) {
                // the group at the top: its header stays there, pushed up by the next group's
                pinned = true;
                // The header stays right above its row while that row is low enough, and otherwise
                // stays at the top; e.g. top 0, a child at 40 and a header of 100 give max(0, -60)
                // = 0.
                y = Math.max(top, child.getTop() - header.getMeasuredHeight());
                int next = position + 1;
                // Walks forward to the first position of the next group, which may be off screen.
                while (next < adapter.getItemCount() && !startsGroup(next)) {
                    next++;
                }
                // Only a next group start that has a view can push the header; otherwise the
                // pinned header stays where it is.
                View nextChild = next < adapter.getItemCount() ? childAt(parent, next) : null;
                if (nextChild != null) {
                    // Keeps the pinned header clear of the next group's header, which sits above
                    // its own first row. E.g. a next row at 250 with two headers of 100 gives at
                    // most 50, so the pinned header slides up as the next one comes in.
                    y = Math.min(y, nextChild.getTop() - getHeaderView(parent, next).getMeasuredHeight() - header.getMeasuredHeight());
                }
            } else if (startsGroup(position)) {
                // Every other visible group start gets its header in the gap that getItemOffsets
                // left above it.
                y = child.getTop() - header.getMeasuredHeight();
            } else {
                continue;
            }
            // save and restore keep the translation from reaching the next header or any later
            // drawing.
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), y);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private static View childAt(RecyclerView parent, int position) {
        // Null when the row at that position has no view holder, as when it is off screen.
        RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
