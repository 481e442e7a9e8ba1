/*
 * Lists menu search results in a RecyclerView, each row showing a name and an icon. This adapter
 * is concrete, unlike the other result adapters, and needs no app id. onBindViewHolder sets the
 * name, loads the icon with Glide, and attaches an OnMenuClickListenerNoDeal that receives the
 * whole menu entry and the fixed string "3".
 */
package com.solvodor.portal.view.ui.main.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvodor.portal.R;
import com.solvodor.portal.view.ui.main.search.listener.OnMenuClickListenerNoDeal;
import com.solvodor.portal.view.ui.main.search.model.Search;
import com.solvodor.portal.view.ui.main.search.utils.SearchTextUtils;

import java.util.ArrayList;

/**
 * 文件描述：搜索结果-菜单-Adapter
 */
public class ResultMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private ArrayList<Search.Menu.MenuOne> searchList;


    /**
     * Keeps the caller's list by reference. It must not be null, since getItemCount calls size()
     * on it.
     */
    public ResultMenuAdapter(Context context, ArrayList<Search.Menu.MenuOne> list) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        searchList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.search_menu_one, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder myHolder = (Holder)holder;
        myHolder.tvName.setText(SearchTextUtils.em2html(searchList.get(position).name));
        // Glide uses the default app icon both while loading and when loading fails, so a row
        // never keeps a previous row's image. Loading into a recycled ImageView also replaces
        // Glide's earlier request for that view.
        Glide.with(mContext).load(searchList.get(position).icon).placeholder(R.drawable.icon_app_default)
                .error(R.drawable.icon_app_default).into(myHolder.ivIcon);
        // The listener gets the entry object itself rather than a jump string, and it is set again
        // on each bind for reused rows.
        myHolder.itemView.setOnClickListener(new OnMenuClickListenerNoDeal(mContext, searchList.get(position), "3"));
    }




    @Override
    public int getItemCount() {
        return searchList.size();
    }

    /**
     * Caches the name and icon views once per inflated row.
     */
    public static class Holder extends RecyclerView.ViewHolder{
        private TextView tvName;
        private ImageView ivIcon;

        Holder(View view) {
            super(view);
            tvName = (TextView)view.findViewById(R.id.tv_menu);
            ivIcon = (ImageView)view.findViewById(R.id.iv_menu);
        }
    }
}
