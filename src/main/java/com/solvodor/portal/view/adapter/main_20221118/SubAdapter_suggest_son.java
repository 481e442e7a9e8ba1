/*
 * Shows a list of SuggestApp entries as rows with a name, a description and a round icon loaded
 * through Glide. Tapping a row opens either a hybrid light app or a web page, chosen by the
 * entry's URL type, and then calls the subclass hook doNoti_all. setList replaces the rows in
 * place and refreshes the whole list.
 */
package com.solvodor.portal.view.adapter.main_20221118;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.signature.StringSignature;
import com.solvodor.common.models.mainlist2022.SuggestApp;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.GlideCircleTransform;
import com.solvodor.hybrid.HybridActivityJumpUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class SubAdapter_suggest_son extends RecyclerView.Adapter<SubAdapter_suggest_son.ViewHolder> {

    private Context mContext;
    /**
     * The constructor keeps the caller's list object itself, and setList later clears and refills
     * that same object.
     */
    private ArrayList<SuggestApp> sapps;
    private View mView;


    public SubAdapter_suggest_son(Context context, ArrayList<SuggestApp> sapps) {
        mContext = context;
        this.sapps = sapps;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mView only keeps the most recently inflated row, and the holder is built from it
        // straight away.
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_subadapter_suggest_item, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tvTitle.setText(sapps.get(position).getLightAppName());
        holder.tvDetail.setText(sapps.get(position).getLightAppDesc());

        // The pattern gives a key that changes every second, so binds a second apart give
        // different Glide signatures.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        // Because the signature is the current time, a rebind in a later second misses Glide's
        // cache and reloads the icon URL; the default icon is shown if loading fails.
        Glide.with(mContext)
                .load(CommonUtils.getLightAppIconImageUrl(sapps.get(position).getLightAppId(), ""))
                .signature(new StringSignature(
                        formatter.format(new Date(System.currentTimeMillis())
                        )))
                .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})//加载圆型图片
                .error(R.drawable.icon_app_default).into(holder.ivIcon);

        // The lambda captures the position from bind time. URL type "1" opens the light app by id,
        // "2" opens a web page with the URL, name and app id, and any other value opens nothing,
        // but doNoti_all still runs.
        holder.rootView.setOnClickListener((View.OnClickListener) v -> {
            if (sapps.get(position).getUrlType().equals("1")) {
                HybridActivityJumpUtils.startActivity(mContext, sapps.get(position).getLightAppId(), "");
            } else if (sapps.get(position).getUrlType().equals("2")) {
                HybridActivityJumpUtils.startWebActivity(mContext, sapps.get(position).getUrl(), sapps.get(position).getLightAppName(),sapps.get(position).getAppId());
            }
            //点击后需要判断是否需要将对应content的通知移除
            doNoti_all();
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the adapter's own hash code as its view type, so all rows of this
        // adapter share one type.
        return this.hashCode();
    }

    /**
     * Runs after every row click, whatever the URL type was, so the subclass can update its
     * notifications.
     */
    public abstract void doNoti_all();

    @Override
    public int getItemCount() {
        return sapps.size();
    }

    /**
     * Creates the backing list if needed, copies in the given list's entries and redraws
     * everything; an empty list leaves the adapter with zero rows.
     */
    public void setList(ArrayList<SuggestApp> list) {
        if (sapps == null) {
            sapps = new ArrayList<>();
        } else {
            sapps.clear();
        }

        sapps.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder extends BaseHolder {

        ImageView ivIcon;
        TextView tvTitle;
        TextView tvDetail;
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDetail = (TextView) itemView.findViewById(R.id.tv_detail);
            rootView = itemView;
        }
    }


}
