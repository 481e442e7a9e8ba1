/*
 * Renders one item showing a location and two counts from a ThirdOnline object, and makes the item
 * tappable. setData stores the object and triggers a rebind. onBindViewHolder then fills the three
 * text views and attaches the listener that the subclass's onClick builds from the object's appId.
 */
package com.solvodor.portal.view.adapter.main_20221118;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.solvodor.common.models.mainlist.ThirdOnline;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.base.ItemLongClickListener;

public  abstract class SubAdapter_online extends BaseVirtualLayoutAdapter<SubAdapter_online.ViewHolder> {
    private Context mContext;
    private LayoutHelper mLayoutHelper;
    private ThirdOnline online;
    private View mView;

    public SubAdapter_online(Context context, LayoutHelper layoutHelper) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    public class ViewHolder extends BaseHolder {
        TextView tvOrg;    // 所
        TextView tvCountOrg;    // 所-行数
        TextView tvCountTeller;    // 所-柜数
        View m;

        public ViewHolder(View itemView, ItemClickListener mListener, ItemLongClickListener mLongListener) {
            super(itemView, mListener, mLongListener);

            tvOrg = (TextView) itemView.findViewById(R.id.tv_where);
            tvCountOrg = (TextView) itemView.findViewById(R.id.tv_count_org);
            tvCountTeller = (TextView) itemView.findViewById(R.id.tv_count_teller);
            m = itemView;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_subadapter_online, parent, false);
        ViewHolder viewHolder = new ViewHolder(mView, mItemClickListener, mItemLongClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Without data, nothing is written and no listener is attached, but the single item is
        // still shown.
        if (holder != null && online != null) {
            holder.tvOrg.setText(online.location);
            holder.tvCountOrg.setText(online.orginazationCount);
            holder.tvCountTeller.setText(online.personCount);

            // The listener goes on mView, which is the view inflated by the latest
            // onCreateViewHolder call. A new listener is requested on every bind.
            mView.setOnClickListener(onClick(online.appId));
        }
    }

    /**
     * The subclass returns the listener for the item, given the data's appId.
     */
    public abstract View.OnClickListener onClick(String appId);

    @Override
    public int getItemViewType(int position) {
        return this.hashCode();
    }

    /**
     * There is always exactly one item, whether or not data has been set.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    public void setData(ThirdOnline o) {
        this.online = o;
        notifyDataSetChanged();
    }

}
