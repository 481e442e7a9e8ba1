package com.solvodor.portal.view.adapter.main_20221118;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.solvodor.common.models.mainlist2022.SuggestApp;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.base.ItemLongClickListener;

import java.util.ArrayList;

/**
 * A single-row section hosting a horizontal RecyclerView of suggested apps. The child adapter's
 * doNoti_all is forwarded to doNoti.
 */
public abstract class SubAdapter_suggest_parent extends BaseVirtualLayoutAdapter<SubAdapter_suggest_parent.ViewHolder> {
    private Context mContext;
    private LayoutHelper mLayoutHelper;
    private View mView;
    /**
     * Both fields belong to this instance, so the list and the child adapter live only as long as
     * this section adapter.
     */
    private ArrayList<SuggestApp> sapps;
    private SubAdapter_suggest_son adapterSon;

    public SubAdapter_suggest_parent(Context context, LayoutHelper layoutHelper) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    public class ViewHolder extends BaseHolder {
        private RecyclerView rv;
        private View m;

        public ViewHolder(View itemView, ItemClickListener mListener, ItemLongClickListener mLongListener) {
            super(itemView, mListener, mLongListener);
            m = itemView;
            rv = (RecyclerView) m.findViewById(R.id.rv_suggest);
            rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // The list is created lazily, because the holder may be built before setData has been
            // called.
            if (sapps == null) {
                sapps = new ArrayList<>();
            }
            // Each new holder replaces adapterSon, so the field always refers to the
            // adapter of the latest holder.
            adapterSon = new SubAdapter_suggest_son(mContext, sapps) {

                @Override
                public void doNoti_all() {
                    doNoti();
                }
            };
            rv.setAdapter(adapterSon);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_subadapter_suggest, parent, false);
        ViewHolder viewHolder = new ViewHolder(mView, mItemClickListener, mItemLongClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder != null && sapps != null) {
            // This refreshes the child adapter currently held in the field. When the shared
            // list is still null, nothing happens.
            adapterSon.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return this.hashCode();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * The shared list is updated in place, so every child adapter built on it sees the new
     * contents.
     */
    public void setData(ArrayList<SuggestApp> alist) {
        if (sapps == null) {
            sapps = new ArrayList<>();
        }
        sapps.clear();
        // A null alist throws here, after the old entries have already been cleared.
        sapps.addAll(alist);
        // An adapter is created here only when no holder has built one yet; otherwise the notify
        // below reaches the child adapter attached to the visible RecyclerView.
        if (adapterSon == null) {
            adapterSon = new SubAdapter_suggest_son(mContext, sapps) {
                @Override
                public void doNoti_all() {
                    doNoti();
                }
            };
        }
        adapterSon.notifyDataSetChanged();
    }

    public abstract void doNoti();
}
