/*
 * Lists ATM search results in a RecyclerView, one row per entry of the list passed to the
 * constructor. Each row is inflated from the ATM row layout and wrapped in a Holder that caches
 * its four text views. Binding fills name, state, id and department from the entry at that
 * position and attaches a click listener built from the subclass's getAppId and the entry's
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

/**
 * 文件描述：搜索结果-Atm-Adapter
 */
public abstract class ResultATMAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private ArrayList<Search.Atmmonitor.ATMOne> searchList;

    /**
     * The caller's list is kept by reference, not copied, so later edits to it change what
     * getItemCount and binding read. It must not be null, because getItemCount calls size() on it.
     */
    protected ResultATMAdapter(Context context, ArrayList<Search.Atmmonitor.ATMOne> list) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        searchList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.search_atmmonitor_one, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder myHolder = (Holder)holder;
        myHolder.tvName.setText(SearchTextUtils.em2html(searchList.get(position).name));
        String state = searchList.get(position).state;
        myHolder.tvState.setText(SearchTextUtils.em2html(state));
        myHolder.tvId.setText(SearchTextUtils.em2html(searchList.get(position).id));
        myHolder.tvDepartment.setText(SearchTextUtils.em2html(searchList.get(position).department));
        // The listener is replaced on every bind because RecyclerView reuses row views. Without
        // this, a recycled row would still open the entry it showed before.
        myHolder.itemView.setOnClickListener(new OnLightClickListenerNoDeal(mContext, getAppId(position), searchList.get(position).jsonJump));
    }
    /**
     * Called once per bind with the adapter position. The returned id goes to that row's click
     * listener.
     */
    public abstract String getAppId(int pos);
    @Override
    public int getItemCount() {
        return searchList.size();
    }

    /**
     * Finds the row's text views once per inflated row, so each later bind only sets text.
     */
    public static class Holder extends RecyclerView.ViewHolder{
        TextView tvName;
        TextView tvState;
        TextView tvId;
        TextView tvDepartment;
        Holder(View view) {
            super(view);
            tvName = (TextView)view.findViewById(R.id.tv_atm_name);
            tvState = (TextView)view.findViewById(R.id.tv_atm_state);
            tvId = (TextView)view.findViewById(R.id.tv_atm_id);
            tvDepartment = (TextView)view.findViewById(R.id.tv_atm_department);
        }
    }
}
