/*
 * setAdapter links the adapter back to this layout and builds the tags at once; after that, each
 * data change rebuilds them all through changeAdapter.
 */
package com.solvodor.common.customview.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A {@link FlowLayout} of tags made by its {@link TagAdapter}, each reporting its clicks to the
 * {@link OnTagClickListener}.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // The rebuild is registered before the first build, so any later notifyDataChanged reaches
        // this layout.
        adapter.setOnDataChanged(this::changeAdapter);
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // All tag views are dropped and made again, so anything kept in the old views is lost on
        // each change.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            // The position is copied into a final local, so each tag's click reports its own
            // index.
            final int position = i;
            tag.setOnClickListener(v -> {
                // The listener is read when the click happens, so a listener set after the adapter
                // still receives clicks.
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, position, this);
                }
            });
            addView(tag);
        }
    }
}
