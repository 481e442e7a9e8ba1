/*
 * Same listener holder as BaseRecyclerViewAdapter, but built on vlayout's DelegateAdapter.Adapter
 * so it can be combined inside a DelegateAdapter. It only stores click and long-click listeners
 * for subclasses to use.
 */
package com.solvodor.portal.view.base;

import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;

/**
 * VirtualLayout 适配器基类。
 */
public abstract class BaseVirtualLayoutAdapter<V extends RecyclerView.ViewHolder> extends DelegateAdapter.Adapter<V> {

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
