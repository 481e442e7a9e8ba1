/*
 * Produces bitmaps for icons without changing the input, except that drawableToBitmap may hand
 * back the drawable's own bitmap. The rounding and tinting methods each allocate a new ARGB_8888
 * bitmap of the source size and draw into it once through a configured Paint.
 */
package com.solvodor.miniprog.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmaps for icons: drawables drawn into bitmaps, logos with rounded corners, tinted glyphs.
 */
public final class BitmapUtil {
    /**
     * Returns the drawable's own bitmap when it has one, which is the same object and not a copy.
     * Otherwise it draws the drawable into a new bitmap at its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1; clamping to 1 keeps createBitmap from
        // failing on a zero or negative size, so such a drawable becomes 1x1.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The logo with corners rounded by a sixth of its shorter side, as icons show it. */
    public static Bitmap toRoundCorner(Bitmap bitmap) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP shader fills the rounded rectangle with the source pixels at their own
        // positions; the cut-off corners stay transparent in the new bitmap.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For example, a 120x90 logo has a shorter side of 90, which gives a radius of 15.
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 6f;
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }

    /** The bitmap's shape filled with one colour (a toolbar glyph in the toolbar's text colour). */
    public static Bitmap tint(Bitmap bitmap, int color) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps the source's alpha and replaces its colour, so transparent pixels stay
        // clear and every visible pixel becomes color.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
