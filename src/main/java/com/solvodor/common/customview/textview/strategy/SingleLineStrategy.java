/*
 * Builds a one-line layout for the rolling text view, using the lighter BoringLayout when the text
 * allows it and a StaticLayout otherwise, and keeps no state between calls.
 */
package com.solvodor.common.customview.textview.strategy;

import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.solvodor.common.customview.textview.StaticLayoutHelper;
import com.solvodor.common.customview.textview.VerticalRollingTextView;

public class SingleLineStrategy implements  IStrategy {
    @Override
    public VerticalRollingTextView.LayoutWithTextSize getLayout(float verticalGap, float horizontalGap, float fontSize, int maxTextSize, int minTextSize,
                                                                int height, TextPaint textPaint, int maxLine, CharSequence text, TextUtils.TruncateAt ellipsizeStyle) {
        Layout layout;
        // isBoring returns null when the text can't be drawn as a simple single line, so that case
        // falls back to a StaticLayout.
        BoringLayout.Metrics boring = BoringLayout.isBoring(text,textPaint);
        if(boring == null){
            layout = StaticLayoutHelper.createStaticLayout(text, textPaint, minTextSize, Layout.Alignment.ALIGN_NORMAL, 1.0F,
                    0.0F, false, ellipsizeStyle, minTextSize, 1);
        }else{
            layout = new BoringLayout(text,textPaint,minTextSize,Layout.Alignment.ALIGN_NORMAL,1.0F, 0.0F,boring, false, ellipsizeStyle,minTextSize);
        }
        VerticalRollingTextView.LayoutWithTextSize ret = new VerticalRollingTextView.LayoutWithTextSize();
        ret.layout = layout;
        // The reported size is maxTextSize; textPaint's own size is left as the caller set it.
        ret.textSize = maxTextSize;
        return ret;
    }

    @Override
    public void reset() {

    }
}
