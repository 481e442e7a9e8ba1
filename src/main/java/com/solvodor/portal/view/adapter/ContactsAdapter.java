/*
 * Lists ContactsModel rows that are either departments or people, with sticky headers grouped by
 * the first character of each row's sort letters. A department row (type 1) shows a department
 * icon and an arrow. A person row shows a Glide-loaded photo plus the organisation name. Glide's
 * cache key for a photo comes from the row's update time, or the current time when there is none.
 * getPositionForSection finds the first row for a given upper-case letter so the list can jump to
 * it.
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
import com.bumptech.glide.signature.StringSignature;
import com.solvodor.common.customview.sticky.StickyRecyclerHeadersAdapter;
import com.solvodor.common.models.ContactsModel;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseRecyclerViewAdapter;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.base.ItemLongClickListener;

import java.util.Date;
import java.util.List;

public class ContactsAdapter extends BaseRecyclerViewAdapter<ContactsAdapter.ContactsViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ContactsModel> mData;

    public ContactsAdapter(Context context, List<ContactsModel> data) {
        this.mData = data;
        mContext = context;
    }

    /**
     * Only swaps the list reference, with no notify call, so the list redraws only after one is
     * issued.
     */
    public void setData(List<ContactsModel> list) {
        this.mData = list;
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contacts, parent, false);
        return new ContactsViewHolder(view, mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {
        holder.mName.setText(getItem(position).getName());
        // Hidden first and shown again only in the person branch, so a recycled holder never
        // carries an organisation name into a department row.
        holder.mOrgName.setVisibility(View.GONE);
        // Type 1 marks a department, and every other value is bound as a person.
        if (getItem(position).getType()  == 1) {
            holder.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_department));
            holder.mImgInto.setVisibility(View.VISIBLE);
        } else {
            // getPicture must be non-null here; with an empty picture the default icon is shown.
            if (mData.get(position) != null && !mData.get(position).getPicture().isEmpty()) {
                // With no update time, the signature is the current millisecond clock, so every
                // bind misses Glide's cached copy. With an update time, the cached photo is reused
                // until that value changes.
                String timeSign = String.valueOf(new Date().getTime()); // 当前系统时间戳，用来做glide缓存标记
                if (mData.get(position).getUdptime() != null && !mData.get(position).getUdptime().isEmpty()) {
                    timeSign = mData.get(position).getUdptime();
                }
                Glide.with(mContext).load(mData.get(position).getPicture())
                        .signature(new StringSignature(timeSign))
                        .placeholder(R.drawable.icon_default)
                        .error(R.drawable.icon_default).into(holder.mImgIcon);
            } else {
                // Cancels any Glide request still bound to this view, so a photo from the holder's
                // earlier row cannot land over the default icon.
                Glide.clear(holder.mImgIcon);
                holder.mImgIcon.setImageResource(R.drawable.icon_default);
            }
            holder.mImgInto.setVisibility(View.GONE);
            holder.mOrgName.setVisibility(View.VISIBLE);
            // getContact() must be non-null for every person row.
            holder.mOrgName.setText(getItem(position).getContact().getOrgnm());
        }
    }

    @Override
    public long getHeaderId(int position) {
        // The char widens to a long, so sort letters starting with 'A' give id 65, and adjacent
        // rows with equal ids share one header. The sort letters must be non-empty, or charAt(0)
        // throws.
        return getItem(position).getSortLetters().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contacts_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        String headChar = String.valueOf(getItem(position).getSortLetters().charAt(0));
        // Rows keyed by '%' get a fixed title instead of the raw character.
        if ("%".equals(headChar)) {
            textView.setText("企业通讯录");
        } else {
            textView.setText(headChar);
        }
    }

    private ContactsModel getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * 返回首字母（大写）为指定字符的第一项位置，找不到时返回-1
     */
    public int getPositionForSection(char strChar) {
        for (int i = 0; i < getItemCount(); i++) {
            // Upper-cases before comparing, so sort letters "b..." match 'B'. The earliest
            // matching row is returned.
            char sortStr = mData.get(i).getSortLetters().toUpperCase().charAt(0);
            if (sortStr == strChar) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks up the icon, arrow, title and organisation views once so each bind reuses them.
     */
    public class ContactsViewHolder extends BaseHolder {
        public ImageView mImgIcon;
        public ImageView mImgInto;
        public TextView mName;
        public TextView mOrgName;

        public ContactsViewHolder(View itemView, ItemClickListener itemClickListener, ItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);

            mImgIcon = (ImageView) itemView.findViewById(R.id.img_contacts_item_icon);
            mImgInto = (ImageView) itemView.findViewById(R.id.img_contacts_item_into);
            mName = (TextView) itemView.findViewById(R.id.tv_contacts_item_title);
            mOrgName = (TextView) itemView.findViewById(R.id.tv_contacts_item_org);
        }
    }
}
