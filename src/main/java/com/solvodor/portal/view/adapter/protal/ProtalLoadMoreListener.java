/*
 * Scroll listener for a RecyclerView with a LinearLayoutManager that calls onLoadMore once the
 * list is scrolled to its end. A loading flag blocks further calls until the item count grows past
 * the count recorded at the last load.
 */
package com.solvodor.portal.view.adapter.protal;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

// 分页加载更多监听
public abstract class ProtalLoadMoreListener extends RecyclerView.OnScrollListener {

    /**
     * These are refreshed from the view and the layout manager on every scroll event.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * Item count after the last load that grew the list; the flag clears only when the count rises
     * above it.
     */
    private int previousTotal = 0;
    private boolean loading = false;

    private LinearLayoutManager mLinearLayoutManager;

    public ProtalLoadMoreListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 列表显示的个数
        visibleItemCount = recyclerView.getChildCount();
        // 列表的总条数
        totalItemCount = mLinearLayoutManager.getItemCount();
        // 最上面显示
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // A load is treated as finished only when more items appear; if a load adds none, loading
        // stays true and onLoadMore is not called again.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Fires when the first visible position has reached total minus visible: with 20 items, 5
        // on screen and the first visible at 15, 20 - 5 = 15 <= 15, so a load starts.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem )) {
            loading = true;
            onLoadMore();
        }

    }

    public abstract void onLoadMore();
}
