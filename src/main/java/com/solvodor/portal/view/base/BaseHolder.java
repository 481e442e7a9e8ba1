/*
 * Base RecyclerView holder that caches child views by id and forwards item clicks and long clicks,
 * with the adapter position, to listeners given at construction.
 */
package com.solvodor.portal.view.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * ViewHolder 基类。
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private View contentView;
    private SparseArray<View> mViews;

    private ItemClickListener mListener;
    private ItemLongClickListener mLongClickListener;

    /**
     * This constructor sets no content view, cache or listeners, so findView returns null and
     * clicks are not forwarded.
     */
    public BaseHolder(View itemView) {
        super(itemView);
    }

    public BaseHolder(View itemView, ItemClickListener listener, ItemLongClickListener longClickListener) {
        super(itemView);
        contentView = itemView;
        mViews = new SparseArray<>();
        mListener = listener;
        mLongClickListener = longClickListener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    /**
     * Lookups are cached per holder, so a recycled holder reuses the views found on its first
     * bind.
     */
    protected <E extends View> E findView(int resId) {
        if (contentView == null) {
            return null;
        } else {
            View view = mViews.get(resId);
            if (view == null) {
                view = contentView.findViewById(resId);
                mViews.put(resId, view);
            }
            return (E) view;
        }
    }

    /**
     * 条目监听
     *
     * @param v 当前View
     */
    @Override
    public void onClick(View v) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being removed
        // or the adapter is updating.
        if (mListener != null)
            mListener.onItemClick(v, getAdapterPosition());
    }

    /**
     * 条目长按监听
     *
     * @param v 当前View
     */
    @Override
    public boolean onLongClick(View v) {
        if (mLongClickListener != null)
            mLongClickListener.onItemLongClick(v, getAdapterPosition());
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
