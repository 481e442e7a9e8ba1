/*
 * Adapts android.widget.OverScroller to the fling contract, with every method forwarding to one
 * scroller that subclasses can also reach. A fling starts at the given point and is bounded to
 * 0..maxX and 0..maxY. advance runs one extra computeScrollOffset first when pendingReset is set,
 * then clears it.
 */
package com.solvodor.miniprog.widget.cropview.scroll;

import android.content.Context;
import android.widget.OverScroller;

public class OverScrollerFlinger extends FlingScrollerBase {
    protected final OverScroller scroller;
    private boolean pendingReset = false;

    public OverScrollerFlinger(Context context) {
        this.scroller = new OverScroller(context);
    }

    @Override
    public final void fling(int startX, int startY, int velocityX, int velocityY, int maxX, int maxY) {
        // The two trailing zeros are the horizontal and vertical overscroll distances, so the
        // fling stops hard at the bounds.
        this.scroller.fling(startX, startY, velocityX, velocityY, 0, maxX, 0, maxY, 0, 0);
    }

    @Override
    public boolean advance() {
        if (this.pendingReset) {
            this.scroller.computeScrollOffset();
            this.pendingReset = false;
        }
        return this.scroller.computeScrollOffset();
    }

    @Override
    public final boolean isFinished() {
        return this.scroller.isFinished();
    }

    @Override
    public final void stop() {
        this.scroller.forceFinished(true);
    }

    @Override
    public final int getCurrentX() {
        return this.scroller.getCurrX();
    }

    @Override
    public final int getCurrentY() {
        return this.scroller.getCurrY();
    }
}
