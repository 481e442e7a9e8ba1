/*
 * A horizontal row of three columns: two empty side columns of weight 1 and a middle container,
 * weighted by the given value, that holds the keys. The side columns' share of the row therefore
 * depends on that weight. The one-argument form gives the container weight 0. addKey places keys
 * into the middle container rather than the row itself. The container also disables touch
 * splitting, so one gesture presses one key.
 */
package com.solvodor.element.keyboard.keys;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.widget.LinearLayout;

public class KeyRow extends LinearLayout {
    private LinearLayout keyContainer;

    public KeyRow(Context context) {
        this(context, 0.0f);
    }

    public KeyRow(Context context, float weight) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams params = (LayoutParams) getLayoutParams();
        // The row's own params get weight 1, so rows added to a vertical board with these params
        // share its height equally.
        params.weight = 1.0f;
        LinearLayout firstColumn = new LinearLayout(context);
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params1.weight = 1.0f;
        addView(firstColumn, params1);
        this.keyContainer = new LinearLayout(context);
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params2.weight = weight;
        addView(this.keyContainer, params2);
        // The third column reuses params1, so both side columns share one LayoutParams object.
        LinearLayout thirdColumn = new LinearLayout(context);
        addView(thirdColumn, params1);
        if (Build.VERSION.SDK_INT > 10) {
            this.keyContainer.setMotionEventSplittingEnabled(false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public final void addKey(Key key) {
        this.keyContainer.addView(key);
    }
}
