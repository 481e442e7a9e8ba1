/*
 * Adds no behaviour of its own; the constructor passes straight to DividerItemDecoration.
 */
package com.solvodor.portal.view.ui.main.search.view;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * 分割线: the line between the rows of a result list, the theme's list divider
 * ({@code orientation} as RecyclerView's, 1 for vertical lists).
 */
public class Divider extends DividerItemDecoration {

    public Divider(Context context, int orientation) {
        super(context, orientation);
    }
}
