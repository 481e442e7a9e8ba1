/*
 * Shows recently used mini programs in a RecyclerView, each row a name and an icon decoded from
 * the item's Base64 logo text. Binding reads the item at the row's position and fills both views.
 * Taps and long presses both reach the base class listener with the row's current position and
 * item.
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
import com.solvodor.miniprog.bean.AppBean;
import com.bumptech.glide.Glide;
import com.solvodor.miniprog.util.Logger;

import java.util.List;

/**
 * 最近使用
 */
public final class RecentlyAdapter extends BaseRecyclerAdapter<AppBean, RecentlyAdapter.RecentlyViewHolder> {


    public RecentlyAdapter(Context context, List<AppBean> items) {
        super(context, items);
    }

    @Override
    public RecentlyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RecentlyViewHolder(inflater.inflate(R.layout.minisdk_item_recently, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecentlyViewHolder holder, int i) {
        AppBean appBean = items.get(i);
        String name = appBean.getAppName();
        String icon = appBean.getAppLogo();
        // Empty names are set to "" so a recycled holder does not keep the previous item's name.
        if (TextUtils.isEmpty(name))
            holder.nameView.setText("");
        else
            holder.nameView.setText(name);
        // An empty logo shows the launcher image. A logo that fails to decode is only logged, so
        // unlike the empty case no image is requested for this row.
        if (TextUtils.isEmpty(icon)) {
            Glide.with(holder.iconView.getContext()).load(R.mipmap.minsdk_launcher).into(holder.iconView);
        } else {
            try {
                byte[] iconBytes = Base64.decode(icon, Base64.DEFAULT);
                Glide.with(holder.iconView.getContext()).load(iconBytes).into(holder.iconView);
            } catch (Throwable t) {
                Logger.log(t);
            }
        }

    }

    final class RecentlyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        public TextView nameView;
        public ImageView iconView;

        RecentlyViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_recently_iv_name);
            iconView = (ImageView) itemView.findViewById(R.id.item_recently_iv_icon);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // Taps are dropped while the position is NO_POSITION, as happens when the item is
            // being removed or an update is waiting for layout.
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
