// Small replacement of androidtagview (co.lujun.androidtagview), not served on Maven Central: lays its
// tags out left to right, wrapping to a new line when one is full, and reports which tag is clicked.
package com.solvodor.miniprog.libs.co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * No border or background is drawn for the container, unlike the library's container, which draws
 * its own.
 */
public class TagContainerLayout extends ViewGroup {
    private final int spacing;
    private TagView.OnTagClickListener listener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Spacing is a fixed 6 dp, and the attributes go only to the superclass, so no tag or
        // container style is read from XML, unlike the library, which takes them from attributes.
        spacing = (int) (6 * getResources().getDisplayMetrics().density);
    }

    /** Removes every tag. */
    public void a() {
        removeAllViews();
    }

    /** Same as setTags. */
    public void a(List<String> tags, List<int[]> colors) {
        setTags(tags, colors);
    }

    /** Shows these tags in place of the ones shown; colors[i] is tag i's background, border and text colour. */
    public void setTags(List<String> tags, List<int[]> colors) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            TagView tag = new TagView(getContext(), tags.get(i), colors.get(i));
            final int position = i;
            tag.setOnClickListener(v -> {
                if (listener != null) {
                    listener.a(position);
                }
            });
            addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int inner = maxWidth == Integer.MAX_VALUE ? maxWidth : maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, inner), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > 0 && x + child.getMeasuredWidth() > inner) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            widest = Math.max(widest, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int width = widthMode == MeasureSpec.EXACTLY ? maxWidth
                : Math.min(maxWidth, widest + getPaddingLeft() + getPaddingRight());
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int inner = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (x > 0 && x + child.getMeasuredWidth() > inner) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x, top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
