/*
 * Binds a list of desktop app entries, each an AppInfo or a LightApp, to grid cells that show an
 * icon, a name and an unread badge. The adapter gives vlayout the LayoutHelper passed to its
 * constructor and inflates one cell layout per holder. On each bind it resets the badge's size,
 * margins and visibility from the entry's message count, then loads the icon with Glide. An entry
 * whose id is "add" gets the bundled add icon instead of a remote one. setData swaps the whole
 * list and redraws every cell.
 */
package com.solvodor.portal.view.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.bumptech.glide.Glide;
import com.solvodor.common.models.AppInfo;
import com.solvodor.common.models.BaseApp;
import com.solvodor.common.models.LightApp;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.base.ItemLongClickListener;

import java.util.List;

public class MainGridAdapter extends BaseVirtualLayoutAdapter<MainGridAdapter.MainGridViewHolder> {

    private Context mContext;
    private LayoutHelper mLayoutHelper;
    private VirtualLayoutManager.LayoutParams mLayoutParams;
    /**
     * Shared with the caller, not copied; setData replaces the reference. A null list renders as
     * zero cells.
     */
    private List<BaseApp> mData;

    public MainGridAdapter(Context context, LayoutHelper layoutHelper, List<BaseApp> data, VirtualLayoutManager.LayoutParams layoutParams) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
        this.mData = data;
        this.mLayoutParams = layoutParams;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public MainGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is inflated without attaching, because RecyclerView adds it to the parent
        // itself. Click and long-click listeners come from the base adapter's fields.
        return new MainGridViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_main_desktop, parent, false),
                mItemClickListener, mItemLongClickListener);
    }

    @Override
    public int getItemViewType(int position) {
        // Using the identity hash as the view type gives each adapter instance its own type.
        // RecyclerView then recycles this adapter's holders only back into this adapter, even when
        // several adapters share one RecyclerView.
        return this.hashCode();
    }

    @Override
    public void onBindViewHolder(MainGridViewHolder holder, int position) {
        // A count of -1 gets the small dot, a positive count gets a number badge, and zero or any
        // other negative value hides the badge.
        int msgCount = mData.get(position).getMsgcount();
        //     表示是新应用
        if (msgCount == -1) {
            holder.mTvMsgCount.setText("");
            // Size and margins are rewritten in each visible branch because holders are recycled.
            // Without this, a cell that last showed the 15dp number badge would keep that size
            // when it should show the 8dp dot, and the reverse.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.mTvMsgCount.getLayoutParams();
            params.height = mContext.getResources().getDimensionPixelSize(R.dimen.dp_8);
            params.width = mContext.getResources().getDimensionPixelSize(R.dimen.dp_8);
            int margin2 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_2);
            params.setMargins(0, margin2, margin2, 0);
            holder.mTvMsgCount.setLayoutParams(params);
            holder.mTvMsgCount.setVisibility(View.VISIBLE);
        }
        //     表示有几条多少条信息，正常显示数字
        else if (msgCount > 0) {
            //显示的消息大于99条则显示为99+
            holder.mTvMsgCount.setText("" + (msgCount > 99 ? "99+" : msgCount));
            // Example: a count of 7 shows "7" and a count of 150 shows "99+". The number badge
            // sits flush, with zero margins, instead of the dot's 2dp top and right inset.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.mTvMsgCount.getLayoutParams();
            params.height = mContext.getResources().getDimensionPixelSize(R.dimen.dp_15);
            params.width = mContext.getResources().getDimensionPixelSize(R.dimen.dp_15);
            params.setMargins(0, 0, 0, 0);
            holder.mTvMsgCount.setLayoutParams(params);
            holder.mTvMsgCount.setVisibility(View.VISIBLE);
        }
        //     表示 没有新应用，没有新消息 则隐藏未读数。
        else {
            holder.mTvMsgCount.setVisibility(View.GONE);
        }
        //APP删除状态
        holder.mImgOperation.setVisibility(View.GONE);

        // Any entry that is not an AppInfo is cast to LightApp, so the list may hold only these
        // two BaseApp types or binding throws ClassCastException.
        if (mData.get(position) instanceof AppInfo) {
            AppInfo model = (AppInfo) mData.get(position);
            //应用名称
            holder.mTvName.setText(model.getApp_name());
            // An id of "add" uses the bundled add drawable for the load, the placeholder and the
            // error image, so that cell never shows a network image.
            if (model.getApp_id().equals("add")) {
                Glide.with(mContext)
                        .load(R.drawable.icon_desktop_add)
                        .placeholder(R.drawable.icon_desktop_add)
                        .error(R.drawable.icon_desktop_add)
                        .into(holder.mImgIcon);
            } else {
                // The icon URL is built from the apk id and the update time. The default icon
                // covers both the loading and the failure case.
                Glide.with(mContext)
                        .load(CommonUtils.getAppIconImageUrl(model.getApp_apk_id(), model.getUpdate_time()))
                        .placeholder(R.drawable.icon_app_default)
                        .error(R.drawable.icon_app_default)
                        .into(holder.mImgIcon);
            }
        } else {
            LightApp model = (LightApp) mData.get(position);
            //应用名称
            holder.mTvName.setText(model.getLight_app_name());
            if (model.getLight_app_id().equals("add")) {
                Glide.with(mContext)
                        .load(R.drawable.icon_desktop_add)
                        .placeholder(R.drawable.icon_desktop_add)
                        .error(R.drawable.icon_desktop_add)
                        .into(holder.mImgIcon);
            } else {
                Glide.with(mContext)
                        .load(CommonUtils.getLightAppIconImageUrl(model.getLight_app_id(), model.getUpdate_time()))
                        .placeholder(R.drawable.icon_app_default)
                        .error(R.drawable.icon_app_default)
                        .into(holder.mImgIcon);
            }

        }

    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    /**
     * Stores the caller's list as is and redraws all cells. Later changes to that list show only
     * after another notify.
     */
    public void setData(List<BaseApp> data) {
        this.mData = data;
        this.notifyDataSetChanged();
    }

    /**
     * Caches the four child views of one cell. mImgOperation is set to GONE on every bind.
     */
    public class MainGridViewHolder extends BaseHolder {

        private ImageView mImgIcon;
        private TextView mTvName;
        private ImageView mImgOperation;
        private TextView mTvMsgCount;

        public MainGridViewHolder(View itemView, ItemClickListener itemClickListener, ItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            mImgIcon = (ImageView) findView(R.id.img_app_icon);
            mTvName = (TextView) findView(R.id.tv_app_name);
            mImgOperation = (ImageView) findView(R.id.img_operation);
            mTvMsgCount = (TextView) findView(R.id.tv_msg_count);
        }
    }
}
