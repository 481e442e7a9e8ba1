/*
 * Places one announcement row, inflated from item_main_announcement, in a vlayout list using the
 * LayoutHelper given by the caller. Binding sets nothing, so the row shows its layout as inflated;
 * clicks go through the listeners the base adapter passes into the holder.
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

public class MainAnnouncementAdapter extends BaseVirtualLayoutAdapter<MainAnnouncementAdapter.MainAnnouncementViewHolder> {
    private Context mContext;
    private LayoutHelper mLayoutHelper;

    public MainAnnouncementAdapter(Context context, LayoutHelper layoutHelper) {
        mContext = context;
        mLayoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public MainAnnouncementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MainAnnouncementViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_main_announcement, parent, false), mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(MainAnnouncementViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Always one row.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Per-instance view type keeps this row's holders separate from those of other adapters in
        // the same list.
        return hashCode();
    }

    /**
     * Static, so the holder keeps no reference to the adapter; it uses only the listeners passed
     * at creation.
     */
    static class MainAnnouncementViewHolder extends BaseHolder {

        public MainAnnouncementViewHolder(View itemView, ItemClickListener itemClickListener, ItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
        }
    }
}
