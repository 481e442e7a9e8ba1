/*
 * Lists nearby mini programs in a RecyclerView, each row showing a name, address, logo, distance
 * and a set of colored tags. Binding fills each view from the item at the row's position. A fixed
 * default replaces a missing name or logo, and the distance and tag views are hidden when they
 * have no data. bindTags turns the item's tag beans into parallel lists of names and color triples
 * for the tag layout. Taps and long presses both reach the base class listener with the row's
 * current position and item.
 */
package com.solvodor.miniprog.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.bean.TagBean;
import com.solvodor.miniprog.libs.co.lujun.androidtagview.TagContainerLayout;
import com.bumptech.glide.Glide;
import com.solvodor.miniprog.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class NearbyAdapter extends BaseRecyclerAdapter<AppBean, NearbyAdapter.NearbyViewHolder> {


    public NearbyAdapter(Context context, List<AppBean> items) {
        super(context, items);
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public NearbyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new NearbyViewHolder(inflater.inflate(R.layout.minsdk_item_nearby_list,
                viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(NearbyViewHolder holder, int i) {
        AppBean dtoListBean = items.get(i);
        String appName = dtoListBean.getAppName();
        String address = dtoListBean.getAddress();
        String appLogo = dtoListBean.getAppLogo();
        String distance = dtoListBean.getDistance();
        // A missing name falls back to a fixed default label rather than leaving the row blank.
        if (TextUtils.isEmpty(appName))
            holder.nameView.setText("小程序");
        else
            holder.nameView.setText(appName);

        if (TextUtils.isEmpty(address))
            holder.addressView.setText("");
        else
            holder.addressView.setText(address);
        if (TextUtils.isEmpty(appLogo))
            Glide.with(holder.logoView.getContext()).load(R.mipmap.minsdk_launcher).into(holder.logoView);
        else {
            try {
                // The logo is Base64 text of image bytes. An empty value and one that fails to
                // decode both show the launcher image, so a recycled row does not keep another
                // item's logo.
                byte[] logoBytes = Base64.decode(appLogo, Base64.DEFAULT);
                Glide.with(holder.logoView.getContext()).load(logoBytes).into(holder.logoView);
            } catch (Throwable t) {
                Logger.log(t);
                Glide.with(holder.logoView.getContext()).load(R.mipmap.minsdk_launcher).into(holder.logoView);
            }
        }

        // Each branch resets both visibility and text, because the holder may be recycled from a
        // row in the other state.
        if (TextUtils.isEmpty(distance)) {
            holder.distanceView.setVisibility(View.GONE);
            holder.distanceView.setText("");
        } else {
            holder.distanceView.setVisibility(View.VISIBLE);
            // The distance string gets a meters suffix with no conversion, so "350" shows as
            // "350米".
            holder.distanceView.setText(distance + "米");
        }
        bindTags(holder.tagsView, dtoListBean.getAppTags());
    }

    /**
     * Called on every bind, so the tag view's visibility and contents are set again each time for
     * recycled holders.
     */
    private static void bindTags(TagContainerLayout tagsView, List<TagBean> tags) {
        if (tags == null || tags.isEmpty()) {
            tagsView.setVisibility(View.GONE);
            tagsView.a();
        } else {
            tagsView.setVisibility(View.VISIBLE);
            List<String> newTags = new ArrayList<>();
            List<int[]> newColors = new ArrayList<>();
            tagsView.a();
            for (TagBean tag : tags) {
                // Tags with an empty name are skipped entirely.
                if (!TextUtils.isEmpty(tag.getName())) {
                    // Text is always white; only background and border vary, and the two always
                    // share one color.
                    int textColor = tagsView.getContext().getResources().getColor(R.color.white);
                    int backgroundColor;
                    int borderColor;
                    // With no color, the fourth_text resource is used. Otherwise parseColor takes
                    // a value such as "#FF8800", and a string it rejects drops the whole tag via
                    // continue instead of falling back.
                    if (TextUtils.isEmpty(tag.getColor())) {
                        backgroundColor = tagsView.getContext().getResources().getColor(R.color.fourth_text);
                        borderColor = tagsView.getContext().getResources().getColor(R.color.fourth_text);
                    } else {
                        try {
                            backgroundColor = Color.parseColor(tag.getColor());
                            borderColor = Color.parseColor(tag.getColor());
                        } catch (Throwable t) {
                            Logger.log(t);
                            continue;
                        }
                    }
                    newTags.add(tag.getName());
                    // Each triple holds text, background and border colors, kept aligned by index
                    // with the name added just before it.
                    newColors.add(new int[]{textColor, backgroundColor, borderColor});
                }
            }
            // When every tag was skipped, the layout gets no new tag list.
            if (!newTags.isEmpty() && !newColors.isEmpty())
                tagsView.a(newTags, newColors);
        }
    }

    final class NearbyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        public TextView nameView;
        public TextView addressView;
        public ImageView logoView;
        public TextView distanceView;
        public TagContainerLayout tagsView;

        NearbyViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_nearbyList_tv_name);
            addressView = (TextView) itemView.findViewById(R.id.item_nearbyList_tv_address);
            logoView = (ImageView) itemView.findViewById(R.id.item_nearbyList_iv_logo);
            distanceView = (TextView) itemView.findViewById(R.id.item_nearbyList_tv_distance);
            tagsView = (TagContainerLayout) itemView.findViewById(R.id.item_nearbyList_tclyt_tags);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // Taps are dropped while the position is NO_POSITION.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                listener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
        }

        @Override
        public final boolean onLongClick(View v) {
            // Returns false with no listener or no position, and otherwise the listener's answer
            // for the long press.
            return listener != null && getAdapterPosition() != RecyclerView.NO_POSITION
                    && listener.onItemLongClick(getAdapterPosition(), getItem(getAdapterPosition()));
        }
    }
}
