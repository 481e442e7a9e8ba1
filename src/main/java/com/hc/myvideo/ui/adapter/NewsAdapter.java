/*
 * Binds a list of Participant records to rows that show a round avatar, a name, the OA value in
 * brackets and a department. Each row's position is stored as the view's tag at bind time. The
 * shared click handler reads it back and passes it to an optional listener.
 */
package com.hc.myvideo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.hc.myvideo.R;
import com.hc.myvideo.model.Participant;
import com.solvodor.common.utils.GlideCircleTransform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> implements View.OnClickListener {
    private OnItemListener mOnItemListener;
    private ArrayList<Participant> mData;
    private Context mContext;

    public interface OnItemListener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View self;

        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvOA;
        public TextView tvDepartment;


        public ViewHolder(View v) {
            super(v);
            self = v;

            ivAvatar = v.findViewById(R.id.item_avatar);
            tvName = v.findViewById(R.id.item_name);
            tvOA = v.findViewById(R.id.item_oa);
            tvDepartment = v.findViewById(R.id.item_orgnm);

        }
    }

    public NewsAdapter(Context context, ArrayList<Participant> myDataset) {
        mData = myDataset;
        mContext =context;
    }

    @Override
    public NewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_participants, parent, false);

        ViewHolder holder = new ViewHolder(v);
        v.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(NewsAdapter.ViewHolder holder, int position) {

        // Click handling depends on this tag, since onClick unboxes it as an Integer.
        holder.itemView.setTag(position);

        String sPattern = "yyyyMMddHHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(sPattern, Locale.getDefault());

        // The signature is the current time to the second, so binds in the same second share one
        // cache key, while a bind a second later gets a new key and reloads the avatar; failed
        // loads show the default head portrait.
        Glide.with(mContext)
                .load(mData.get(position).avatar)
                .signature(new StringSignature(sdf.format(new Date(System.currentTimeMillis()))))
                .transform(new GlideCircleTransform(mContext))
                .error(R.drawable.icon_head_portrait)
                .into(holder.ivAvatar);

        holder.tvName.setText(mData.get(position).name);

        // String concatenation turns a null OA into the text "(null)".
        String formatOa = "(" + mData.get(position).OA + ")";
        holder.tvOA.setText(formatOa);
        holder.tvDepartment.setText(mData.get(position).department);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns click forwarding off.
     */
    public void setOnItemClickListener(NewsAdapter.OnItemListener listener) {
        this.mOnItemListener = listener;
    }

    @Override
    public void onClick(View view) {
        // The tag holds the position from the last bind, so it can lag if the data list changes
        // without a rebind.
        int position = (int) view.getTag();
        if (mOnItemListener != null) {
            mOnItemListener.onItemClick(view, position);
        }
    }

}
