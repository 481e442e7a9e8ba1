/*
 * Binds workflow search results to a RecyclerView, one search_workflow_one row per item. Each row
 * fills title, time and work_id through SearchTextUtils.em2html, and fills state through
 * SearchTextUtils.string2html with the item's colorOfState. setSearch copies the current search's
 * id, keyword and searchType.tagLab into fields that row clicks read later. Each row gets an
 * OnLightClickListener2 built from the item and its jsonJump. The listener's doDeal override
 * forwards those fields, the item's deal_title and the fixed request type "itil" to the abstract
 * doDeal that subclasses implement.
 */
package com.solvodor.portal.view.ui.main.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvodor.portal.R;
import com.solvodor.portal.view.ui.main.search.listener.OnLightClickListener2;
import com.solvodor.portal.view.ui.main.search.model.Search;
import com.solvodor.portal.view.ui.main.search.utils.SearchTextUtils;

import java.util.ArrayList;

public abstract class ResultWorkflowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private ArrayList<Search.Workflow.WorkOne> searchList;
    /**
     * requestId, keyword and typeSearch stay null until setSearch is called, and doDeal receives
     * whatever they hold at that moment.
     */
    private String requestId;
    private String keyword;
    private String typeSearch;

    protected ResultWorkflowAdapter(Context context, ArrayList<Search.Workflow.WorkOne> searchList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.searchList = searchList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mLayoutInflater.inflate(R.layout.search_workflow_one, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Holder itemView = (Holder) holder;
        itemView.tvTitle.setText(SearchTextUtils.em2html(searchList.get(position).title));
        itemView.tvTime.setText(SearchTextUtils.em2html(searchList.get(position).time));
        itemView.tvOA.setText(SearchTextUtils.em2html(searchList.get(position).work_id));

        // Unlike the other fields, state is coloured by colorOfState rather than passed through
        // em2html.
        itemView.tvDepartment.setText(SearchTextUtils.string2html(searchList.get(position).state, searchList.get(position).colorOfState));

        // The anonymous listener reads the adapter's fields only when doDeal runs, not at bind
        // time, so a setSearch call after binding still reaches rows already on screen. The
        // position is made final so the override can look up deal_title later.
        itemView.itemView.setOnClickListener(new OnLightClickListener2(mContext, searchList.get(position), searchList.get(position).jsonJump) {
            @Override
            public void doDeal() {
                ResultWorkflowAdapter.this.doDeal(ResultWorkflowAdapter.this.requestId, ResultWorkflowAdapter.this.keyword,
                        ResultWorkflowAdapter.this.typeSearch, ResultWorkflowAdapter.this.searchList.get(position).deal_title, "itil");
            }
        });
    }

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    /**
     * Receives, in order, the search id, keyword, the search type's tagLab, the clicked item's
     * deal_title and the request type.
     */
    public abstract void doDeal(String searchId, String keyWords, String label, String deal_title, String requestType);

    /**
     * search and its searchType must be non-null, or this throws NullPointerException. The call
     * rebinds no rows; it only changes what later doDeal calls send.
     */
    public void setSearch(Search search) {
        this.requestId = search.id;
        this.keyword = search.keyword;
        this.typeSearch = search.searchType.tagLab;
    }

    public abstract String getAppId(int position);

    public static class Holder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvOA;
        TextView tvDepartment;

        Holder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_work_title);
            tvTime = itemView.findViewById(R.id.tv_work_time);
            tvOA = itemView.findViewById(R.id.tv_work_oa);
            tvDepartment = itemView.findViewById(R.id.tv_work_department);
        }
    }
}
