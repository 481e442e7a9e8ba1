/*
 * Lists application-tool search results in a RecyclerView, two text fields per row.
 * onCreateViewHolder inflates the tools row layout into a Holder. onBindViewHolder writes the
 * entry's title and department, each passed through SearchTextUtils.em2html. It then attaches a
 * click listener built from the subclass's getAppId and the entry's jsonJump.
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
 * 文件描述：搜索结果-应用工具-Adapter
 */
public abstract class ResultAppToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private ArrayList<Search.Applicationtool.ToolOne> searchList;

    /**
     * Holds the caller's list by reference. Its size at each getItemCount call sets how many rows
     * RecyclerView asks to bind.
     */
    protected ResultAppToolsAdapter(Context context, ArrayList<Search.Applicationtool.ToolOne> list) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        searchList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.search_applicationtools_one, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder myHolder = (Holder)holder;
        myHolder.tvTitle.setText(SearchTextUtils.em2html(searchList.get(position).title));
        // The department text goes into the view held as tvDepartment, which the Holder finds
        // under the tv_tool_address id.
        myHolder.tvDepartment.setText(SearchTextUtils.em2html(searchList.get(position).department));
        // Reattached on every bind so a reused row's click follows the entry it now shows.
        myHolder.itemView.setOnClickListener(new OnLightClickListenerNoDeal(mContext, getAppId(position), searchList.get(position).jsonJump));
    }




    /**
     * Subclasses supply the app id for a position. It is read each time that row is bound.
     */
    public abstract String getAppId(int position);

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    /**
     * Looks up both text views once when the row is created.
     */
    public static class Holder extends RecyclerView.ViewHolder{
        TextView tvTitle;
        TextView tvDepartment;

        Holder(View view) {
            super(view);
            tvTitle = (TextView)view.findViewById(R.id.tv_tool_title);
            tvDepartment = (TextView)view.findViewById(R.id.tv_tool_address);
        }
    }
}
