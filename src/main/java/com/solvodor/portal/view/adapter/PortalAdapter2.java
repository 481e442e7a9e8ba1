/*
 * Lists portal entries followed by one extra footer row, which shows a load-more prompt or an
 * end-of-data notice. Subclasses supply each entry's click listener through getOnItemClick, and
 * the adapter binds icon, name, title, time and an unread badge from each Portal. The footer is
 * always the last position, as detected in getItemViewType. Its text follows the hasMore flag that
 * setDone flips.
 */
package com.solvodor.portal.view.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.solvodor.common.models.Portal;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;

import java.util.ArrayList;

/**
 * 门户界面的适配器
 */

public abstract class PortalAdapter2 extends RecyclerView.Adapter<PortalAdapter2.PortalHolder> {

    private int normalType = 0; // 第一种ViewType，正常的item
    private int footType = 1; // 第二中ViewType，底部FooterView
    private boolean hasMore = true; // 变量，是否有更多数据
    private Context mContext;
    /**
     * Held by reference and must not be null, since getItemCount reads its size.
     */
    private ArrayList<Portal> datas;

    public PortalAdapter2(Context context, ArrayList<Portal> list, boolean hasMore){
        this.mContext = context;
        this.datas = list;
        this.hasMore = hasMore;
    }

    @Override
    public int getItemCount() {
        // For 5 portals this returns 6, and position 5 is the footer. An empty list still yields 1
        // row, which is the footer alone.
        return datas.size()+1; // footView
    }

    public int getRealLastPosition() { // 获取真正的最后位置
        // This equals the footer's position: with 5 portals it returns 5, one past the last portal
        // index, 4.
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) { // 在这里进行判断，如果是最后一个View,就应该使用footType

        if (position == getItemCount() - 1) {
            return footType;
        }
        return normalType;
    }

    protected abstract View.OnClickListener getOnItemClick(Portal item);
    protected abstract View.OnLongClickListener getOnLongItemClick(Portal item);

    @Override
    public PortalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == normalType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_protal, parent, false);
            return new PortalHolder(view);
        } else {
            return new FootHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_portal_load_more, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(PortalHolder holder, int position) {
        // FootHolder is a PortalHolder subclass, so this type test picks the footer branch before
        // any datas lookup, which would be out of range at the footer position.
        if (holder instanceof FootHolder) {
            if (hasMore) {
                ((FootHolder) holder).tips.setText("点击或上拉加载更多");
            } else {
                ((FootHolder) holder).tips.setText("没有更多数据了");
            }
        } else {
            // Both branches set the badge's visibility, so a recycled holder never keeps the
            // previous row's badge state.
            if (0 == datas.get(position).getProtalcount()) {
                holder.mTvMsgCount.setVisibility(View.GONE);
            } else {
                // The badge text is emptied and the view is sized to a dp_8 square with dp_2 top
                // and right margins, so a nonzero count shows as a small empty mark rather than as
                // digits.
                holder.mTvMsgCount.setText("");
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.mTvMsgCount.getLayoutParams();
                layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.dp_8);
                layoutParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.dp_8);
                int i = mContext.getResources().getDimensionPixelSize(R.dimen.dp_2);
                layoutParams.setMargins(0, i, i, 0);
                holder.mTvMsgCount.setLayoutParams(layoutParams);
                holder.mTvMsgCount.setVisibility(View.VISIBLE);
            }
            // The signature is the same empty string for every item, so cached icons are told
            // apart only by the URL built from app id and update time.
            Glide.with(mContext).
                    load(CommonUtils.getLightAppIconImageUrl(datas.get(position).getApp_id(),datas.get(position).getUpdate_time()))
                    .placeholder(R.drawable.icon_app_default)
                    .signature(new StringSignature(""))
                    .error(R.drawable.icon_app_default)
                    .into(holder.mImgIcon);
            holder.mTvName.setText(datas.get(position).getApp_name());
            holder.mTvExplain.setText(datas.get(position).getTitle());
            holder.mTvTime.setText(datas.get(position).getUpdate_time());
            // The listener comes from the subclass for this row's Portal. It is replaced on every
            // bind, so a recycled row reacts to the entry it now shows.
            holder.itemView.setOnClickListener(getOnItemClick(datas.get(position)));
        }
    }

    public void setDone(boolean done) {
        // done true sets hasMore false. The full notify rebinds the footer, so its text switches.
        hasMore = !done;
        notifyDataSetChanged();
    }

    public class PortalHolder extends BaseHolder {

        private TextView mTvName,mTvTime,mTvExplain,mTvMsgCount;

        private ImageView mImgIcon;

        public PortalHolder(View itemView) {
            super(itemView);
            mImgIcon = (ImageView) itemView.findViewById(R.id.img_icon); // 应用图标
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvExplain = (TextView) itemView.findViewById(R.id.tv_explain);
            mTvMsgCount = (TextView) itemView.findViewById(R.id.tv_msg_count); // 消息数目
        }
    }

    /**
     * Extends PortalHolder so onCreateViewHolder can return it as the adapter's holder type. The
     * inherited constructor also runs the portal-row lookups on the footer view.
     */
    class FootHolder extends PortalHolder {

        private TextView tips;

        public FootHolder(View itemView) {
            super(itemView);
            tips = (TextView)itemView.findViewById(R.id.tv_load_hint);
        }
    }

}
