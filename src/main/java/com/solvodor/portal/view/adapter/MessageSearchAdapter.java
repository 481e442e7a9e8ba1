/*
 * Lists message search results, one row per Message_Search, showing its title and its content text
 * with the row icon hidden. Rows use the item_search layout through SearchViewHolder. Every bind
 * sets both visibilities again because holders are recycled.
 */
package com.solvodor.portal.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.solvodor.common.models.Message_Search;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;

import java.util.List;

public class MessageSearchAdapter extends BaseVirtualLayoutAdapter<SearchViewHolder>{

    private Context mContext;
    private LayoutHelper mLayoutHelper;
    private List<Message_Search> mData;

    public MessageSearchAdapter(Context context, LayoutHelper layoutHelper, List<Message_Search> data) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
        this.mData = data;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    /**
     * Replaces the reference without calling notifyDataSetChanged, so the rows on screen change
     * only on the next refresh of this adapter.
     */
    public void setData(List<Message_Search> data) {
        this.mData = data;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search, parent, false),
                mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        holder.mImgIcon.setVisibility(View.GONE);
        holder.mTvTitle.setText(mData.get(position).getMessage_title());
        holder.mTvContent.setVisibility(View.VISIBLE);
        holder.mTvContent.setText(mData.get(position).getMessage_context());
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    /**
     * A fixed type of 6, unlike the identity-hash types of the other adapters here, so every
     * MessageSearchAdapter instance shares holders through RecyclerView's pool.
     */
    @Override
    public int getItemViewType(int position) {
        //返回唯一标识，用于分辨不同的item类型
        return 6;
    }
}
