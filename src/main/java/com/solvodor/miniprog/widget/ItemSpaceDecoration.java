/*
 * Puts space pixels above each item outside the first row, so rows are evenly spaced and no gap
 * appears at the top of the list.
 */
package com.solvodor.miniprog.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A grid's rows kept space pixels apart: each item but those of the first row gets that much above it.
 */
public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ItemSpaceDecoration(Context context, int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int columns = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            columns = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // Layouts other than a grid count as one column; with 3 spans, positions 0 to 2 get no top
        // inset and position 3 onward gets space.
        outRect.set(0, parent.getChildAdapterPosition(view) >= columns ? space : 0, 0, 0);
    }
}
