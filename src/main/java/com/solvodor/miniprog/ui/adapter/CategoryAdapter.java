/*
 * Shows category entries in a RecyclerView, one row per item, each with a name and an icon decoded
 * from Base64 text. Binding reads the item at the row's position from the base class list and
 * fills the holder's two views. A tap passes the row's current position and item to the base class
 * listener.
 */
package com.solvodor.miniprog.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.bean.CategoryBean;
import com.bumptech.glide.Glide;
import com.solvodor.miniprog.util.Logger;

import java.util.List;

public final class CategoryAdapter extends BaseRecyclerAdapter<CategoryBean, CategoryAdapter.CategoryViewHolder> {

    public CategoryAdapter(Context context, List<CategoryBean> items) {
        super(context, items);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CategoryViewHolder(inflater.inflate(R.layout.minsdk_item_category, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(CategoryViewHolder holder, int i) {
        CategoryBean gridBean = items.get(i);
        String name = gridBean.getName();
        String icon = gridBean.getIcon();
        // Empty names are set to "" explicitly because holders are recycled, and otherwise a row
        // would keep the previous item's text.
        if (TextUtils.isEmpty(name))
            holder.nameView.setText("");
        else
            holder.nameView.setText(name);
        if (TextUtils.isEmpty(icon)) {
            Glide.with(holder.iconView.getContext()).load(R.mipmap.minisdk_all_category).into(holder.iconView);
        } else {
            try {
                // The icon field holds Base64 image bytes for Glide to load. Malformed Base64
                // throws IllegalArgumentException, which is only logged, so no new image is
                // requested for this row.
                byte[] iconBytes = Base64.decode(icon, Base64.DEFAULT);
                Glide.with(holder.iconView.getContext()).load(iconBytes).into(holder.iconView);
            } catch (Throwable t) {
                Logger.log(t);
            }
        }

    }

    final class CategoryViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        public TextView nameView;
        public ImageView iconView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_category_iv_name);
            iconView = (ImageView) itemView.findViewById(R.id.item_category_iv_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // getAdapterPosition() is NO_POSITION while the item is being removed or the data has
            // changed before the next layout, and in that case the tap is dropped.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                listener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
        }

        @Override
        public final boolean onLongClick(View v) {
            // Returns false with no listener or no position, and otherwise the listener's answer,
            // where true consumes the long press.
            return listener != null && getAdapterPosition() != RecyclerView.NO_POSITION
                    && listener.onItemLongClick(getAdapterPosition(), getItem(getAdapterPosition()));
        }
    }
}
