/*
 * Hosts one GestureDrawline as its only child and sizes both to a square as wide as the width it
 * is given, so the grid's cells stay equal. The mode, the saved pattern and the callback go
 * straight to the child. Callers attach the pad with setParentView and call clearDrawlineState
 * after each gesture so that the pad takes touches again.
 */
package com.solvodor.common.customview.gestureview;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 手势密码容器: the square nine-point pad that a gesture is drawn on. In verify mode a drawn
 * gesture is checked against the saved password (checkedSuccess / checkedFail); otherwise it is
 * handed to onGestureCodeInput to be set.
 */
public class GestureContentView extends ViewGroup {
    private final GestureDrawline drawline;

    public GestureContentView(Context context, boolean isVerify, String passWord, GestureDrawline.GestureCallBack callBack) {
        super(context);
        drawline = new GestureDrawline(context, isVerify, passWord, callBack);
        addView(drawline);
    }

    /** Puts the pad into its container, as wide as the container. */
    public void setParentView(ViewGroup parent) {
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Clears the drawn gesture after the delay (ms), keeping it on screen till then. */
    public void clearDrawlineState(long delayTime) {
        drawline.clearDrawlineState(delayTime);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // Both specs come from the width alone, so the child is square even when the height spec
        // is smaller or unspecified; e.g. a 900 px width gives a 900 by 900 child.
        drawline.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        drawline.layout(0, 0, r - l, b - t);
    }
}
