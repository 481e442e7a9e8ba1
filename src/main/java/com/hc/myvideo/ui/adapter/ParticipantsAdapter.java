/*
 * Shows Participant records as rows with a circular avatar, a name, the OA value in parentheses
 * and a department, using the item_participants layout. Each row carries its bound position as a
 * tag, which the adapter's own click handler reads back and passes to an optional listener. A
 * landscape flag can be supplied through the three-argument constructor.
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

public class ParticipantsAdapter extends RecyclerView.Adapter<ParticipantsAdapter.ViewHolder> implements View.OnClickListener {
    private OnItemListener mOnItemListener;
    private ArrayList<Participant> mData;
    private Context mContext;
    private boolean isLandscape;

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

    public ParticipantsAdapter(Context context, ArrayList<Participant> myDataset) {
        mData = myDataset;
        mContext = context;
        this.isLandscape = isLandscape;
    }

    /**
     * Same as the two-argument form, but also stores the landscape flag the caller supplies.
     */
    public ParticipantsAdapter(Context context, ArrayList<Participant> myDataset, boolean isLandscape) {
        mData = myDataset;
        mContext = context;
        this.isLandscape = isLandscape;
    }

    @Override
    public ParticipantsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_participants, parent, false);

        ViewHolder holder = new ViewHolder(v);
        v.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ParticipantsAdapter.ViewHolder holder, int position) {
        // onClick casts this tag to int, so it must be set on every bind before the row can be
        // clicked.
        holder.itemView.setTag(position);

        // yyyyMMddHHmmss has one-second resolution, which sets how often the avatar signature
        // below changes.
        String sPattern = "yyyyMMddHHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(sPattern, Locale.getDefault());

        // Because the signature changes each second, Glide treats a rebind in a later second as a
        // new request instead of reusing its cached image; load errors fall back to
        // icon_head_portrait.
        Glide.with(mContext)
                .load(mData.get(position).avatar)
                .signature(new StringSignature(sdf.format(new Date(System.currentTimeMillis()))))
                .transform(new GlideCircleTransform(mContext))
                .error(R.drawable.icon_head_portrait)
                .into(holder.ivAvatar);

        holder.tvName.setText(mData.get(position).name);

        // A null OA shows as "(null)" through string concatenation.
        String formatOa = "(" + mData.get(position).OA + ")";
        holder.tvOA.setText(formatOa);
        holder.tvDepartment.setText(mData.get(position).department);

    }

    @Override
    public int getItemCount() {
        // Reads the list size live, so callers that change mData must notify the adapter
        // themselves.
        return mData.size();
    }

    public void setOnItemClickListener(ParticipantsAdapter.OnItemListener listener) {
        this.mOnItemListener = listener;
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        // With no listener set, clicks are ignored.
        if (mOnItemListener != null) {
            mOnItemListener.onItemClick(view, position);
        }
    }

}
