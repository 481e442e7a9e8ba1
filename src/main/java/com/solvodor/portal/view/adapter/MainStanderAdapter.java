/*
 * Shows one row of up to four fixed app shortcuts, each slot having an icon, a label and a click
 * target. The adapter always reports a single item. Its holder looks up the four slot views once,
 * and each bind hides every slot, then fills and reveals one slot per TopApp in order. Click
 * handling is left to subclasses through doClick, which is asked for a listener per app on every
 * bind. setData copies the given apps into the adapter's own list before a full refresh.
 */
package com.solvodor.portal.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.solvodor.common.config.Config;
import com.solvodor.common.models.BaseApp;
import com.solvodor.common.models.TopApp;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;
import com.solvodor.portal.view.base.ItemClickListener;

import java.util.ArrayList;

public abstract class MainStanderAdapter extends BaseVirtualLayoutAdapter<MainStanderAdapter.MainStanderHolder> {

    private Context mContext;
    private LayoutHelper mLayoutHelper;
    /**
     * Owned by the adapter: setData clears and refills it rather than keeping the caller's list.
     * It stays null until the first setData, and binding does nothing while it is null.
     */
    private ArrayList<TopApp> mData;

    public MainStanderAdapter(Context context, LayoutHelper layoutHelper) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public MainStanderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MainStanderHolder((LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_main_stander, parent, false)
                , mItemClickListener);
    }

    @Override
    public int getItemViewType(int position) {
        // The identity hash as view type keeps this adapter's holders out of other adapters'
        // recycling when they share a RecyclerView.
        return this.hashCode();
    }

    @Override
    public void onBindViewHolder(MainStanderHolder holder, int position) {

        if (holder == null || holder.sapps == null || mData == null)
            return;

        // Hiding every slot first clears slots left over from a longer earlier list. INVISIBLE
        // keeps their space, so the remaining slots do not shift.
        for (int k = 0; k < holder.sapps.size(); k++) {
            holder.sapps.get(k).vStander.setVisibility(View.INVISIBLE);
        }

        // only as many apps as the layout has slots
        for (int i = 0; i < mData.size() && i < holder.sapps.size(); i++) {
            holder.sapps.get(i).tvStander.setText(mData.get(i).lightAppName);
            // doClick supplies a fresh listener on each bind, so a slot always reacts to the app
            // it now shows. Example: with two apps, slots 0 and 1 are filled and slots 2 and 3
            // stay hidden; a fifth app is never shown.
            holder.sapps.get(i).vStander.setOnClickListener(doClick(mData.get(i)));
            // The icon path is appended directly to Config.host, with no separator added here.
            Glide.with(mContext).load(Config.host + mData.get(i).fixedIcon)
                    .into(holder.sapps.get(i).ivStander);
            holder.sapps.get(i).vStander.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Always one row whatever the data size; the four slots carry the individual apps.
        return 1;
    }

    /**
     * datas must be non-null, since ArrayList.addAll throws on null. An empty list leaves all four
     * slots hidden on the next bind.
     */
    public void setData(ArrayList<TopApp> datas) {
        if (mData == null) {
            mData = new ArrayList<>();
        } else {
            mData.clear();
        }
        mData.addAll(datas);
        notifyDataSetChanged();
    }

    public abstract View.OnClickListener doClick(TopApp bean);

    public class MainStanderHolder extends BaseHolder {

        ArrayList<StanderView> sapps = new ArrayList<>();

        public MainStanderHolder(LinearLayout layout, ItemClickListener itemClickListener) {

            // The long-click listener comes from the adapter field, not from a constructor
            // parameter.
            super(layout, itemClickListener, mItemLongClickListener);
            StanderView s0 = new StanderView();
            s0.vStander = layout.findViewById(R.id.v_stander_0);
            s0.ivStander = (ImageView) layout.findViewById(R.id.iv_stander_0);
            s0.tvStander = (TextView) layout.findViewById(R.id.tv_stander_0);
            sapps.add(s0);
            StanderView s1 = new StanderView();
            s1.vStander = layout.findViewById(R.id.v_stander_1);
            s1.ivStander = (ImageView) layout.findViewById(R.id.iv_stander_1);
            s1.tvStander = (TextView) layout.findViewById(R.id.tv_stander_1);
            sapps.add(s1);
            StanderView s2 = new StanderView();
            s2.vStander = layout.findViewById(R.id.v_stander_2);
            s2.ivStander = (ImageView) layout.findViewById(R.id.iv_stander_2);
            s2.tvStander = (TextView) layout.findViewById(R.id.tv_stander_2);
            sapps.add(s2);
            StanderView s3 = new StanderView();
            s3.vStander = layout.findViewById(R.id.v_stander_3);
            s3.ivStander = (ImageView) layout.findViewById(R.id.iv_stander_3);
            s3.tvStander = (TextView) layout.findViewById(R.id.tv_stander_3);
            sapps.add(s3);
        }
    }

    /**
     * Plain holder for one slot's views; this file sets only vStander, ivStander and tvStander.
     */
    public static class StanderView {
        public ImageView ivStander;
        public View.OnClickListener listener;
        public BaseApp app;
        public TextView tvStander;
        public View vStander;
    }
}
