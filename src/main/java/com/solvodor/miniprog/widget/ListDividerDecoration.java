/*
 * Reserves dividerSize pixels below each item except the last in getItemOffsets, then paints that
 * strip in onDraw, so the line fills the gap instead of covering an item.
 */
package com.solvodor.miniprog.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of dividerSize pixels under every item of a vertical list but the last.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Public and read at every layout and draw, so a change takes effect on the next layout pass.
     */
    public int dividerSize = 1;
    private final Paint paint = new Paint();

    public ListDividerDecoration(Context context) {
        paint.setColor(0xffe5e5e5);
    }

    public void setDividerColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last adapter position is the item count minus one: with 5 items, positions 0 to 3
        // get the inset and position 4 gets none.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, dividerSize);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) < state.getItemCount() - 1) {
                // The strip runs from the child's bottom down dividerSize pixels, across the
                // parent's width inside its left and right padding.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + dividerSize, paint);
            }
        }
    }
}
