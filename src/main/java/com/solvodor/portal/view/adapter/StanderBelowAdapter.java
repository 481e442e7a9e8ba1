/*
 * Adds one fixed row inflated from item_stander_below to a virtual layout, using the layout helper
 * supplied by the caller. The row carries no data, so binding does nothing, and the holder only
 * passes the click listeners to BaseHolder.
 */
package com.solvodor.portal.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.base.ItemLongClickListener;

/**
 * 首页版权信息
 */
public class StanderBelowAdapter extends BaseVirtualLayoutAdapter<StanderBelowAdapter.LoadMoreViewHolder> {
    private LayoutHelper mLayoutHelper;
    private Context mContext;

    public StanderBelowAdapter(Context context, LayoutHelper layoutHelper) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public LoadMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LoadMoreViewHolder holder = new LoadMoreViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_stander_below, parent, false), mItemClickListener,
                mItemLongClickListener);

        return holder;
    }


    /**
     * Nothing varies for this row, so the inflated layout is shown as it is.
     */
    @Override
    public void onBindViewHolder(LoadMoreViewHolder holder, final int position) {

    }


    @Override
    public int getItemCount() {
        // Always exactly one row.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The instance's hash code serves as the view type, which ties the row's type to this
        // adapter object rather than to a fixed number.
        return hashCode();
    }

    public void setStatus() {

        // Only asks the list to rebind the single row; no state changes.
        notifyDataSetChanged();
    }

    public class LoadMoreViewHolder extends BaseHolder{

        public LoadMoreViewHolder(View itemView, ItemClickListener itemClickListener,
                                  ItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
        }
    }
}
