/*
 * Supplies one vlayout section that lists AppInfo search results. Each row shows a Glide-loaded
 * app icon and the app name, arranged by whatever LayoutHelper the caller passes in, and uses the
 * base class's click listeners.
 */
package com.solvodor.portal.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.solvodor.common.models.AppInfo;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;

import java.util.List;

public class AppSearchAdapter extends BaseVirtualLayoutAdapter<SearchViewHolder> {

    private List<AppInfo> mData;
    private Context mContext;
    private LayoutHelper mLayoutHelper;

    public AppSearchAdapter(Context context, LayoutHelper layoutHelper, List<AppInfo> data) {
        mContext = context;
        mLayoutHelper = layoutHelper;
        mData = data;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the caller-supplied helper, so the caller decides how this section is arranged.
        return mLayoutHelper;
    }

    public void setData(List<AppInfo> list) {
        // Only swaps the list reference, with no notify call, so rows change only after one is
        // issued.
        this.mData = list;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_app, parent, false);
        SearchViewHolder searchViewHolder = new SearchViewHolder(view, mItemClickListener, mItemLongClickListener);
        return searchViewHolder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        // Forces the icon visible on every bind so any visibility left on a recycled holder is
        // reset.
        holder.mImgIcon.setVisibility(View.VISIBLE);
        // dontAnimate skips Glide's fade, so a recycled row swaps icons without a transition.
        Glide.with(mContext).load(CommonUtils.getAppIconImageUrl(mData.get(position).getApp_apk_id(), mData.get(position).getUpdate_time()))
                .error(R.drawable.icon_app_default)
                .placeholder(R.drawable.icon_app_default)
                .dontAnimate()
                .into(holder.mImgIcon);
        holder.mTvTitle.setText(mData.get(position).getApp_name());
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports view type 5. Inside a vlayout DelegateAdapter, any other section
        // returning 5 would share holders with this one.
        return 5;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
