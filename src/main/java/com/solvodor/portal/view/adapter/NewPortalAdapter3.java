/*
 * Shows a single row whose text is the title of the first portal in its list, or a fixed fallback
 * message when there is none, inside a vlayout virtual layout. The layout helper given at
 * construction is handed back to the layout, and onCreateViewHolder wires the base class's click
 * listeners into each holder. setList replaces the list contents and notifies, which rebinds the
 * one row.
 */
package com.solvodor.portal.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.solvodor.common.models.Portal;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.base.ItemLongClickListener;

import java.util.ArrayList;

public class NewPortalAdapter3 extends BaseVirtualLayoutAdapter<NewPortalAdapter3.LoadMoreViewHolder> {

    private static final long day = 1000 * 60 * 60 *24;
    private static final long month = 31L * 24 * 60 * 60 * 1000;
    private static final long year = 12L * 31 * 24 * 60 * 60 * 1000;
    private static final long hour = 60 * 60 * 1000;
    private static final long minute = 60 * 1000;

    private Context mContext;
    private LayoutHelper mLayoutHelper;
    /**
     * Holds the constructor's list by reference, so setList clears and refills the caller's own
     * list. With the three-argument constructor it stays null until setList runs.
     */
    private ArrayList<Portal> portals;

    public NewPortalAdapter3(Context context, LayoutHelper layoutHelper, ArrayList<Portal> portals, boolean hasMore) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
        this.portals = portals;
    }

    public NewPortalAdapter3(Context mContext, LayoutHelper mLayoutHelper, boolean hasMore){
        this.mContext = mContext;
        this.mLayoutHelper = mLayoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public LoadMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LoadMoreViewHolder holder = new LoadMoreViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_new_protal3, parent, false), mItemClickListener,
                mItemLongClickListener);

        return holder;
    }


    @Override
    public void onBindViewHolder(LoadMoreViewHolder holder, final int position) {
        // Position is ignored: the one row always reads element 0. A null list, an empty list or a
        // null first element all show the fallback text.
        if (portals != null && portals.size() > 0 && portals.get(0) != null) {
            holder.message.setText(portals.get(0).getTitle());
        }else {
            holder.message.setText("暂无消息");
        }
    }


    @Override
    public int getItemCount() {
        // Always one row, even when the list is empty, so the fallback text has a row to appear
        // in.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The instance's hash code is used as the view type, so every position in this adapter
        // shares one type tied to this adapter object.
        return hashCode();
    }

    public void setList(ArrayList<Portal> portalArrayList){
        // The argument must not be null, since ArrayList.addAll throws on null. Passing the
        // adapter's own list leaves it empty, because clear runs before addAll.
        if(null==portals){
            portals = new ArrayList<Portal>();
        }else{
            portals.clear();
        }
        portals.addAll(portalArrayList);
        notifyDataSetChanged();
    }

    public class LoadMoreViewHolder extends BaseHolder{
        private TextView message;

        public LoadMoreViewHolder(View itemView, ItemClickListener itemClickListener,
                                  ItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);

            message = findView(R.id.tv_message);
        }

    }

}
