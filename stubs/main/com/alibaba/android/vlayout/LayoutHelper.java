// Small replacement of vlayout's LayoutHelper (com.alibaba.android.vlayout), not served on Maven Central:
// how one section of a VirtualLayoutManager lays out its items: its columns, margins and background.
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
    int marginLeft, marginTop, marginRight, marginBottom;
    int bgColor;

    /** Space around the whole section, in pixels. */
    public void setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    /** The colour drawn behind the section; 0 draws none. */
    public void setBgColor(int color) {
        bgColor = color;
    }

    /** How many items stand side by side in a row; 1 for a list. */
    protected abstract int getColumns();

    /** The spans, out of total, that the item at offset (in a section of count items) takes. */
    protected int getSpanSize(int total, int offset, int count) {
        return total / getColumns();
    }
}
