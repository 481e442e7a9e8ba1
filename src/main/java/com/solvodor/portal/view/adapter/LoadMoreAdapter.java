/*
 * Supplies the single footer row of a vlayout list, whose text reflects a loading status set from
 * outside. setStatus stores one of the STATUS_ constants and re-binds the row, and
 * onBindViewHolder picks the hint text and whether the two side lines show from that status.
 * hasMore lets callers ask whether another page should be requested.
 */
package com.solvodor.portal.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.base.ItemLongClickListener;

public class LoadMoreAdapter extends BaseVirtualLayoutAdapter<LoadMoreAdapter.LoadMoreViewHolder> {
    /**
     * STATUS_GONE draws the same end-of-list row as STATUS_NO_MORE; the row is not hidden.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_NO_MORE = 2;
    public static final int STATUS_GONE = 3;

    private LayoutHelper mLayoutHelper;
    private Context mContext;
    private VirtualLayoutManager.LayoutParams mLayoutParams;

    /**
     * Starts as STATUS_NONE, so a new footer shows the pull-up hint.
     */
    private int status = 0;

    public LoadMoreAdapter(Context context, LayoutHelper layoutHelper,
                           VirtualLayoutManager.LayoutParams layoutParams) {
        mContext = context;
        mLayoutHelper = layoutHelper;
        mLayoutParams = layoutParams;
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
        // A value outside the four constants matches no case, so the row keeps whatever it showed
        // last.
        switch (status) {
            case STATUS_NONE:
                holder.mTvLoadHint.setVisibility(View.VISIBLE);
                holder.leftLine.setVisibility(View.GONE);
                holder.rightLine.setVisibility(View.GONE);
                holder.mTvLoadHint.setText("上拉加载更多");
                break;
            case STATUS_LOADING:
                holder.mTvLoadHint.setVisibility(View.VISIBLE);
                holder.leftLine.setVisibility(View.GONE);
                holder.rightLine.setVisibility(View.GONE);
                holder.mTvLoadHint.setText("正在加载...");
                break;
            case STATUS_GONE:
            // Both end states show the lines beside the hint.
            case STATUS_NO_MORE:
                holder.mTvLoadHint.setVisibility(View.VISIBLE);
                holder.leftLine.setVisibility(View.VISIBLE);
                holder.rightLine.setVisibility(View.VISIBLE);
                holder.mTvLoadHint.setText("我是有底线的");
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, whatever the status.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // hashCode gives this adapter instance its own view type, normally distinct from those of
        // the other adapters in the same RecyclerView, so this footer's holder is kept apart from
        // theirs.
        return hashCode();
    }

    public void setStatus(int status){
        this.status = status;
        notifyDataSetChanged();
    }

    /**
     * After setStatus(STATUS_LOADING) this returns true; after setStatus(STATUS_NO_MORE) or
     * setStatus(STATUS_GONE) it returns false.
     */
    public boolean hasMore(){
        return status != STATUS_NO_MORE && status != STATUS_GONE;
    }

    public class LoadMoreViewHolder extends BaseHolder {
        /**
         * These initializers run after the BaseHolder constructor returns and before the
         * constructor body below.
         */
        private TextView mTvLoadHint = (TextView) findView(R.id.tv_load_hint);
        private View leftLine = findView(R.id.left_line);
        private View rightLine = findView(R.id.right_line);
        public LoadMoreViewHolder(View itemView, ItemClickListener itemClickListener, ItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
        }
    }
}
