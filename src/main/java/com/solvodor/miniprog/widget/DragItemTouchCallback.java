/*
 * Lets a RecyclerView item be dragged vertically after a long press, passing start, each move and
 * the end to an ItemDragHandler. Swiping is turned off.
 */
package com.solvodor.miniprog.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Long-press dragging up and down a list, reported to the adapter; no swiping.
 */
public class DragItemTouchCallback extends ItemTouchHelper.Callback {
    private final ItemDragHandler handler;

    public DragItemTouchCallback(ItemDragHandler handler) {
        this.handler = handler;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags allow only up and down, and the swipe flags are 0, so ItemTouchHelper never
        // swipes and onSwiped stays empty.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder src, RecyclerView.ViewHolder dst) {
        handler.onItemMove(src, dst);
        // Returning true tells ItemTouchHelper the move happened; nothing here reorders the list's
        // data, so only the handler can.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // super runs first so the helper's own state change is applied before the handler reacts.
        super.onSelectedChanged(viewHolder, actionState);
        // Only the start of a drag is reported. On release the helper passes a null holder with
        // the idle state, which this check filters out, and clearView reports the end instead.
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            handler.onItemSelected(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Called once the dragged view has settled, after super resets it.
        handler.onItemClear(viewHolder);
    }
}
