/*
 * Binds search results, one Portal per row, showing app icon, app name and title in a
 * virtual-layout section whose helper is supplied by the caller. Rows get the base class's click
 * listeners through the shared SearchViewHolder. A null list counts as zero rows.
 */
package com.solvodor.portal.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.solvodor.common.models.Portal;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;

import java.util.List;

/**
 * 首页搜索适配器
 */

public class PortalSearchAdapter extends BaseVirtualLayoutAdapter<SearchViewHolder>{
    private Context mContext;
    private LayoutHelper mLayoutHelper;
    private List<Portal> mData;

    public PortalSearchAdapter(Context context, LayoutHelper helper, List<Portal> data) {
        this.mContext = context;
        this.mLayoutHelper = helper;
        this.mData = data;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    public void setData(List<Portal> data) {
        // Swaps the reference without notifying, so the rows on screen change only after a notify
        // call on this adapter.
        mData = data;
    }


    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_search, parent, false), mItemClickListener,
                mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, final int position) {
        // The icon and content are forced visible on each bind, so a reused holder shows them
        // whatever state it last had.
        holder.mImgIcon.setVisibility(View.VISIBLE);
        Glide.with(mContext)
                .load(CommonUtils.getAppIconImageUrl(mData.get(position).getApp_id(),mData.get(position).getUpdate_time()))
                .error(R.drawable.icon_app_default)
                .placeholder(R.drawable.icon_app_default)
                .centerCrop()
                .dontAnimate()
                .into(holder.mImgIcon);
        holder.mTvTitle.setText(mData.get(position).getApp_name());
        holder.mTvContent.setVisibility(View.VISIBLE);
        holder.mTvContent.setText(mData.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached with a null list.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the fixed type 6, which differs from the 4 that StickyAdapter reports.
        return 6;
    }
}
