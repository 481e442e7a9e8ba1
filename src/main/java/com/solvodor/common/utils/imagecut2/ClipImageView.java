/*
 * Displays an image scaled to fill the view and draws a white square outline centred in it. clip()
 * renders the image into a view-sized bitmap and crops the same square, so what lies inside the
 * outline is what is returned. onDraw and clip both take the square from frameSide, which keeps
 * the two aligned.
 */
package com.solvodor.common.utils.imagecut2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 裁剪头像的图片控件: shows the picture centred with a square frame over it; clip() cuts out what
 * lies inside the frame.
 */
public class ClipImageView extends ImageView {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        // Two density-independent pixels, e.g. 4 px at density 2.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int side = frameSide();
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, framePaint);
    }

    /** The picture inside the frame, or null before the view is laid out. */
    public Bitmap clip() {
        int side = frameSide();
        if (side <= 0) {
            return null;
        }
        Bitmap all = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(all);
        // Only the image is drawn here, because super.onDraw does not run this class's drawRect,
        // so the outline never shows up in the result.
        super.onDraw(canvas);
        return Bitmap.createBitmap(all, (getWidth() - side) / 2, (getHeight() - side) / 2, side, side);
    }

    private int frameSide() {
        // Side is the shorter view dimension minus left and right padding; a 1080x1920 view with
        // 40 px padding each side gives 1000, placed at (40, 460).
        return Math.min(getWidth(), getHeight()) - getPaddingLeft() - getPaddingRight();
    }
}
