/*
 * Lists LightApp entries as a block of a vlayout virtual layout, using the LayoutHelper supplied
 * by the caller. Each row inflates item_search_app into a SearchViewHolder that also receives the
 * base adapter's click and long-click listeners, and binding loads the app icon with Glide and
 * sets the app name. setData swaps the backing list without notifying.
 */
package com.solvodor.portal.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.solvodor.common.models.LightApp;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;

import java.util.List;

public class LightAppSearchAdapter extends BaseVirtualLayoutAdapter<SearchViewHolder> {
    private LayoutHelper mLayoutHelper;
    private Context mContext;
    private List<LightApp> mData;

    public LightAppSearchAdapter(Context context, LayoutHelper layoutHelper, List<LightApp> data) {
        mContext = context;
        mLayoutHelper = layoutHelper;
        mData = data;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listeners are passed as they stand now, so ones set on the adapter later reach only
        // holders created afterwards.
        return new SearchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_app, parent, false), mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        holder.mImgIcon.setVisibility(View.VISIBLE);
        // The default icon shows while the request runs and if it fails; dontAnimate makes the
        // image appear without a fade.
        Glide.with(mContext)
                .load(CommonUtils.getLightAppIconImageUrl(mData.get(position).getLight_app_id(),
                        mData.get(position).getUpdate_time()))
                .error(R.drawable.icon_app_default)
                .centerCrop()
                .placeholder(R.drawable.icon_app_default)
                .dontAnimate()
                .into(holder.mImgIcon);
        holder.mTvTitle.setText(mData.get(position).getLight_app_name());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setData(null) leaves zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, so all holders of this adapter are interchangeable.
        return 5;
    }


    public void setData(List<LightApp> data) {
        // Only replaces the reference; callers must notify the adapter afterwards for the rows to
        // change.
        mData = data;
    }
}
