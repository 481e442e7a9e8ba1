/*
 * Shows a contact list in a RecyclerView with one header row on top, then one row per
 * IVAMakePhonecall in the list given to the constructor. getItemViewType marks adapter position 0
 * as the header, onCreateViewHolder inflates the matching layout, and onBindViewHolder maps every
 * later position p to data index p - 1. The header text is rebuilt from the name passed to
 * setName, which also re-binds all rows. A tap on a contact row is handed to doClick, which a
 * subclass must supply.
 */
package com.solvodor.portal.view.adapter;

import android.content.Context;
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

/**
 * 联系人列表
 */
public abstract class IVAContactChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder; only adapter
     * position 0 gets STYLE_HEADER.
     */
    public static final int STYLE_HEADER        = 0;
    public static final int STYLE_MAKE_A_PHONE  = 1;

    private Context mContext;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear after a
     * notify call.
     */
    private ArrayList<IVAMakePhonecall> mData;
    private String name;

    public IVAContactChooseAdapter(Context context, ArrayList<IVAMakePhonecall> data) {
        mData = data;
        mContext = context;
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
        // The first row is the header, so data rows are shifted by one
        int position = mPosition - 1;
        // Position -1 here is adapter position 0, the header; the cast holds because
        // getItemViewType gave that position STYLE_HEADER.
        if (position == -1) {
            ((IVAContactHeaderHolder) holder).tvWhatItSaid.setText("这是" + name+ "的信息，点击查看详细资料");
        } else {
            IVAContactHolder finalHolder = ((IVAContactHolder) holder);
            // With three contacts getItemCount is 4, and adapter position 2 binds mData.get(1),
            // the second contact.
            finalHolder.tvNameWithAccount.setText(mData.get(position).getNameWithAccount());
            finalHolder.tvDepartment.setText(mData.get(position).getDepartment());
            finalHolder.tvPhoneshow.setText(mData.get(position).getPhoneShow());
            finalHolder.self.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the data index fixed when the row was bound, so doClick gets the
                    // bean and its index in mData, not the adapter position; tapping the second
                    // contact passes index 1.
                    doClick(mData.get(position), position);
                }
            });
        }
    }

    /**
     * Subclasses decide what a tap does; it runs from the row's click listener on the UI thread.
     */
    abstract public void doClick(IVAMakePhonecall beanSelected, int position);

    @Override
    public int getItemCount() {
        // One more than the data size for the header, so an empty list still shows the header row.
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
     * notifyDataSetChanged re-binds every row, although only the header uses name.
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
