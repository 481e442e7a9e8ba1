/*
 * Binds system-query search results to a RecyclerView, one search_systemquery_one row per item.
 * onCreateViewHolder wraps each inflated row in a SealHolder holding level, title and address
 * views. onBindViewHolder fills those views from the item through SearchTextUtils.em2html and
 * attaches an OnLightClickListenerNoDeal built from getAppId and the item's jsonJump.
 */
package com.solvodor.portal.view.ui.main.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvodor.portal.R;
import com.solvodor.portal.view.ui.main.search.listener.OnLightClickListenerNoDeal;
import com.solvodor.portal.view.ui.main.search.model.Search;
import com.solvodor.portal.view.ui.main.search.utils.SearchTextUtils;

import java.util.ArrayList;

public abstract class ResultSysteminfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Kept by reference, so the adapter always binds and counts the caller's list as it currently
     * stands.
     */
    private ArrayList<Search.Systemquery.SystemOne> searchList;

    protected ResultSysteminfoAdapter(Context context, ArrayList<Search.Systemquery.SystemOne> searchList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.searchList = searchList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SealHolder(mLayoutInflater.inflate(R.layout.search_systemquery_one, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SealHolder itemView = (SealHolder) holder;
        // The item is fetched once and reused for the three text fields.
        Search.Systemquery.SystemOne one = searchList.get(position);

        itemView.tvLevel.setText(SearchTextUtils.em2html(one.level));
        itemView.tvTitle.setText(SearchTextUtils.em2html(one.title));
        itemView.tvAddress.setText(SearchTextUtils.em2html(one.address));

        // A fresh listener on each bind means a recycled row never keeps the previous item's app
        // id or jsonJump.
        itemView.itemView.setOnClickListener(new OnLightClickListenerNoDeal(mContext, getAppId(position), searchList.get(position).jsonJump));
    }

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    /**
     * Subclasses map a row position to the app id handed to the click listener.
     */
    public abstract String getAppId(int position);

    /**
     * Caches the tv_query_level, tv_query_title and tv_query_address views of one inflated row.
     */
    public static class SealHolder extends RecyclerView.ViewHolder {
        TextView tvLevel;
        TextView tvTitle;
        TextView tvAddress;

        SealHolder(View itemView) {
            super(itemView);
            tvLevel = itemView.findViewById(R.id.tv_query_level);
            tvTitle = itemView.findViewById(R.id.tv_query_title);
            tvAddress = itemView.findViewById(R.id.tv_query_address);
        }
    }
}
