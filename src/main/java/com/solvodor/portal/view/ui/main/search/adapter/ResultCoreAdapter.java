/*
 * Lists core-settlement search results in a RecyclerView. Each row shows a date, a start, an end
 * and a duration. onBindViewHolder adds a fixed Chinese label before start, end and duration,
 * passes each through SearchTextUtils.em2html, and attaches a click listener built from getAppId
 * and the entry's jsonJump. Subclasses supply getAppId.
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
 * 文件描述：搜索结果-核心结算-Adapter
 */
public abstract class ResultCoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private ArrayList<Search.Coresettle.CoreOne> searchList;


    /**
     * The list is stored as given. Its current size is what getItemCount reports each time
     * RecyclerView asks.
     */
    protected ResultCoreAdapter(Context context, ArrayList<Search.Coresettle.CoreOne> list) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        searchList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.search_core_one, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder myHolder = (Holder)holder;
        myHolder.tvDate.setText(SearchTextUtils.em2html(searchList.get(position).date));
        // The label is joined to the value before em2html, so the label is processed along with
        // it. If start is null, Java string concatenation turns the text into the label followed
        // by "null".
        myHolder.tvStart.setText(SearchTextUtils.em2html("始："+searchList.get(position).start));
        myHolder.tvEnd.setText(SearchTextUtils.em2html("止："+searchList.get(position).end));
        // Built the same way as start and end, for example the label followed by the during value
        // exactly as it is stored.
        myHolder.tvDuring.setText(SearchTextUtils.em2html("用时："+searchList.get(position).during));
        // Set again on every bind because the row view may be reused for another position.
        myHolder.itemView.setOnClickListener(new OnLightClickListenerNoDeal(mContext, getAppId(position), searchList.get(position).jsonJump));
    }


    /**
     * Supplies the app id for a row position. It is called during each bind of that row.
     */
    public abstract String getAppId(int position);

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    //静态内部类：创建缓存对象
    public static class Holder extends RecyclerView.ViewHolder{
        private TextView tvDate;
        private TextView tvStart;
        private TextView tvEnd;
        private TextView tvDuring;
        Holder(View view) {
            super(view);
            tvDate = (TextView)view.findViewById(R.id.tv_core_date);
            tvStart = (TextView)view.findViewById(R.id.tv_core_start);
            tvEnd = (TextView)view.findViewById(R.id.tv_core_end);
            tvDuring = (TextView)view.findViewById(R.id.tv_core_during);
        }
    }
}
