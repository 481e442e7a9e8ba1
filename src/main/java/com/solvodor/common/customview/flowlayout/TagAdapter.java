/*
 * Keeps the caller's list by reference and one callback that TagFlowLayout sets; notifyDataChanged
 * runs that callback, so changes to the list show only after it is called and only once the
 * adapter is set on a layout.
 */
package com.solvodor.common.customview.flowlayout;

import android.view.View;

import java.util.List;

/**
 * The tags of a {@link TagFlowLayout}: a view for each item of the list it holds (the caller's
 * list, read again on each {@link #notifyDataChanged()}).
 */
public abstract class TagAdapter<T> {
    private final List<T> datas;
    private Runnable onChanged;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        // A null list counts as no tags.
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** The layout builds its tags again from the list. */
    public void notifyDataChanged() {
        if (onChanged != null) {
            onChanged.run();
        }
    }

    /**
     * There is one callback only, so setting the adapter on a second layout makes
     * notifyDataChanged rebuild that layout alone.
     */
    void setOnDataChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }
}
