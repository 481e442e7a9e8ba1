/*
 * Places one carousel row in a vlayout list and feeds it image paths. The holder configures the
 * Banner once when it is created: no indicator, a Glide image loader, the current list, auto-play
 * and a click listener. setList copies the caller's paths into the adapter's own list and
 * re-binds, and onBindViewHolder then passes that list to Banner.update.
 */
package com.solvodor.portal.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.base.ItemLongClickListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

/**
 * A single banner row; its banner shows the images of the last setList.
 */
public class MainBannerAdapter extends BaseVirtualLayoutAdapter<MainBannerAdapter.MainBannerViewHolder> {
    private Context mContext;
    private LayoutHelper mLayoutHelper;
    /**
     * Null until the first setList; afterwards the same list object is cleared and refilled.
     */
    private ArrayList<String> list;

    public MainBannerAdapter(Context context, LayoutHelper layoutHelper) {
        mContext = context;
        mLayoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public MainBannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MainBannerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_main_banner, parent, false), mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(MainBannerViewHolder holder, int position) {
        // The banner may have been made before the images came: each bind hands it the list.
        if (list != null && holder.itemView instanceof Banner) {
            ((Banner) holder.itemView).update(list);
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return hashCode();
    }

    /**
     * The argument must be non-null, since addAll throws NullPointerException on null; its
     * contents are copied, so later edits by the caller do not reach the banner.
     */
    public void setList(ArrayList<String> list) {
        if (null == this.list)
            this.list = new ArrayList<>();
        else
            this.list.clear();
        this.list.addAll(list);
        // Triggers onBindViewHolder, which pushes the new list into an existing banner.
        notifyDataSetChanged();
    }

    class MainBannerViewHolder extends BaseHolder {

        MainBannerViewHolder(View itemView, ItemClickListener itemClickListener, ItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            // Setup happens only when the layout root is a Banner; otherwise the row is a plain
            // holder and binds do nothing.
            if (itemView instanceof Banner) {
                Banner mBanner = (Banner) itemView;
                mBanner.setBannerStyle(BannerConfig.NOT_INDICATOR);
                mBanner.setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The fixed signature string becomes part of Glide's cache key; changing
                        // it makes previously cached images miss.
                        Glide.with(context).load(path).signature(new StringSignature("112")).dontAnimate().into(imageView);
                    }
                });
                // If setList has not run yet, list is still null here; the first setList then
                // reaches the banner through update in onBindViewHolder.
                mBanner.setImages(list);
                mBanner.setBannerAnimation(Transformer.Default);
                mBanner.isAutoPlay(true);
                // The click reports the banner position inside the carousel, not the adapter
                // position of the row, to the listener set last (it may come after the row).
                mBanner.setOnBannerListener(position -> {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(mBanner, position);
                    }
                });
                // start runs after the loader, images, animation and auto-play are set, so the
                // banner begins with that setup.
                mBanner.start();
            }
        }
    }
}
