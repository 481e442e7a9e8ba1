/*
 * Keeps one clamped progress value and redraws from it: setProgress stores it and invalidates, and
 * onDraw derives every size from the view's smaller side, so the ring and the text scale with the
 * view.
 */
package com.solvodor.common.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度: a ring filled clockwise from the top by the progress (0 to 100), with the percent in
 * its middle.
 */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Values out of range are clamped: -5 draws 0% and 130 draws 100%.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the smaller side, and the oval is inset by a whole stroke; a
        // 200×200 view, for example, gets a stroke of 20 and an oval from 20 to 180.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFF1B9AFC);
        // The arc starts at -90 degrees (the top) and sweeps clockwise; a progress of 25 sweeps
        // 360 × 25 / 100 = 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(stroke * 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text is two strokes high and centred horizontally, and adding 0.7 of a stroke lowers
        // the baseline so the digits sit near the middle of the ring.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + stroke * 0.7f, paint);
    }
}
