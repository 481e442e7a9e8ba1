/*
 * A HorizontalScrollView subclass that adds no behaviour; its three constructors forward to the
 * matching superclass constructors, so it can be built in code or inflated from XML layouts.
 */
package com.hc.myvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MeetingHorizontalScrollView extends HorizontalScrollView {

    public MeetingHorizontalScrollView(Context context) {
        super(context);
    }

    public MeetingHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeetingHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
