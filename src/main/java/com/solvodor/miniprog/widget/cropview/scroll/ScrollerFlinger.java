/*
 * Implements the same fling contract with the older android.widget.Scroller, which takes no
 * overscroll arguments, so each method forwards directly to the private scroller.
 */
package com.solvodor.miniprog.widget.cropview.scroll;

import android.content.Context;
import android.widget.Scroller;

public final class ScrollerFlinger extends FlingScrollerBase {
    private final Scroller scroller;

    public ScrollerFlinger(Context context) {
        this.scroller = new Scroller(context);
    }

    @Override
    public final void fling(int startX, int startY, int velocityX, int velocityY, int maxX, int maxY) {
        this.scroller.fling(startX, startY, velocityX, velocityY, 0, maxX, 0, maxY);
    }

    @Override
    public final boolean advance() {
        // computeScrollOffset moves the current position along and returns false once the
        // animation has ended, so callers step until it returns false.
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
