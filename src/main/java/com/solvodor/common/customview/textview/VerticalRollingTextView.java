/*
 * A TextView that adds only a holder pairing a layout with the text size it was laid out at; the
 * constructor passes straight to TextView.
 */
package com.solvodor.common.customview.textview;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 垂直滚动的文字: its strategies (textview.strategy) lay the text out and pick its size.
 */
public class VerticalRollingTextView extends TextView {

    public VerticalRollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A laid-out text with the text size it was laid out for. */
    public static class LayoutWithTextSize {
        public Layout layout;
        public float textSize;
    }
}
