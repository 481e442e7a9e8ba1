/*
 * Renders one list item showing up to three on-duty entries from a Duties object, plus its org
 * label. setSd stores the data and calls notifyDataSetChanged, and onBindViewHolder then fills the
 * three slots of the holder that onCreateViewHolder inflated from item_subadapter_duty. Each slot
 * shows a post, a name, a time, an optional superscript and a circular avatar loaded with Glide.
 * Tapping a slot calls the abstract doDutyClick with the data's lightAppId and the slot index. The
 * data sits in a static field, so every instance of the class reads the same value.
 */
package com.solvodor.portal.view.adapter.main_20221118;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.solvodor.common.models.mainlist2022.Duties;
import com.solvodor.common.models.mainlist2022.DutyNow;
import com.solvodor.common.utils.GlideCircleTransform;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.base.ItemLongClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Abstract so that a subclass supplies doDutyClick. The layout helper passed to the constructor is
 * returned unchanged from onCreateLayoutHelper.
 */
public  abstract class SubAdapter_duty_simple extends BaseVirtualLayoutAdapter<SubAdapter_duty_simple.ViewHolder> {
    private Context mContext;
    private LayoutHelper mLayoutHelper;
    /**
     * Because this field is static, calling setSd on any instance changes what every instance
     * binds. A click listener created earlier also reads whatever value is current when the tap
     * happens.
     */
    private static Duties ds;
    /**
     * Holds the view from the latest onCreateViewHolder call; onBindViewHolder does not read it.
     */
    private View mView;
    public SubAdapter_duty_simple(Context context, LayoutHelper layoutHelper) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    /**
     * Holds three parallel slots: the fields ending in 0, 1 and 2 belong to slot index 0, 1 and 2,
     * and tvWhere belongs to the whole item.
     */
    public class ViewHolder extends BaseHolder {

        public ViewHolder(View itemView, ItemClickListener mListener, ItemLongClickListener mLongListener) {
            super(itemView, mListener, mLongListener);

            v0 = itemView.findViewById(R.id.v_duty_0);
            v1 = itemView.findViewById(R.id.v_duty_1);
            v2 = itemView.findViewById(R.id.v_duty_2);
            ivAvatar0 = (ImageView) itemView.findViewById(R.id.iv_avatar_0);
            ivAvatar1 = (ImageView) itemView.findViewById(R.id.iv_avatar_1);
            ivAvatar2 = (ImageView) itemView.findViewById(R.id.iv_avatar_2);
            tvName0 = (TextView) itemView.findViewById(R.id.tv_name_0);
            tvName1 = (TextView) itemView.findViewById(R.id.tv_name_1);
            tvName2 = (TextView) itemView.findViewById(R.id.tv_name_2);
            tvJob0 = (TextView) itemView.findViewById(R.id.tv_job_0);
            tvJob1 = (TextView) itemView.findViewById(R.id.tv_job_1);
            tvJob2 = (TextView) itemView.findViewById(R.id.tv_job_2);
            tvDuring0 = (TextView) itemView.findViewById(R.id.tv_during_0);
            tvDuring1 = (TextView) itemView.findViewById(R.id.tv_during_1);
            tvDuring2 = (TextView) itemView.findViewById(R.id.tv_during_2);
            tvPlus0 = (TextView) itemView.findViewById(R.id.tv_plus_0);
            tvPlus1 = (TextView) itemView.findViewById(R.id.tv_plus_1);
            tvPlus2 = (TextView) itemView.findViewById(R.id.tv_plus_2);
            tvWhere = (TextView) itemView.findViewById(R.id.tv_where);
        }
        View v0;
        View v1;
        View v2;
        ImageView ivAvatar0;
        ImageView ivAvatar1;
        ImageView ivAvatar2;
        TextView tvName0;
        TextView tvName1;
        TextView tvName2;
        TextView tvJob0;
        TextView tvJob1;
        TextView tvJob2;
        TextView tvDuring0;
        TextView tvDuring1;
        TextView tvDuring2;
        TextView tvPlus0;
        TextView tvPlus1;
        TextView tvPlus2;
        TextView tvWhere;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent only supplies layout params, and the RecyclerView
        // attaches the view itself.
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_subadapter_duty, parent, false);
        ViewHolder viewHolder = new ViewHolder(mView, mItemClickListener, mItemLongClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This runs before the data check, so with no data the label is set to null instead of
        // keeping text from a recycled bind.
        holder.tvWhere.setText(ds != null ? ds.org : null);
        // All three slots start hidden, and each one is shown only when the list has an entry for
        // it, so a recycled holder never keeps a slot from earlier data. INVISIBLE keeps each
        // slot's space in the layout; for example, two duties show slots 0 and 1, and slot 2 stays
        // hidden but still takes up room.
        holder.v0.setVisibility(View.INVISIBLE);
        holder.v1.setVisibility(View.INVISIBLE);
        holder.v2.setVisibility(View.INVISIBLE);

        // Entries after the third are never shown, and an empty list leaves all three slots
        // hidden.
        if (holder != null && ds != null && ds.duties != null) {
            ArrayList<DutyNow> dns = ds.duties;
            if ( dns.size() > 0) {
                holder.v0.setVisibility(View.VISIBLE);
                holder.tvJob0.setText(dns.get(0).getPost());
                // The default background is set first, so a post that matches none of the five
                // names below, including null, keeps it. A match replaces it.
                holder.tvJob0.setBackgroundResource(R.drawable.bg_item_sub_duty_xi_tong_guan_li);
                if ("值班经理".equals(dns.get(0).getPost())) {
                    holder.tvJob0.setBackgroundResource(R.drawable.bg_item_sub_duty_zhi_ban_jing_li);
                } else if ("值班A岗".equals(dns.get(0).getPost())) {
                    holder.tvJob0.setBackgroundResource(R.drawable.bg_item_sub_duty_zhi_ban_a_gang);
                } else if ("值班B岗".equals(dns.get(0).getPost())) {
                    holder.tvJob0.setBackgroundResource(R.drawable.bg_item_sub_duty_zhi_ban_b_gang);
                } else if ("带班领导".equals(dns.get(0).getPost())) {
                    holder.tvJob0.setBackgroundResource(R.drawable.bg_item_sub_duty_dai_ban_ling_dao);
                } else if ("系统管理".equals(dns.get(0).getPost())) {
                    holder.tvJob0.setBackgroundResource(R.drawable.bg_item_sub_duty_xi_tong_guan_li);
                }

                holder.tvName0.setText(dns.get(0).getName());
                holder.tvDuring0.setText(dns.get(0).getTime());
                // The superscript view is shown only for a non-null, non-empty value. Otherwise it
                // is hidden but keeps its space.
                String v = dns.get(0).getTimeSuperscript();
                if (null != v && !v.isEmpty()) {
                    holder.tvPlus0.setText(v);
                    holder.tvPlus0.setVisibility(View.VISIBLE);
                } else {
                    holder.tvPlus0.setVisibility(View.INVISIBLE);
                }
                // The pattern ends in seconds, so the signature changes once per second. A bind in
                // a later second does not match the entry Glide cached earlier and reloads the
                // avatar, while binds within the same second can share it. The image is cropped by
                // GlideCircleTransform, and icon_head_portrait is shown if the load fails.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String t = sdf.format(new Date(System.currentTimeMillis()));
                Glide.with(mContext)
                        .load(dns.get(0).getIconUrl())
                        .signature(new StringSignature(t))
                        .transform(new GlideCircleTransform(mContext))
                        .error(R.drawable.icon_head_portrait)
                        .into(holder.ivAvatar0);

                // The listener reads the static data at tap time, not at bind time, and does
                // nothing when that data or its lightAppId is null. It passes the slot index, 0
                // here.
                holder.v0.setOnClickListener(v1 -> {
                    if (ds != null && ds.lightAppId != null) {
                        doDutyClick(ds.lightAppId, 0);
                    }
                });
            }
            // Repeats the slot 0 steps for the second entry; a click here passes index 1.
            if ( dns.size() > 1) {
                holder.v1.setVisibility(View.VISIBLE);
                holder.tvJob1.setText(dns.get(1).getPost());
                holder.tvJob1.setBackgroundResource(R.drawable.bg_item_sub_duty_xi_tong_guan_li);
                holder.tvName1.setText(dns.get(1).getName());
                holder.tvDuring1.setText(dns.get(1).getTime());
                if ("值班经理".equals(dns.get(1).getPost())) {
                    holder.tvJob1.setBackgroundResource(R.drawable.bg_item_sub_duty_zhi_ban_jing_li);
                } else if ("值班A岗".equals(dns.get(1).getPost())) {
                    holder.tvJob1.setBackgroundResource(R.drawable.bg_item_sub_duty_zhi_ban_a_gang);
                } else if ("值班B岗".equals(dns.get(1).getPost())) {
                    holder.tvJob1.setBackgroundResource(R.drawable.bg_item_sub_duty_zhi_ban_b_gang);
                } else if ("带班领导".equals(dns.get(1).getPost())) {
                    holder.tvJob1.setBackgroundResource(R.drawable.bg_item_sub_duty_dai_ban_ling_dao);
                } else if ("系统管理".equals(dns.get(1).getPost())) {
                    holder.tvJob1.setBackgroundResource(R.drawable.bg_item_sub_duty_xi_tong_guan_li);
                }
                String v = dns.get(1).getTimeSuperscript();
                if (null != v && !v.isEmpty()) {
                    holder.tvPlus1.setText(v);
                    holder.tvPlus1.setVisibility(View.VISIBLE);
                } else {
                    holder.tvPlus1.setVisibility(View.INVISIBLE);
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String t = sdf.format(new Date(System.currentTimeMillis()));
                Glide.with(mContext)
                        .load(dns.get(1).getIconUrl())
                        .signature(new StringSignature(t))
                        .transform(new GlideCircleTransform(mContext))
                        .error(R.drawable.icon_head_portrait)
                        .into(holder.ivAvatar1);
                holder.v1.setOnClickListener(v1 -> {
                    if (ds != null && ds.lightAppId != null) {
                        doDutyClick(ds.lightAppId, 1);
                    }
                });
            }
            // Repeats the same steps for the third entry; a click here passes index 2.
            if ( dns.size() > 2) {
                holder.v2.setVisibility(View.VISIBLE);
                holder.tvJob2.setText(dns.get(2).getPost());
                holder.tvJob2.setBackgroundResource(R.drawable.bg_item_sub_duty_xi_tong_guan_li);
                if ("值班经理".equals(dns.get(2).getPost())) {
                    holder.tvJob2.setBackgroundResource(R.drawable.bg_item_sub_duty_zhi_ban_jing_li);
                } else if ("值班A岗".equals(dns.get(2).getPost())) {
                    holder.tvJob2.setBackgroundResource(R.drawable.bg_item_sub_duty_zhi_ban_a_gang);
                } else if ("值班B岗".equals(dns.get(2).getPost())) {
                    holder.tvJob2.setBackgroundResource(R.drawable.bg_item_sub_duty_zhi_ban_b_gang);
                } else if ("带班领导".equals(dns.get(2).getPost())) {
                    holder.tvJob2.setBackgroundResource(R.drawable.bg_item_sub_duty_dai_ban_ling_dao);
                } else if ("系统管理".equals(dns.get(2).getPost())) {
                    holder.tvJob2.setBackgroundResource(R.drawable.bg_item_sub_duty_xi_tong_guan_li);
                }
                holder.tvName2.setText(dns.get(2).getName());
                holder.tvDuring2.setText(dns.get(2).getTime());
                String v = dns.get(2).getTimeSuperscript();
                if (null != v && !v.isEmpty()) {
                    holder.tvPlus2.setText(v);
                    holder.tvPlus2.setVisibility(View.VISIBLE);
                } else {
                    holder.tvPlus2.setVisibility(View.INVISIBLE);
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String t = sdf.format(new Date(System.currentTimeMillis()));
                Glide.with(mContext)
                        .load(dns.get(2).getIconUrl())
                        .signature(new StringSignature(t))
                        .transform(new GlideCircleTransform(mContext))
                        .error(R.drawable.icon_head_portrait)
                        .into(holder.ivAvatar2);
                holder.v2.setOnClickListener(v1 -> {
                    if (ds != null && ds.lightAppId != null) {
                        doDutyClick(ds.lightAppId, 2);
                    }
                });
            }
        }
    }

    /**
     * Called when a slot is tapped: appid is the data's lightAppId, and index is the tapped slot,
     * 0 to 2, which equals the entry's position in the duties list.
     */
    public abstract void doDutyClick(String appid, int index);

    /**
     * Every position gets this instance's hash code as its view type, so the type follows the
     * adapter object and not the row.
     */
    @Override
    public int getItemViewType(int position) {
        return this.hashCode();
    }

    /**
     * There is always exactly one item, even with no data; binding then shows the empty state
     * described above.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Replaces the shared static data and asks for a full rebind. Passing null clears the item to
     * its empty state.
     */
    public void setSd(Duties ds0) {
        ds = ds0;
        notifyDataSetChanged();
    }

}
