/*
 * Adds one empty spacer row to a vlayout page: a single item_gap view placed by its own
 * LinearLayoutHelper, with nothing bound to it.
 */
package com.solvodor.portal.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.base.ItemLongClickListener;

public class GapAdapter extends BaseVirtualLayoutAdapter<GapAdapter.LoadMoreViewHolder> {

    private Context mContext;
    private LayoutHelper mLayoutHelper;

    public GapAdapter(Context context) {
        mContext = context;
        // Each instance builds its own helper, so every gap forms a separate one-row section.
        mLayoutHelper = new LinearLayoutHelper();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public LoadMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gap, parent, false);
        return new LoadMoreViewHolder(view, mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(LoadMoreViewHolder holder, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        // Ties the view type to this instance, so the shared pool does not hand this gap's holders
        // to rows from adapters that use small fixed types.
        return hashCode();
    }

    public void setStatus() {
        // Only triggers a rebind. With a fixed count of 1 and an empty bind, the row's look stays
        // the same.
        notifyDataSetChanged();
    }

    /**
     * 只显示 1 条
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Adds no view lookups, so the item_gap layout is used as inflated.
     */
    public class LoadMoreViewHolder extends BaseHolder {

        public LoadMoreViewHolder(View itemView, ItemClickListener itemClickListener, ItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
        }
    }
}
