/*
 * Binds a list of running-overview search results to a RecyclerView, one row per item, using the
 * search_runningoverview_one layout. onCreateViewHolder inflates a Holder, which caches the row's
 * four child views once. onBindViewHolder fills those views from the item at that position and
 * picks an up or down trend icon, loaded with Glide, from the sign of the trend text. Subclasses
 * supply getAppId, and each bind passes it with the item's jsonJump to a new
 * OnLightClickListenerNoDeal on the row.
 */
package com.solvodor.portal.view.ui.main.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvodor.portal.R;
import com.solvodor.portal.view.ui.main.search.listener.OnLightClickListenerNoDeal;
import com.solvodor.portal.view.ui.main.search.model.Search;
import com.solvodor.portal.view.ui.main.search.utils.SearchTextUtils;

import java.util.ArrayList;

public abstract class ResultRunningoverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Shares the caller's list rather than copying it, so getItemCount and binding always read the
     * list as it currently stands.
     */
    private ArrayList<Search.Runningoverview.RunningOne> searchList;

    protected ResultRunningoverviewAdapter(Context context, ArrayList<Search.Runningoverview.RunningOne> searchList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.searchList = searchList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mLayoutInflater.inflate(R.layout.search_runningoverview_one, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder itemView = (Holder) holder;
        Search.Runningoverview.RunningOne one = searchList.get(position);
        itemView.tvIndex.setText(SearchTextUtils.em2html(one.index));
        itemView.tvTitle.setText(SearchTextUtils.em2html(one.title));

        // trend must not be null: the concatenation below would give "null%", but startsWith would
        // then throw NullPointerException.
        String trend = one.trend;
        itemView.tvTrend.setText(SearchTextUtils.em2html(trend + "%"));

        // Only a leading minus picks the down icon. For example "-2.5" shows "-2.5%" with the down
        // icon, while "3" shows "3%" and an empty string shows "%", both with the up icon.
        if (trend.startsWith("-")) {
            Glide.with(mContext).load(R.drawable.icon_search_running_down).into(itemView.ivTrend);
        } else {
            Glide.with(mContext).load(R.drawable.icon_search_running_up).into(itemView.ivTrend);
        }

        // A new listener is set on every bind, so a recycled holder drops the click target of the
        // item it showed before.
        itemView.itemView.setOnClickListener(new OnLightClickListenerNoDeal(mContext, getAppId(position), searchList.get(position).jsonJump));
    }

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    public abstract String getAppId(int position);

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvIndex;
        TextView tvTrend;
        ImageView ivTrend;

        Holder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_running_title);
            tvIndex = itemView.findViewById(R.id.tv_running_index);
            tvTrend = itemView.findViewById(R.id.tv_running_trend);
            ivTrend = itemView.findViewById(R.id.iv_running_trend);
        }
    }
}
