/*
 * Binds system-tool search results to a RecyclerView, one search_systemtools_one row per item.
 * Each row shows the item's title and address, both passed through SearchTextUtils.em2html. Each
 * row also gets a new OnLightClickListenerNoDeal built from the subclass's getAppId and the item's
 * jsonJump.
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

public abstract class ResultSysToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Shared with the caller rather than copied, so getItemCount reflects the list's current size.
     */
    private ArrayList<Search.Systemtool.ToolOne> searchList;

    protected ResultSysToolsAdapter(Context context, ArrayList<Search.Systemtool.ToolOne> searchList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.searchList = searchList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mLayoutInflater.inflate(R.layout.search_systemtools_one, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder itemView = (Holder) holder;
        itemView.tvTitle.setText(SearchTextUtils.em2html(searchList.get(position).title));
        // The address field fills the view held as tvIp.
        itemView.tvIp.setText(SearchTextUtils.em2html(searchList.get(position).address));

        // Built anew on each bind, so a recycled row takes the app id and jsonJump of its current
        // item.
        itemView.itemView.setOnClickListener(new OnLightClickListenerNoDeal(mContext, getAppId(position), searchList.get(position).jsonJump));
    }

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    public abstract String getAppId(int position);

    /**
     * Finds the title and address views once, when the row is inflated, rather than on every bind.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvIp;

        Holder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_tool_title);
            tvIp = itemView.findViewById(R.id.tv_tool_address);
        }
    }
}
