/*
 * Holder for search-result rows: it passes the click and long-click listeners to BaseHolder and
 * looks up the icon, title and content views once. It exposes them as public fields, which
 * PortalSearchAdapter fills on each bind.
 */
package com.solvodor.portal.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.base.ItemLongClickListener;

/**
 * 首页搜索适配器的holder
 */

public class SearchViewHolder extends BaseHolder{

    public ImageView mImgIcon;

    public TextView mTvTitle, mTvContent;

    public SearchViewHolder(View itemView, ItemClickListener itemClickListener,
                                 ItemLongClickListener itemLongClickListener) {
        super(itemView, itemClickListener, itemLongClickListener);

        mImgIcon = findView(R.id.img_search_icon);
        mTvTitle = findView(R.id.tv_search_title);
        mTvContent = findView(R.id.tv_search_content);
    }
}
