/*
 * Fills one fixed card of six head-office to-do slots for a vlayout list, taking text and target
 * from the first six FirstToday entries. todays stays null until setList runs, so setList must
 * come before the card is bound. The subclass supplies each slot's click listener through
 * onTodayClick, given the entry's lightApp and its index. Apart from the slot count and layout, it
 * works the same way as the branch card.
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

//总行待办
public abstract  class SubAdapter_today_headoffice extends BaseVirtualLayoutAdapter<SubAdapter_today_headoffice.ViewHolder> {

    private Context mContext;
    private LayoutHelper mLayoutHelper;
    /**
     * Null until setList, then it must hold at least six entries, since binding reads indices 0 to
     * 5.
     */
    private ArrayList<FirstToday> todays;
    private View mView;

    public SubAdapter_today_headoffice(Context context, LayoutHelper layoutHelper) {
        mContext = context;
        mLayoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_subadapter_today_headoffice, parent, false);
        return new ViewHolder(mView, mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The mapping is by position: 0 hitch, 1 warning, 2 marketing, 3 today event, 4 today
        // change, 5 yesterday change.
        holder.tvHitch.setText(todays.get(0).msg);
        holder.tvWarning.setText(todays.get(1).msg);
        holder.tvMarketing.setText(todays.get(2).msg);
        holder.tvTodayEvent.setText(todays.get(3).msg);
        holder.tvTodayChange.setText(todays.get(4).msg);
        holder.tvYesterday.setText(todays.get(5).msg);

        // Listeners are built again on every bind; passing the index lets a single onTodayClick
        // tell the six slots apart.
        holder.vHitch.setOnClickListener(onTodayClick(todays.get(0).lightApp,0));
        holder.vWarning.setOnClickListener(onTodayClick(todays.get(1).lightApp,1));
        holder.vMarketing.setOnClickListener(onTodayClick(todays.get(2).lightApp,2));
        holder.vTodayEvent.setOnClickListener(onTodayClick(todays.get(3).lightApp,3));
        holder.vTodayChange.setOnClickListener(onTodayClick(todays.get(4).lightApp,4));
        holder.vYesterday.setOnClickListener(onTodayClick(todays.get(5).lightApp,5));
    }

    @Override
    public int getItemViewType(int position) {
        // The adapter's hash code is used as the view type, so every item of this adapter shares
        // one type.
        return this.hashCode();
    }

    @Override
    public int getItemCount() {
        // The panel is always one item, whatever the size of todays.
        return 1;
    }

    public class ViewHolder extends BaseHolder {

        View vHitch;
        View vWarning;
        View vMarketing;
        View vTodayEvent;
        View vTodayChange;
        View vYesterday;

        TextView tvHitch;
        TextView tvWarning;
        TextView tvMarketing;
        TextView tvTodayEvent;
        TextView tvTodayChange;
        TextView tvYesterday;

        public ViewHolder(View itemView, ItemClickListener itemClickListener, ItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);

            vHitch = itemView.findViewById(R.id.v_hitch);
            vWarning = itemView.findViewById(R.id.v_warning);
            vMarketing = itemView.findViewById(R.id.v_marketing);
            vTodayEvent = itemView.findViewById(R.id.v_today_event);
            vTodayChange = itemView.findViewById(R.id.v_today_change);
            vYesterday = itemView.findViewById(R.id.v_yeaterday_change);

            tvHitch = (TextView) itemView.findViewById(R.id.tv_hitch);
            tvWarning = (TextView) itemView.findViewById(R.id.tv_warning);
            tvMarketing = (TextView) itemView.findViewById(R.id.tv_marketing);
            tvTodayEvent = (TextView) itemView.findViewById(R.id.tv_today_event);
            tvTodayChange = (TextView) itemView.findViewById(R.id.tv_today_change);
            tvYesterday = (TextView) itemView.findViewById(R.id.tv_yeaterday_change);
        }
    }

    /**
     * Replaces the contents of the existing list with those of list and rebinds the card; a list
     * shorter than six makes the next bind throw IndexOutOfBoundsException.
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
     * Subclasses build the listener for slot i, 0 to 5, from that entry's lightApp value.
     */
    public abstract View.OnClickListener onTodayClick(String lightApp, int i);
}
