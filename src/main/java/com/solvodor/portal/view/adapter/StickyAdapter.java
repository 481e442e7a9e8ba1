/*
 * Shows one hint row whose text is fixed at construction, inside a virtual layout that uses the
 * caller's layout helper. The holder passes the base class's click listeners through and finds the
 * hint TextView once.
 */
package com.solvodor.portal.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.base.ItemLongClickListener;

/**
 * Entrance的headerView
 */

public class StickyAdapter extends BaseVirtualLayoutAdapter<StickyAdapter.StickyViewHolder> {

    private Context mContext;
    private LayoutHelper mLayoutHelper;
    /**
     * There is no setter, so the text can change only by creating a new adapter.
     */
    private String hintStr;

    public StickyAdapter(Context context, LayoutHelper layoutHelper, String hintStr){
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
        this.hintStr = hintStr;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public StickyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickyViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_entrance_hint, parent, false), mItemClickListener,
                mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(StickyViewHolder holder, final int position) {
        // Position is ignored because there is only one row.
        holder.mTvHint.setText(hintStr);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A constant type 4, which differs from the 6 that PortalSearchAdapter reports.
        return 4;
    }

    /**
     * Declared static, so the holder keeps no reference to the adapter.
     */
    public static class StickyViewHolder extends BaseHolder{

        public TextView mTvHint;

        public StickyViewHolder(View itemView, ItemClickListener itemClickListener,
                                 ItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener,itemLongClickListener);
            mTvHint = findView(R.id.tv_hint);
        }
    }
}
