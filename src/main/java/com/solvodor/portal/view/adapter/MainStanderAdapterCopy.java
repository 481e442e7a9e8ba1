/*
 * Builds one row of four StanderView children at bind time from a list of StanderApp entries, each
 * carrying a label and a click listener. The holder constructor creates four StanderViews and
 * stores them in the adapter's sviews field. Each bind empties the row, fills those views in order
 * from sapps and pads the rest with new blank views. setData stores the caller's list as is and
 * triggers a full refresh, and it must run before the first bind because sapps is read there.
 */
package com.solvodor.portal.view.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.solvodor.common.models.BaseApp;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;
import com.solvodor.portal.view.base.ItemClickListener;

import java.util.ArrayList;

public class MainStanderAdapterCopy extends BaseVirtualLayoutAdapter<MainStanderAdapterCopy.MainStanderHolder> {

    private Context mContext;
    private LayoutHelper mLayoutHelper;
    /**
     * Shared with the caller, not copied.
     */
    private ArrayList<StanderApp> sapps;
    /**
     * Reassigned each time a holder is constructed, so it always refers to the views made for the
     * most recently created holder.
     */
    private ArrayList<StanderView> sviews;

    public MainStanderAdapterCopy(Context context, LayoutHelper layoutHelper) {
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
        return this.hashCode();
    }

    @Override
    public void onBindViewHolder(MainStanderHolder holder, int position) {
        ((LinearLayout) holder.itemView).removeAllViews();
        // The row is emptied first because the same sviews children are added again on every bind,
        // and adding a view that still has a parent throws. Example: with three apps the row gets
        // sviews 0 to 2 filled plus one new empty view; entries past the fourth are never shown.
        for (int i = 0; i < 4; i++) {
            if (i < sapps.size()) {
                sviews.get(i).setData(sapps.get(i));
                ((LinearLayout) holder.itemView).addView(sviews.get(i));
            } else {
                ((LinearLayout) holder.itemView).addView(new StanderView(mContext));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always one item; the four children inside it carry the apps.
        return 1;
    }

    public void setData(ArrayList<StanderApp> data) {
        sapps = data;
        notifyDataSetChanged();
    }

    public class MainStanderHolder extends BaseHolder {

        public MainStanderHolder(LinearLayout layout, ItemClickListener itemClickListener) {

            super(layout, itemClickListener, mItemLongClickListener);
            sviews = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                StanderView v = new StanderView(mContext);
                sviews.add(v);
            }
        }
    }

    /**
     * A compound view that inflates item_stander into itself, so mView is this view and the label
     * and icon are found among its own children.
     */
    public class StanderView extends LinearLayout {

        private Context mContext;
        private View mView;
        private TextView tvStander;
        private ImageView ivStander;

        public StanderView(Context context) {
            super(context);
            initView(context);
        }

        public StanderView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public StanderView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        private void initView(Context context) {
            mContext = context;
            mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_stander, this, true);
            tvStander = (TextView) mView.findViewById(R.id.tv_stander);
            ivStander = (ImageView) mView.findViewById(R.id.iv_stander);
        }

        /**
         * A null entry leaves the label and the listener as they were. Only the name and the click
         * listener are applied; the icon is not set here.
         */
        public void setData(StanderApp data) {
            if (data != null) {
                tvStander.setText(data.appName);
                this.setOnClickListener(data.listener);
            }
        }
    }

    /**
     * Data for one slot; this adapter reads only appName and listener.
     */
    public static class StanderApp {
        public BaseApp app;
        public View.OnClickListener listener;
        public String appName;
        public String type;
        public String appIcon;
    }
}
