/*
 * Draws a small three by three copy of the pad from a gesture string. Point i is filled when the
 * digit i appears anywhere in the string and is outlined in gray otherwise. Only which digits
 * occur matters, so the order of the gesture is not shown. The display changes only through
 * setPath, which also asks for a redraw.
 */
package com.solvodor.common.customview.gestureview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 手势密码指示器: the nine points of the gesture pad in small, those of the gesture being set
 * filled, so that the user sees the first drawing while drawing it again.
 */
public class LockIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String path = "";

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The gesture as GestureDrawline gives it (the points' numbers, 1 to 9); "" shows none. */
    public void setPath(String path) {
        this.path = path == null ? "" : path;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        paint.setStrokeWidth(cell / 12);
        for (int i = 1; i <= 9; i++) {
            // '0' + i is the character code of digit i, e.g. 49 for i = 1, so indexOf looks for
            // that digit.
            boolean on = path.indexOf('0' + i) >= 0;
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(on ? 0xFF1B9AFC : Color.GRAY);
            canvas.drawCircle(((i - 1) % 3 + 0.5f) * cell, ((i - 1) / 3 + 0.5f) * cell, cell / 4, paint);
        }
    }
}
