/*
 * Draws a gray track with a coloured line over it up to the share given by setValue, and centres
 * the label on the line's end. The three paints are set once from the screen density. setValue
 * clamps the value and asks for a redraw.
 */
package com.solvodor.common.customview.loadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress line with its percentage written above the point reached.
 */
public class LVLineWithText extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int value;

    public LVLineWithText(Context context) {
        this(context, null);
    }

    public LVLineWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        track.setColor(Color.LTGRAY);
        track.setStrokeWidth(3 * density);
        line.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        line.setStrokeWidth(3 * density);
        text.setColor(Color.DKGRAY);
        text.setTextSize(14 * density);
        text.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the progress, 0 to 100. */
    public void setValue(int value) {
        // Clamped so that the line never runs past the track's ends; e.g. 130 draws as 100 and -5
        // as 0.
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String label = value + "%";
        // Both ends are inset by half the width of the widest label, so a label centred on either
        // end still fits; e.g. a label 60 px wide gives a track from 30 to width - 30.
        float half = text.measureText("100%") / 2;
        float y = getHeight() * 2 / 3f;
        float start = half, end = getWidth() - half;
        float reached = start + (end - start) * value / 100f;
        canvas.drawLine(start, y, end, y, track);
        canvas.drawLine(start, y, reached, y, line);
        // The label sits two stroke widths above the line, so it clears the track.
        canvas.drawText(label, reached, y - track.getStrokeWidth() * 2, text);
    }
}
