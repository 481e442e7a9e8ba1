/*
 * Declares what the decoration needs from the list's adapter: a header id for each row, which
 * groups consecutive rows, and a way to create and bind a header view. getItemCount bounds the
 * positions the decoration asks about.
 */
package com.solvodor.common.customview.sticky;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter whose rows fall into groups, each under a header: consecutive rows with the same
 * header id share one header, which {@link StickyRecyclerHeadersDecoration} draws above the
 * group and keeps at the top of the list while the group is scrolled.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /** The id of the header of the row at this position. */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
