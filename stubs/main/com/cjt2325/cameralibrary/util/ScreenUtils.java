// Small replacement of cameralibrary's ScreenUtils (com.cjt2325.cameralibrary.util), not served on
// Maven Central: the screen's size.
package com.cjt2325.cameralibrary.util;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
