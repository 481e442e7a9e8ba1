/*
 * Renders a grid of app entries, each an AppInfo or a LightApp, with a Glide-loaded icon, a name,
 * and either an add/remove marker or a message badge. The edit flag picks the mode: setEdit stores
 * it and rebinds every row, and each bind reads it fresh. The badge's size and margins are
 * rewritten on every bind because holders are recycled between rows with different counts. Each
 * holder fixes its own width to a quarter of the screen when it is created.
 */
package com.solvodor.portal.view.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvodor.common.models.AppInfo;
import com.solvodor.common.models.BaseApp;
import com.solvodor.common.models.LightApp;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseRecyclerViewAdapter;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.base.ItemLongClickListener;

import java.util.List;

/**
 * appEntrance页面主adapter
 */
public class AppEntranceAdapter extends BaseRecyclerViewAdapter<AppEntranceAdapter.AppEntranceViewHolder> {

    private static final String TAG = AppEntranceAdapter.class.getSimpleName();

    private Context mContext;
    private List<BaseApp> mData;
    private boolean edit = false;

    public AppEntranceAdapter(Context context, List<BaseApp> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Unlike the contact adapters, replacing the list here triggers a full rebind at once.
     */
    public void setData(List<BaseApp> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
        notifyDataSetChanged();
    }

    public boolean getEdit() {
        return edit;
    }

    @Override
    public AppEntranceAdapter.AppEntranceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_app, parent, false);
        AppEntranceViewHolder holder = new AppEntranceViewHolder(view, mItemClickListener, mItemLongClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(AppEntranceAdapter.AppEntranceViewHolder holder, int position) {

        // In edit mode the badge is hidden, and the marker shows delete for apps already on the
        // desktop and add for all others.
        if (edit) {
            holder.mImgOperation.setVisibility(View.VISIBLE);
            holder.mTvMsgCount.setVisibility(View.GONE);
            if (mData.get(position).isInDesktop()) {
                holder.mImgOperation.setImageResource(R.drawable.icon_entrance_delete);
            } else {
                holder.mImgOperation.setImageResource(R.drawable.icon_entrance_add);
            }
        } else {
            holder.mImgOperation.setVisibility(View.GONE);

            // Badge rules: -1 shows an empty 8dp dot, positive counts show a 14dp circle with the
            // number, and 0 or any other negative hides the badge.
            int msgcount = mData.get(position).getMsgcount();
            if (msgcount == -1) {
                holder.mTvMsgCount.setText("");
                // The cast requires the badge's parent to be a ConstraintLayout. The dot sits 2dp
                // in from the top and right.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.mTvMsgCount.getLayoutParams();
                layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.dp_8);
                layoutParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.dp_8);
                int margin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_2);
                layoutParams.setMargins(0, margin, margin, 0);
                holder.mTvMsgCount.setLayoutParams(layoutParams);
                holder.mTvMsgCount.setVisibility(View.VISIBLE);
            } else if (msgcount > 0) {
                // Counts over 99 are capped, so 150 shows "99+" and 7 shows "7".
                holder.mTvMsgCount.setText("" + (msgcount > 99 ? "99+" : msgcount));
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.mTvMsgCount.getLayoutParams();
                layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.dp_14);
                layoutParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.dp_14);
                // Margins go back to zero so a holder last used as a dot does not keep its 2dp
                // offset.
                layoutParams.setMargins(0, 0, 0, 0);
                holder.mTvMsgCount.setLayoutParams(layoutParams);
                holder.mTvMsgCount.setVisibility(View.VISIBLE);
            } else {
                holder.mTvMsgCount.setVisibility(View.GONE);
            }
        }

        // Only AppInfo and LightApp are handled. Any other BaseApp subtype stops binding with a
        // RuntimeException.
        if (mData.get(position) instanceof AppInfo) {
            AppInfo app = (AppInfo) mData.get(position);
            // CommonUtils builds the icon URL from the app's id and update time. The default app
            // icon is shown while loading and if loading fails.
            Glide.with(mContext).load(CommonUtils.getAppIconImageUrl(app.getApp_apk_id(), app.getUpdate_time()))
                    .placeholder(R.drawable.icon_app_default)
                    .error(R.drawable.icon_app_default)
                    .into(holder.mImgIcon);
            holder.mTvName.setText(app.getApp_name());
        } else if (mData.get(position) instanceof LightApp) {
            LightApp app = (LightApp) mData.get(position);
            Glide.with(mContext).load(CommonUtils.getLightAppIconImageUrl(app.getLight_app_id(), app.getUpdate_time()))
                    .placeholder(R.drawable.icon_app_default)
                    .error(R.drawable.icon_app_default)
                    .into(holder.mImgIcon);
            holder.mTvName.setText(app.getLight_app_name());
        } else {
            throw new RuntimeException("未知类型");
        }

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class AppEntranceViewHolder extends BaseHolder {

        private ImageView mImgIcon;
        private TextView mTvName;
        private ImageView mImgOperation;
        private TextView mTvMsgCount;

        public AppEntranceViewHolder(View itemView, ItemClickListener itemClickListener, ItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);

            // Layout params are normally present because onCreateViewHolder inflates against the
            // parent. If they are absent, the XML width stays. On a 1080px-wide screen, each item
            // becomes 270px wide.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams != null) {
                // 宽度设为屏幕宽度的四分之一
                layoutParams.width = itemView.getContext().getResources().getDisplayMetrics().widthPixels / 4;
                itemView.setLayoutParams(layoutParams);
            }

            mImgIcon = (ImageView) findView(R.id.img_app_icon);
            mTvName = (TextView) findView(R.id.tv_app_name);
            mImgOperation = (ImageView) findView(R.id.img_operation);
            mTvMsgCount = (TextView) findView(R.id.tv_msg_count);
        }
    }

}
