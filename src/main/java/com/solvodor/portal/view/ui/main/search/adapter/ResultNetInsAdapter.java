/*
 * Lists network-inspection search results in a RecyclerView, one title per row. onCreateViewHolder
 * inflates the network-inspection row layout. onBindViewHolder writes the entry's name through
 * SearchTextUtils.em2html and attaches a click listener built from getAppId, which subclasses
 * supply, and the entry's jsonJump.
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
 * 文件描述：搜索结果-网络巡检Adapter
 */
public abstract class ResultNetInsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private ArrayList<Search.Netinspection.InspectionOne> searchList;

    /**
     * The list is kept as given. The caller must keep it non-null and notify the adapter after
     * changing it.
     */
    protected ResultNetInsAdapter(Context context, ArrayList<Search.Netinspection.InspectionOne> list) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        searchList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.search_netinspection_one, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder myHolder = (Holder)holder;
        myHolder.tvTitle.setText(SearchTextUtils.em2html(searchList.get(position).name));
        // Set on every bind because RecyclerView reuses item views across positions.
        myHolder.itemView.setOnClickListener(new OnLightClickListenerNoDeal(mContext, getAppId(position), searchList.get(position).jsonJump));
    }




    /**
     * Subclasses return the app id used by that row's click listener. It is queried on each bind.
     */
    public abstract String getAppId(int position);

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    /**
     * Finds the title view once, under the generic title id, when the row is created.
     */
    public static class Holder extends RecyclerView.ViewHolder{
        TextView tvTitle;

        Holder(View view) {
            super(view);
            tvTitle = (TextView)view.findViewById(R.id.title);
        }
    }
}
