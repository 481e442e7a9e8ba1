/*
 * Animates by redrawing itself. Each onDraw paints a three-quarter arc whose start angle comes
 * from the clock. While turning is set, onDraw asks for the next frame, so the loop stops by
 * itself once hide clears the flag. show uses postInvalidate, which also works when it is called
 * off the UI thread.
 */
package com.solvodor.common.customview.loadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The waiting indicator: an arc turning round once a second while shown.
 */
public class LoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Written by show and hide, and read in onDraw to decide whether to schedule another frame.
     */
    private volatile boolean turning;

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /** Shows the indicator turning. */
    public void show() {
        turning = true;
        setVisibility(VISIBLE);
        postInvalidate();
    }

    /** Stops the indicator and hides it. */
    public void hide() {
        turning = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The square is inset by the stroke width on each side, so the stroke is not cut at the
        // edges.
        float inset = paint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        // The start angle makes one full turn per 1000 ms of uptime, e.g. 250 ms gives 90 degrees;
        // the sweep is always 270 degrees.
        canvas.drawArc(oval, SystemClock.uptimeMillis() % 1000 * 0.36f, 270f, false, paint);
        if (turning) {
            postInvalidateOnAnimation();
        }
    }
}
