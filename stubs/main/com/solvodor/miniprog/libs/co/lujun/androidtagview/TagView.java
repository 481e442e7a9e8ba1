// Small replacement of androidtagview (co.lujun.androidtagview), not served on Maven Central: one tag, its
// text on a rounded box with a border.
package com.solvodor.miniprog.libs.co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class TagView extends TextView {
    /** Told which tag, by its place in the container, was clicked. */
    public interface OnTagClickListener {
        /**
         * Only the position is given; the library's listener also gets the tag's text and has
         * calls for long clicks and cross clicks.
         */
        void a(int position);
    }

    /** The same listener under the short name some callers use. */
    public interface a extends OnTagClickListener {
    }

    /** colors: background, border and text colour, in that order. */
    public TagView(Context context, String text, int[] colors) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setText(text);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(colors[2]);
        setPadding((int) (8 * density), (int) (3 * density), (int) (8 * density), (int) (3 * density));
        GradientDrawable box = new GradientDrawable();
        box.setColor(colors[0]);
        box.setStroke(Math.max(1, (int) (0.5f * density)), colors[1]);
        box.setCornerRadius(4 * density);
        setBackground(box);
    }
}
