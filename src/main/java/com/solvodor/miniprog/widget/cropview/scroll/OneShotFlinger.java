/*
 * OverScroller-based flinger whose advance only calls computeScrollOffset once per step, leaving
 * out the parent's pendingReset handling.
 */
package com.solvodor.miniprog.widget.cropview.scroll;

import android.content.Context;

public final class OneShotFlinger extends OverScrollerFlinger {
    @Override
    public final boolean advance() {
        return this.scroller.computeScrollOffset();
    }

    public OneShotFlinger(Context context) {
        super(context);
    }
}
