/*
 * Wraps StaticLayout.Builder, which needs API 23 or later, for the whole of source, and passes
 * each argument to the matching builder setter.
 */
package com.solvodor.common.customview.textview;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Builds a StaticLayout with ellipsizing and a line limit.
 */
public class StaticLayoutHelper {

    public static StaticLayout createStaticLayout(CharSequence source, TextPaint paint, int width, Layout.Alignment align,
                                                  float spacingMult, float spacingAdd, boolean includePad,
                                                  TextUtils.TruncateAt ellipsize, int ellipsisWidth, int maxLines) {
        // The builder takes the extra spacing first and the multiplier second, the reverse of this
        // method's order. The range 0 to source.length() means source must not be null.
        return StaticLayout.Builder.obtain(source, 0, source.length(), paint, width)
                .setAlignment(align)
                .setLineSpacing(spacingAdd, spacingMult)
                .setIncludePad(includePad)
                .setEllipsize(ellipsize)
                .setEllipsizedWidth(ellipsisWidth)
                .setMaxLines(maxLines)
                .build();
    }
}
