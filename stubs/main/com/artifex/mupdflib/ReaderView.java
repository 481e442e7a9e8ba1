/*
 * Part of the plain MuPDF stand-in (see MuPDFCore): shows one page of its adapter at a time; a
 * swipe or a tap near the left or right edge turns the page.
 */
package com.artifex.mupdflib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ReaderView extends FrameLayout {

    public interface ViewMapper {
        void applyToView(View view);
    }

    private Adapter adapter;
    private int current = -1;
    private float downX;

    public ReaderView(Context context) {
        super(context);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        current = -1;
        removeAllViews();
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    /** Shows page i (when the document has it). */
    public void setDisplayedViewIndex(int i) {
        if (adapter == null || i < 0 || i >= adapter.getCount() || i == current) {
            return;
        }
        View old = getDisplayedView();
        removeAllViews();
        addView(adapter.getView(i, old, this), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        current = i;
        onMoveToChild(i);
    }

    public View getDisplayedView() {
        return getChildCount() == 0 ? null : getChildAt(0);
    }

    /**
     * Only the page shown is a child here, unlike MuPDF's reader, which also keeps the
     * neighbouring pages as children, so the mapper sees at most one view.
     */
    public void applyToChildren(ViewMapper mapper) {
        for (int i = 0; i < getChildCount(); i++) {
            mapper.applyToView(getChildAt(i));
        }
    }

    protected void onMoveToChild(int i) {
    }

    protected void onTapMainDocArea() {
    }

    protected void onDocMotion() {
    }

    /** Fills the space it is given, whatever its layout parameters. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // There is no pinch zoom, scrolling or fling here, unlike MuPDF's reader: only the lift
        // decides, either turning a page or counting as a tap.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                onDocMotion();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float edge = getWidth() / 5f;
                if (dx < -edge || (Math.abs(dx) <= edge && event.getX() > getWidth() - edge)) {
                    setDisplayedViewIndex(current + 1);
                } else if (dx > edge || (Math.abs(dx) <= edge && event.getX() < edge)) {
                    setDisplayedViewIndex(current - 1);
                } else {
                    onTapMainDocArea();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
