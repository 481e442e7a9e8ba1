/*
 * Shows one virtual-layout row with a location and two counts from a ThirdOnline record. setData
 * stores the record and asks for a rebind; until then binding does nothing. Subclasses decide what
 * a click does by building a listener from the record's app id in on3Click.
 */
package com.solvodor.portal.view.adapter.main5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.solvodor.common.models.mainlist.ThirdOnline;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.base.ItemLongClickListener;

public abstract class Main3OnlineAdapter extends BaseVirtualLayoutAdapter<Main3OnlineAdapter.ViewHolder> {

    private Context mContext;
    private LayoutHelper mLayoutHelper;
    private ThirdOnline online;
    /**
     * Holds the most recently inflated row view, which the bind gives the click listener.
     */
    private View mView;

    public Main3OnlineAdapter(Context mContext, LayoutHelper mLayoutHelper) {
        this.mContext = mContext;
        this.mLayoutHelper = mLayoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_3_online, parent, false);

        return new ViewHolder(mView, mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Until setData supplies a record the row keeps its layout's default texts.
        if (holder == null || online == null) {
            return;
        }
        holder.tvOrg.setText(online.location);
        holder.tvCountOrg.setText(online.orginazationCount);
        holder.tvCountTeller.setText(online.personCount);
        // A new listener is asked from the subclass on each bind, so it carries the current
        // record's app id.
        mView.setOnClickListener(on3Click(online.appId));

    }

    public abstract View.OnClickListener on3Click(String appId);

    @Override
    public int getItemCount() {
        // The counts are shown in one row, so the list always has one item.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses this instance's hash code as the view type, so holders are typed per adapter
        // instance.
        return hashCode();
    }

    //=================数据处理================

    public void setData(ThirdOnline online) {
        this.online = online;
        // Rebinds the single row; after passing null the bind returns early and the old texts stay
        // on screen.
        notifyDataSetChanged();
    }

    //=================控件的定义====================
    public class ViewHolder extends BaseHolder {
        TextView tvOrg, tvCountOrg, tvCountTeller;
        View rootView;

        public ViewHolder(View itemView, ItemClickListener itemClickListener, ItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            tvOrg = itemView.findViewById(R.id.tv_org);
            tvCountOrg = itemView.findViewById(R.id.tv_count_org);
            tvCountTeller = itemView.findViewById(R.id.tv_count_teller);
            rootView = itemView;
        }
    }
}
