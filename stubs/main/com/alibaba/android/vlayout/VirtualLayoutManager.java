// Small replacement of vlayout's VirtualLayoutManager (com.alibaba.android.vlayout), not served on Maven
// Central: a GridLayoutManager whose rows follow the LayoutHelper of each DelegateAdapter section (the
// span count is the least common multiple of the sections' columns), with each section's margins and
// background drawn by an item decoration.
package com.alibaba.android.vlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class VirtualLayoutManager extends GridLayoutManager {
    private DelegateAdapter adapter;
    private final RecyclerView.ItemDecoration sections = new SectionDecoration();

    public VirtualLayoutManager(Context context) {
        super(context, 1);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                DelegateAdapter.Section section = adapter != null ? adapter.sectionAt(position) : null;
                if (section == null) {
                    return getSpanCount();
                }
                return section.helper.getSpanSize(getSpanCount(), position - section.start, section.count);
            }
        });
    }

    void setAdapter(DelegateAdapter adapter) {
        this.adapter = adapter;
    }

    /** Called when the sections change: the span count must suit every section's columns. */
    void sectionsChanged() {
        int spans = 1;
        for (DelegateAdapter.Section section : adapter.sections()) {
            spans = lcm(spans, section.helper.getColumns());
        }
        if (spans != getSpanCount()) {
            setSpanCount(spans);
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addItemDecoration(sections);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeItemDecoration(sections);
        super.onDetachedFromWindow(view, recycler);
    }

    private static int lcm(int a, int b) {
        int x = a, y = b;
        while (y != 0) {
            int t = x % y;
            x = y;
            y = t;
        }
        return a / x * b;
    }

    public static class LayoutParams extends GridLayoutManager.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /** Each section's margins around its items, and its background colour behind them. */
    private final class SectionDecoration extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            DelegateAdapter.Section section = adapter != null && position >= 0 ? adapter.sectionAt(position) : null;
            if (section == null) {
                return;
            }
            LayoutHelper helper = section.helper;
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int columns = helper.getColumns();
            int offset = position - section.start;
            outRect.set(params.getSpanIndex() == 0 ? helper.marginLeft : 0,
                    offset < columns ? helper.marginTop : 0,
                    params.getSpanIndex() + params.getSpanSize() == getSpanCount() ? helper.marginRight : 0,
                    offset / columns == (section.count - 1) / columns ? helper.marginBottom : 0);
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            Map<DelegateAdapter.Section, Rect> areas = new HashMap<>();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                DelegateAdapter.Section section = adapter != null && position >= 0 ? adapter.sectionAt(position) : null;
                if (section == null || section.helper.bgColor == 0) {
                    continue;
                }
                Rect bounds = new Rect(getDecoratedLeft(child), getDecoratedTop(child),
                        getDecoratedRight(child), getDecoratedBottom(child));
                Rect area = areas.get(section);
                if (area == null) {
                    areas.put(section, bounds);
                } else {
                    area.union(bounds);
                }
            }
            for (Map.Entry<DelegateAdapter.Section, Rect> area : areas.entrySet()) {
                paint.setColor(area.getKey().helper.bgColor);
                canvas.drawRect(area.getValue(), paint);
            }
        }
    }
}
