/*
 * Supplies one fixed row that inflates item_load_more and binds nothing, so the row shows the
 * layout as inflated. It carries the base adapter's click and long-click listeners into its holder
 * and uses the caller's LayoutHelper for placement.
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

public class LoadMoreAdapter2 extends BaseVirtualLayoutAdapter<LoadMoreAdapter2.LoadMoreViewHolder> {
    private LayoutHelper mLayoutHelper;
    private Context mContext;

    public LoadMoreAdapter2(Context context, LayoutHelper layoutHelper) {
        mContext = context;
        mLayoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public LoadMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LoadMoreViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_load_more, parent, false), mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(LoadMoreViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Exactly one row at all times.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Per-instance view type, so this row's holder is kept apart from other adapters' holders
        // in the same list.
        return hashCode();
    }

    /**
     * Takes no status; it only asks the RecyclerView to re-bind the row, and the empty bind
     * changes nothing visible.
     */
    public void setStatus() {
        notifyDataSetChanged();
    }

    public class LoadMoreViewHolder extends BaseHolder {


        public LoadMoreViewHolder(View itemView, ItemClickListener itemClickListener, ItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
        }
    }
}
