/*
 * Lists duty search results in a RecyclerView. Each row shows a name, a job and a time.
 * onCreateViewHolder inflates the duty row layout into a Holder. onBindViewHolder writes the three
 * fields of the entry at that position, each passed through SearchTextUtils.em2html. It then
 * attaches a click listener built from the subclass's getAppId and the entry's jsonJump.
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
 * 文件描述：搜索结果-值班-Adapter
 */
public abstract class ResultDutyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private ArrayList<Search.Duty.DutyOne> searchList;

    /**
     * Stores the caller's list, not a copy. Row count and bound content always reflect that list's
     * current state.
     */
    protected ResultDutyAdapter(Context context, ArrayList<Search.Duty.DutyOne> list) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        searchList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.search_duty_one, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder myHolder = (Holder)holder;
        myHolder.tvName.setText(SearchTextUtils.em2html(searchList.get(position).name));
        myHolder.tvJob.setText(SearchTextUtils.em2html(searchList.get(position).job));
        myHolder.tvTime.setText(SearchTextUtils.em2html(searchList.get(position).time));
        // Replaced on every bind so reused rows do not keep the listener of an earlier position.
        myHolder.itemView.setOnClickListener(new OnLightClickListenerNoDeal(mContext, getAppId(position), searchList.get(position).jsonJump));
    }


    /**
     * Subclasses return the app id for a position. It is passed to the click listener each time
     * the row is bound.
     */
    public abstract String getAppId(int position);

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    /**
     * Finds the three text views once per inflated row.
     */
    private static class Holder extends RecyclerView.ViewHolder{
        TextView tvName;        //名字
        TextView tvJob;         //工作
        TextView tvTime;

        Holder(View view) {
            super(view);
            tvName = (TextView)view.findViewById(R.id.tv_duty_name);
            tvJob = (TextView)view.findViewById(R.id.tv_duty_job);
            tvTime = (TextView)view.findViewById(R.id.tv_duty_time);
        }
    }
}
