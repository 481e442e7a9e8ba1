// Small replacement of vlayout's GridLayoutHelper (com.alibaba.android.vlayout), not served on Maven
// Central: a section laid out as a grid of spanCount columns.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class GridLayoutHelper extends LayoutHelper {
    private final int spanCount;
    private boolean autoExpand = true;

    public GridLayoutHelper(int spanCount) {
        this.spanCount = Math.max(1, spanCount);
    }

    /** With auto-expand the items of a last, short row share its whole width. */
    public void setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
    }

    @Override
    protected int getColumns() {
        return spanCount;
    }

    @Override
    protected int getSpanSize(int total, int offset, int count) {
        int lastRowStart = count / spanCount * spanCount;
        if (!autoExpand || lastRowStart == count || offset < lastRowStart) {
            return total / spanCount;
        }
        int inLastRow = count - lastRowStart;
        int place = offset - lastRowStart;
        return total / inLastRow + (place < total % inLastRow ? 1 : 0);
    }
}
