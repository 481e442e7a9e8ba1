/*
 * Three callbacks on RecyclerView holders for reordering by drag: one holder moved onto another's
 * place, a holder selected, and a holder cleared.
 */
package com.solvodor.miniprog.widget;

import android.support.v7.widget.RecyclerView;

/**
 * An adapter whose items can be dragged into a new order.
 */
public interface ItemDragHandler {
    void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder dstHolder);

    void onItemSelected(RecyclerView.ViewHolder holder);

    void onItemClear(RecyclerView.ViewHolder holder);
}
