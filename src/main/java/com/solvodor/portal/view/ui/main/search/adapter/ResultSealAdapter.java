/*
 * Binds seal-appointment search results to a RecyclerView, one search_sealappointment_one row per
 * item. onCreateViewHolder inflates a SealHolder, and onBindViewHolder fills its three text views
 * from the item's code, time and state, each passed through SearchTextUtils.em2html. Every bind
 * also sets a fresh OnLightClickListenerNoDeal on the row, built from the subclass's getAppId for
 * that position and the item's jsonJump.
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

public abstract class ResultSealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * The caller's list is kept by reference, so additions or removals made elsewhere change
     * getItemCount directly.
     */
    private ArrayList<Search.Sealappointment.SealOne> searchList;

    protected ResultSealAdapter(Context context, ArrayList<Search.Sealappointment.SealOne> searchList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.searchList = searchList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SealHolder(mLayoutInflater.inflate(R.layout.search_sealappointment_one, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SealHolder itemView = (SealHolder) holder;
        Search.Sealappointment.SealOne one = searchList.get(position);

        itemView.tvCode.setText(SearchTextUtils.em2html(one.code));
        itemView.tvTime.setText(SearchTextUtils.em2html(one.time));
        itemView.tvState.setText(SearchTextUtils.em2html(one.state));

        // Setting the listener on each bind replaces the previous one, so a recycled row only ever
        // opens the item it currently shows.
        itemView.itemView.setOnClickListener(new OnLightClickListenerNoDeal(mContext, getAppId(position), searchList.get(position).jsonJump));
    }

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    /**
     * Subclasses return the app id for the row at this position; it is read at bind time, not at
     * click time.
     */
    public abstract String getAppId(int position);

    /**
     * Caches the three text views found in the inflated row, so each bind only sets text.
     */
    public static class SealHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvCode;
        TextView tvState;

        SealHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_appointment_time);
            tvCode = itemView.findViewById(R.id.tv_appointment_code);
            tvState = itemView.findViewById(R.id.tv_appointment_state);
        }
    }
}
