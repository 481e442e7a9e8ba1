/*
 * Binds a list of AppBean items into RecyclerView rows, each showing a name, description, logo, a
 * collection marker and a row of colored tags. Rows come from the minsdk_item_whole_list layout
 * through the inherited inflater. onBindViewHolder sets every view on each bind because holders
 * are reused for other positions. The logo arrives as Base64 text and is decoded before Glide
 * loads it, with the launcher icon as the fallback. Taps and long presses on a row go through the
 * holder to the listener, along with the row's current position.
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

public final class AppListAdapter extends BaseRecyclerAdapter {
    /**
     * Used by Glide only in the empty-logo branch; the other logo branches take their context from
     * the ImageView instead.
     */
    private Context context;

    public AppListAdapter(Context context, List items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(inflater.inflate(R.layout.minsdk_item_whole_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appHolder = (AppViewHolder) holder;
        // Items must be AppBean instances; any other type fails this cast.
        AppBean appBean = (AppBean) items.get(position);

        String appName = appBean.getAppName();
        String appDescription = appBean.getAppDescription();
        String appLogo = appBean.getAppLogo();
        boolean isCollection = appBean.isCollection();

        // An empty or null name falls back to a fixed label, so the name view is always set on
        // each bind.
        if (TextUtils.isEmpty(appName)) {
            appHolder.appName.setText("小程序");
        } else {
            appHolder.appName.setText(appName);
        }

        // Both branches set the text, so a recycled holder does not keep the previous row's
        // description.
        if (TextUtils.isEmpty(appDescription)) {
            appHolder.appDescription.setText("");
        } else {
            appHolder.appDescription.setText(appDescription);
        }

        if (TextUtils.isEmpty(appLogo)) {
            // With no logo data the bundled launcher icon is loaded, which also replaces any image
            // left from a recycled row.
            Glide.with(context).load(Integer.valueOf(R.mipmap.minsdk_launcher)).into(appHolder.appLogo);
        } else {
            // 图标为Base64编码的图片数据，解码失败时显示默认图标
            try {
                // Base64.decode throws IllegalArgumentException on malformed input, and the catch
                // below then shows the default icon.
                byte[] bis = Base64.decode(appLogo, Base64.DEFAULT);
                Glide.with(appHolder.appLogo.getContext()).load(bis).into(appHolder.appLogo);
            } catch (Throwable t) {
                Logger.log(t);
                Glide.with(appHolder.appLogo.getContext()).load(Integer.valueOf(R.mipmap.minsdk_launcher)).into(appHolder.appLogo);
            }
        }

        // Visibility is set in both directions because the holder may have shown a collected item
        // before.
        if (isCollection) {
            appHolder.collectionIcon.setVisibility(View.VISIBLE);
        } else {
            appHolder.collectionIcon.setVisibility(View.GONE);
        }

        final TagContainerLayout tagContainerLayout = appHolder.tagContainer;
        List<TagBean> tags = appBean.getAppTags();

        // Each named tag becomes a label plus an int[] of {text, border, background} colors. The
        // text color is always white, and border and background share either the tag's parsed
        // color or fourth_text when the tag has none.
        if (tags != null && !tags.isEmpty()) {
            tagContainerLayout.setVisibility(View.VISIBLE);
            List<String> tagList = new ArrayList<>();
            List<int[]> tagColorList = new ArrayList<>();
            // Runs before the new lists are built, matching the call in the no-tags branch, so
            // every bind calls it on this container.
            tagContainerLayout.a();
            for (TagBean tag : tags) {
                // Tags with empty names are dropped, as are tags whose color Color.parseColor
                // rejects; for example, "A" with "#FF0000", an unnamed tag and "B" with "bad"
                // yield only "A".
                if (!TextUtils.isEmpty(tag.getName())) {
                    int textColor = tagContainerLayout.getContext().getResources().getColor(R.color.white);
                    int borderColor;
                    int backgroundColor;
                    if (TextUtils.isEmpty(tag.getColor())) {
                        borderColor = tagContainerLayout.getContext().getResources().getColor(R.color.fourth_text);
                        backgroundColor = tagContainerLayout.getContext().getResources().getColor(R.color.fourth_text);
                    } else {
                        try {
                            borderColor = Color.parseColor(tag.getColor());
                            backgroundColor = Color.parseColor(tag.getColor());
                        } catch (Throwable t) {
                            Logger.log(t);
                            // 如果此标签的颜色信息解析失败，则跳过本次循环
                            continue;
                        }
                    }
                    // The two lists grow together, so index i of tagColorList always belongs to
                    // index i of tagList.
                    tagList.add(tag.getName());
                    tagColorList.add(new int[]{textColor, borderColor, backgroundColor});
                }
            }
            // If every tag was dropped, nothing is passed on and the container stays visible.
            if (!tagList.isEmpty() && !tagColorList.isEmpty()) {
                tagContainerLayout.a(tagList, tagColorList);
            }
        } else {
            tagContainerLayout.setVisibility(View.GONE);
            tagContainerLayout.a();
        }
    }

    /**
     * A non-static inner holder, so it can reach the enclosing adapter's listener and getItem; it
     * registers itself for both click kinds on the whole row view.
     */
    final class AppViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        public TextView appName;
        public TextView appDescription;
        public ImageView appLogo;
        public ImageView collectionIcon;
        public TagContainerLayout tagContainer;// 标签布局

        AppViewHolder(View itemView) {
            super(itemView);
            appName = (TextView) itemView.findViewById(R.id.item_wholeList_tv_name);
            appDescription = (TextView) itemView.findViewById(R.id.item_wholeList_tv_description);
            appLogo = (ImageView) itemView.findViewById(R.id.item_wholeList_iv_logo);
            collectionIcon = (ImageView) itemView.findViewById(R.id.item_wholeList_iv_collection);
            tagContainer = (TagContainerLayout) itemView.findViewById(R.id.item_wholeList_tclyt_tags);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null && this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The position may be NO_POSITION (-1) during removal animations and is
                // checked before getItem.
                listener.onItemClick(this.getAdapterPosition(), getItem(this.getAdapterPosition()));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null && this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The listener's return value decides whether the long press is consumed.
                return listener.onItemLongClick(this.getAdapterPosition(), getItem(this.getAdapterPosition()));
            }
            return false;
        }
    }
}
