/*
 * Contract for one way of laying out text: getLayout turns spacing, size limits, height, line cap,
 * text and ellipsis style into a layout with a text size, and reset lets an implementation clear
 * any state it keeps.
 */
package com.solvodor.common.customview.textview.strategy;

import android.text.TextPaint;
import android.text.TextUtils;

import com.solvodor.common.customview.textview.VerticalRollingTextView;

public interface IStrategy {
    public VerticalRollingTextView.LayoutWithTextSize getLayout(float verticalGap, float horizontalGap, float fontSize, int maxTextSize, int minTextSize,
                                                                int height, TextPaint textPaint, int maxLine, CharSequence text, TextUtils.TruncateAt ellipsizeStyle);


    public void reset();
}
