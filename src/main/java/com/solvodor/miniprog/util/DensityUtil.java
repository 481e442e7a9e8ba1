/*
 * Returns the display metrics of the context's resources, which hold the density and screen size
 * in pixels.
 */
package com.solvodor.miniprog.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen metrics (dp to px is BitmapCodec.dpToPx).
 */
public final class DensityUtil {
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
