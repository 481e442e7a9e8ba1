/*
 * Shows yellow-page search results in a RecyclerView with a single row type. Each row shows a
 * person's name, OA field, phone and department, a circular avatar loaded through Glide, and a
 * click handler built from that entry's phoneCall value. Rows are inflated from one layout in
 * onCreateViewHolder, their views are cached in YellowpageHolder, and each row is filled for its
 * position in onBindViewHolder from the list given to the constructor.
 */
package com.solvodor.portal.view.ui.main.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.solvodor.common.utils.GlideCircleTransform;
import com.solvodor.portal.R;
import com.solvodor.portal.view.ui.main.search.listener.OnCallClickListener;
import com.solvodor.portal.view.ui.main.search.model.Search;
import com.solvodor.portal.view.ui.main.search.utils.SearchTextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ResultYellowpageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * The list is held by reference, not copied, so changes the caller makes to it show up in
     * getItemCount and in binding; the caller must notify the adapter after changing it.
     */
    private ArrayList<Search.Yellowpages.YellowOne> searchList;

    public ResultYellowpageAdapter(Context context, ArrayList<Search.Yellowpages.YellowOne> searchList) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.searchList = searchList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new YellowpageHolder(mLayoutInflater.inflate(R.layout.search_yellowpage_one, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder returns only YellowpageHolder instances.
        YellowpageHolder yellowpageHolder = (YellowpageHolder) holder;
        Search.Yellowpages.YellowOne one = searchList.get(position);
        yellowpageHolder.tvName.setText(SearchTextUtils.em2html(one.name));
        // The label is joined to the value before em2html, so the prefix goes through the same
        // conversion as the value.
        yellowpageHolder.tvOA.setText(SearchTextUtils.em2html("OA：" + one.OA));
        yellowpageHolder.tvPhone.setText(SearchTextUtils.em2html(one.phone));
        yellowpageHolder.tvDepartment.setText(SearchTextUtils.em2html(one.department));

        // Formatting the current time to whole seconds gives Glide a cache signature that changes
        // once per second. A bind in a later second therefore does not reuse the cached avatar and
        // loads it again, while binds within the same second share one key.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Glide.with(mContext)
                .load(one.avatar)
                .signature(new StringSignature(format.format(new Date(System.currentTimeMillis()))))
                .transform(new GlideCircleTransform(mContext))//圆形
                .thumbnail(0.1f)
                .error(R.drawable.icon_head_portrait)
                .into(yellowpageHolder.ivAvatar);

        // A new listener is attached on every bind, so a recycled row dials the phoneCall of its
        // current entry and not that of an earlier one.
        yellowpageHolder.itemView.setOnClickListener(new OnCallClickListener(mContext, searchList.get(position).phoneCall));
    }

    @Override
    public int getItemCount() {
        return this.searchList.size();
    }

    public static class YellowpageHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvOA;
        TextView tvPhone;
        TextView tvDepartment;

        /**
         * Views are looked up once here, so binding does not repeat findViewById for every row.
         */
        YellowpageHolder(View convertView) {
            super(convertView);
            ivAvatar = (ImageView) convertView.findViewById(R.id.iv_page_avatar);
            tvName = (TextView) convertView.findViewById(R.id.tv_page_name);
            tvOA = (TextView) convertView.findViewById(R.id.tv_page_oa);
            tvPhone = (TextView) convertView.findViewById(R.id.tv_page_phone);
            tvDepartment = (TextView) convertView.findViewById(R.id.tv_page_department);
        }
    }
}
