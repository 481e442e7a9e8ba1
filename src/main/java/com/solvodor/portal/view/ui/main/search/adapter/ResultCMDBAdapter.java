/*
 * Lists CMDB search results in a RecyclerView. Each row has a main title and up to three
 * title/data pairs. onBindViewHolder reads one entry and writes its main title. It fills as many
 * pairs as the entry has titles, capped at three, and blanks the rest. It then logs the entry's
 * goUrl and attaches an OnCMDBClickListener built from goUrl and titleMain. The Holder keeps the
 * three title views and three data views in two parallel lists.
 */
package com.solvodor.portal.view.ui.main.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvodor.common.log.NTLog;
import com.solvodor.portal.R;
import com.solvodor.portal.view.ui.main.search.listener.OnCMDBClickListener;
import com.solvodor.portal.view.ui.main.search.model.Search;
import com.solvodor.portal.view.ui.main.search.utils.SearchTextUtils;

import java.util.ArrayList;

/**
 * 文件描述：搜索结果-CMDB-Adapter
 */
public abstract class ResultCMDBAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Final reference to the caller's list. The adapter never swaps it, so all updates must go
     * through that same list object.
     */
    private final ArrayList<Search.CMDB.CMDBOne> searchList;

    protected ResultCMDBAdapter(Context context, ArrayList<Search.CMDB.CMDBOne> list) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        searchList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.search_cmdb_all, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder myHolder = (Holder)holder;
        // The entry is fetched once and reused for every field below.
        Search.CMDB.CMDBOne one = searchList.get(position);
        myHolder.tvTitle.setText(SearchTextUtils.em2html(one.titleMain));

        // 最多显示三组标题/数据
        int count = Math.min(one.titles.size(), 3);
        // Only the first count slots are filled; slots beyond it are cleared so a recycled row
        // shows no earlier text. Datas is read with the same index, so it needs at least as many entries as the
        // shown titles.
        for(int i=0; i<count; i++){
            // Example: an entry with 5 titles gives count 3, so slots 0 to 2 are filled and the
            // clearing loop below does not run. An entry with 2 titles fills slots 0 and 1, and
            // slot 2 is blanked.
            myHolder.tvTitles.get(i).setText(SearchTextUtils.em2html(one.titles.get(i)));
            myHolder.tvDatas.get(i).setText(SearchTextUtils.em2html(one.datas.get(i)));
        }
        // The bound comes from the Holder's slot count of three, not from the entry, so every
        // leftover slot is reset.
        for(int i=count; i<myHolder.tvTitles.size(); i++){
            myHolder.tvTitles.get(i).setText("");
            myHolder.tvDatas.get(i).setText("");
        }
        // Logs the jump URL on each bind, so scrolling logs once per row shown.
        NTLog.i("CMDB.url===>", one.goUrl);
        // Unlike the other result adapters, the click goes to goUrl with titleMain rather than to
        // jsonJump.
        myHolder.itemView.setOnClickListener(new OnCMDBClickListener(mContext, one.goUrl, one.titleMain));
    }




    public abstract String getAppId(int position);

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    //静态内部类：创建缓存对象
    public static class Holder extends RecyclerView.ViewHolder{
        TextView tvTitle;
        ArrayList<TextView> tvTitles;
        ArrayList<TextView> tvDatas;

        Holder(View view) {
            super(view);
            tvTitle = (TextView)view.findViewById(R.id.tv_cmdb_title_main);

            tvTitles = new ArrayList<>();
            tvTitles.add((TextView)view.findViewById(R.id.tv_cmdb_title_1));
            tvTitles.add((TextView)view.findViewById(R.id.tv_cmdb_title_2));
            tvTitles.add((TextView)view.findViewById(R.id.tv_cmdb_title_3));

            tvDatas = new ArrayList<>();
            tvDatas.add((TextView)view.findViewById(R.id.tv_cmdb_data_1));
            tvDatas.add((TextView)view.findViewById(R.id.tv_cmdb_data_2));
            tvDatas.add((TextView)view.findViewById(R.id.tv_cmdb_data_3));
        }
    }
}
