/*
 * Base RecyclerView adapter that only stores item click and long-click listeners. Subclasses read
 * the protected fields, for example to hand them to BaseHolder when creating holders.
 */
package com.solvodor.portal.view.base;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView 适配器基类。
 */
public abstract class BaseRecyclerViewAdapter<V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

    protected ItemClickListener mItemClickListener;
    protected ItemLongClickListener mItemLongClickListener;

    /**
     * 条目监听
     *
     * @param itemClickListener 事件回调
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        // A later call replaces the earlier listener; passing null clears it.
        this.mItemClickListener = itemClickListener;
    }

    /**
     * 条目长按事件
     *
     * @param itemLongClickListener 事件回调
     */
    public void setOnItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.mItemLongClickListener = itemLongClickListener;
    }

}
