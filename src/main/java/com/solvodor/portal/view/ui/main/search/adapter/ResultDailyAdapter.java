/*
 * Lists daily-item search results in a RecyclerView. Each row shows a title and a time, both
 * passed through SearchTextUtils.em2html. onCreateViewHolder inflates the daily row layout.
 * onBindViewHolder fills it from the entry at that position and attaches a click listener built
 * from the subclass's getAppId and the entry's jsonJump.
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
 * 文件描述：搜索结果-日常-Adapter
 */
public abstract class ResultDailyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private ArrayList<Search.Daily.DailyOne> searchList;

    /**
     * Keeps the given list itself, so the caller's later changes appear once the adapter is
     * notified.
     */
    protected ResultDailyAdapter(Context context, ArrayList<Search.Daily.DailyOne> list) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        searchList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.search_daily_one, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder myHolder = (Holder)holder;
        myHolder.tvTitle.setText(SearchTextUtils.em2html(searchList.get(position).title));
        // The entry's time field is shown in the view held as tvDate.
        myHolder.tvDate.setText(SearchTextUtils.em2html(searchList.get(position).time));
        // A fresh listener per bind keeps a recycled row's click tied to its current entry.
        myHolder.itemView.setOnClickListener(new OnLightClickListenerNoDeal(mContext, getAppId(position), searchList.get(position).jsonJump));
    }


    /**
     * Subclasses decide the app id for each position. It is read on every bind.
     */
    public abstract String getAppId(int position);

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    /**
     * Caches the title and time views so they are looked up only when the row is created.
     */
    private static class Holder extends RecyclerView.ViewHolder{
        TextView tvTitle;
        TextView tvDate;

        Holder(View view) {
            super(view);
            tvTitle = (TextView)view.findViewById(R.id.tv_daily_title);
            tvDate = (TextView)view.findViewById(R.id.tv_daily_time);
        }
    }
}
