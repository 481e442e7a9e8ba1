/*
 * Lists application-inspection search results in a RecyclerView. Each row shows only the entry's
 * name. A click listener is built from getAppId, which subclasses supply, and from the entry's
 * jsonJump. Rows are inflated in onCreateViewHolder and then rebound with new positions as they
 * scroll.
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

/**
 * 文件描述：搜索结果-应用巡检-Adapter
 */
public abstract class ResultAppInsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private ArrayList<Search.Applicationinspection.InspectionOne> searchList;

    /**
     * Keeps the given list itself rather than a copy. Items added to it show up only after the
     * adapter is notified through the usual RecyclerView calls.
     */
    protected ResultAppInsAdapter(Context context, ArrayList<Search.Applicationinspection.InspectionOne> list) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        searchList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.search_applicationinspection_one, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder myHolder = (Holder)holder;
        String title = searchList.get(position).name;
        myHolder.tvTitle.setText(SearchTextUtils.em2html(title));
        // The listener is set on each bind, not at creation, because a recycled itemView has to
        // point at the entry now shown in it.
        myHolder.itemView.setOnClickListener(new OnLightClickListenerNoDeal(mContext, getAppId(position), searchList.get(position).jsonJump));
    }

    /**
     * Subclasses map a row position to the app id passed to the click listener. It runs on every
     * bind of that row.
     */
    public abstract String getAppId(int position);

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    /**
     * Caches the single title view so binding avoids a findViewById per scroll.
     */
    private static class Holder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        Holder(View view) {
            super(view);
            tvTitle = (TextView)view.findViewById(R.id.tv_title);
        }
    }
}
