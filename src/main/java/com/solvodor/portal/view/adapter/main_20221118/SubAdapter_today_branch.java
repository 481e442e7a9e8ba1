/*
 * Fills one fixed card of four branch to-do slots for a vlayout list, taking text and target from
 * the first four FirstToday entries. setList must run before the card is bound, because todays
 * starts null and binding reads indices 0 to 3. Each slot's click listener comes from the subclass
 * through onTodayClick, which gets the entry's lightApp and the slot index.
 */
package com.solvodor.portal.view.adapter.main_20221118;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.solvodor.common.models.mainlist.FirstToday;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.base.ItemLongClickListener;

import java.util.ArrayList;

//分行待办
public abstract class SubAdapter_today_branch extends BaseVirtualLayoutAdapter<SubAdapter_today_branch.ViewHolder> {

    private Context mContext;
    private LayoutHelper mLayoutHelper;
    /**
     * Null until setList is first called, and it must then hold at least four entries or binding
     * throws IndexOutOfBoundsException.
     */
    private ArrayList<FirstToday> todays;
    private View mView;

    public SubAdapter_today_branch(Context context, LayoutHelper layoutHelper) {
        mContext = context;
        mLayoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_subadapter_today_branch, parent, false);
        return new ViewHolder(mView, mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Slots are fixed by position in the list: index 0 is the KPI push slot, 1 SPBU, 2
        // anti-laundering and 3 KPI examine.
        holder.tvKpiPush.setText(todays.get(0).msg);
        holder.tvSPBU.setText(todays.get(1).msg);
        holder.tvAntiLaundering.setText(todays.get(2).msg);
        holder.tvKpiExamine.setText(todays.get(3).msg);

        // A fresh listener is asked for on each bind; the index lets one onTodayClick
        // implementation tell which of the four slots was tapped.
        holder.vKpiPush.setOnClickListener(onTodayClick(todays.get(0).lightApp,0));
        holder.vSPBU.setOnClickListener(onTodayClick(todays.get(1).lightApp,1));
        holder.vAntiLaundering.setOnClickListener(onTodayClick(todays.get(2).lightApp,2));
        holder.vKpiExamine.setOnClickListener(onTodayClick(todays.get(3).lightApp,3));

    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the adapter's hash code, so this card's type differs from the other
        // adapters' types unless their hash codes happen to be equal.
        return this.hashCode();
    }

    @Override
    public int getItemCount() {
        // The whole to-do panel is a single item, whatever the size of todays.
        return 1;
    }

    public class ViewHolder extends BaseHolder {

        View vKpiPush;
        View vSPBU;
        View vAntiLaundering;
        View vKpiExamine;

        TextView tvKpiPush;
        TextView tvSPBU;
        TextView tvAntiLaundering;
        TextView tvKpiExamine;

        public ViewHolder(View itemView, ItemClickListener itemClickListener, ItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);

            vKpiPush = itemView.findViewById(R.id.v_kpi_push);
            vSPBU = itemView.findViewById(R.id.v_sp_bu);
            vAntiLaundering = itemView.findViewById(R.id.v_anti_laundering);
            vKpiExamine = itemView.findViewById(R.id.v_branch_kpi_examine);

            tvKpiPush = (TextView) itemView.findViewById(R.id.tv_kpi_push);
            tvSPBU = (TextView) itemView.findViewById(R.id.tv_sp_bu);
            tvAntiLaundering = (TextView) itemView.findViewById(R.id.tv_anti_laundering);
            tvKpiExamine = (TextView) itemView.findViewById(R.id.tv_branch_kpi_examine);

        }
    }

    /**
     * Reuses the backing list, replacing its entries with those of list, then rebinds; fewer than
     * four entries will make the next bind fail.
     */
    public void setList(ArrayList<FirstToday> list) {
        if (todays == null) {
            todays = new ArrayList<>();
        } else {
            todays.clear();
        }

        todays.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Subclasses return the listener for a slot; lightApp comes from the entry and i is its index,
     * 0 to 3.
     */
    public abstract View.OnClickListener onTodayClick(String lightApp, int i);

}
