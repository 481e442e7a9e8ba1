/*
 * Shows a header row and one row per IVAMakePhonecall, but row taps go either to a listener given
 * at construction or, when that is null, to the system dialer with the contact's number. Position
 * 0 is the header; onBindViewHolder reads data index position - 1 for every other row. setName
 * stores the name used in the header text and re-binds all rows. mData, mContext and mListener are
 * set once in the constructor and read on every bind.
 */
package com.solvodor.portal.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solvodor.common.models.IVAMakePhonecall;
import com.solvodor.portal.R;

import java.util.ArrayList;

public class IVAContactPhoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int STYLE_HEADER        = 0;
    public static final int STYLE_MAKE_A_PHONE  = 1;

    private Context                 mContext;
    private ArrayList<IVAMakePhonecall> mData;
    private String                  name;
    /**
     * Optional click listener; when non-null the same instance is set on every contact row, so it
     * receives the row View but no position or bean.
     */
    private View.OnClickListener    mListener;

    public IVAContactPhoneAdapter(Context context, ArrayList<IVAMakePhonecall> data, View.OnClickListener listener) {
        mData       = data;
        mContext    = context;
        mListener   = listener;
    }

    private View mView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == STYLE_HEADER) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.item_iva_make_phone_header, parent, false);
            return new IVAContactHeaderHolder(mView);
        }

        else if (viewType == STYLE_MAKE_A_PHONE) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.item_iva_contact, parent, false);
            return new IVAContactHolder(mView);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int mPosition) {
        // position stays the adapter position here, and each data read subtracts one instead.
        int position = mPosition;
        if (position == 0) {
            ((IVAContactHeaderHolder) holder).tvWhatItSaid.setText("这是" + name+ "的信息，点击拨打电话");
        } else {
            IVAContactHolder finalHolder = ((IVAContactHolder) holder);
            // Adapter position 3 reads mData.get(2), the third contact.
            finalHolder.tvNameWithAccount.setText(mData.get(position - 1).getNameWithAccount());
            finalHolder.tvDepartment.setText(mData.get(position - 1).getDepartment());
            finalHolder.tvPhoneshow.setText(mData.get(position - 1).getPhoneShow());
            View.OnClickListener listener = mListener;
            // Null means no listener was given; a new dialer listener is then made on each bind.
            if (listener == null) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转至系统拨号程序
                        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + mData.get(mPosition - 1).getPhone()));
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call; mPosition is the final bind parameter, so the contact
                        // index is fixed when the row is bound.
                        mContext.startActivity(intent);
                    }
                };
            }

            // Either the shared listener or the per-row dialer listener, whichever was chosen
            // above.
            finalHolder.self.setOnClickListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        // Header plus one row per contact; an empty list still shows the header.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return STYLE_HEADER;
        }

        return STYLE_MAKE_A_PHONE;
    }

    /**
     * Re-binds every row so the header text picks up the new name.
     */
    public void setName(String name) {
        this.name = name;
        this.notifyDataSetChanged();
    }

    public class IVAContactHolder extends RecyclerView.ViewHolder {
        public TextView tvNameWithAccount;
        public TextView tvDepartment;
        public TextView tvPhoneshow;
        public View self;

        public IVAContactHolder(View itemView) {
            super(itemView);
            tvNameWithAccount   = (TextView) itemView.findViewById(R.id.tv_name);
            tvDepartment        = (TextView) itemView.findViewById(R.id.tv_department);
            tvPhoneshow         = (TextView) itemView.findViewById(R.id.tv_phone);
            self                = itemView;
        }
    }

    public class IVAContactHeaderHolder extends RecyclerView.ViewHolder {
        public TextView tvWhatItSaid;
        public ImageView ivGif;

        public IVAContactHeaderHolder(View itemView) {
            super(itemView);
            tvWhatItSaid    = (TextView)    itemView.findViewById(R.id.tv_contact_tips);
            ivGif           = (ImageView)   itemView.findViewById(R.id.iv_smart_gif);
            // The GIF loads once per header holder creation, not on each bind; SOURCE keeps the
            // original file in Glide's disk cache.
            Glide.with(mContext)
                    .load(R.drawable.iva_gif_success)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(ivGif);
        }
    }
}
