/*
 * Lists Contact rows in a RecyclerView, each showing the account name beside a fixed default icon.
 * It also feeds StickyRecyclerHeadersAdapter with section headers keyed by the first character of
 * each contact's sort letters, so rows sharing that character share one header, and a '%' key is
 * shown as the label 企业通讯录. getPositionForSection lets a caller jump to the first row for a
 * letter. Click and long-click listeners come from BaseRecyclerViewAdapter and are handed to each
 * holder.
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
import com.solvodor.common.customview.sticky.StickyRecyclerHeadersAdapter;
import com.solvodor.common.models.Contact;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseRecyclerViewAdapter;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.base.ItemLongClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class AllContactsAdapter extends BaseRecyclerViewAdapter<AllContactsAdapter.ContactsViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Contact> mData;
    private ImageLoader mImageLoader;

    public AllContactsAdapter(Context context, List<Contact> data) {
        this.mData = data;
        mContext = context;
    }

    /**
     * Only swaps the list reference and makes no notify call, so the RecyclerView redraws the new
     * list only after one is issued.
     */
    public void setData(List<Contact> list) {
        this.mData = list;
    }

    @Override
    public AllContactsAdapter.ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contacts, parent, false);
        return new AllContactsAdapter.ContactsViewHolder(view, mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(AllContactsAdapter.ContactsViewHolder holder, int position) {
        holder.mName.setText(getItem(position).getAccount_name());

        // The bundled default icon is loaded through Glide rather than set directly, so this
        // request replaces any Glide load still pending on a recycled ImageView.
        Glide.with(mContext).load(R.drawable.icon_default)
                .placeholder(R.drawable.icon_default)
                .error(R.drawable.icon_default).into(holder.mImgIcon);
        // The trailing arrow is hidden for every contact row in this adapter.
        holder.mImgInto.setVisibility(View.GONE);
    }

    @Override
    public long getHeaderId(int position) {
        // The char widens to a long, so sort letters starting with 'A' give id 65, and adjacent
        // rows with equal ids fall under one header. The sort letters must be non-empty, or
        // charAt(0) throws.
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

    /**
     * Returns null only when there is no list, and getItemCount then reports 0, so binding never
     * asks for a position in that case.
     */
    private Contact getItem(int position) {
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
            // Upper-cases before comparing, unlike getHeaderId, so sort letters "b..." match 'B'.
            // The scan is linear and the first match wins, so the earliest row with that letter is
            // returned.
            char sortStr = mData.get(i).getSortLetters().toUpperCase().charAt(0);
            if (sortStr == strChar) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks up the icon, arrow and title views once at creation so each bind reuses them.
     */
    public class ContactsViewHolder extends BaseHolder {
        public ImageView mImgIcon;
        public ImageView mImgInto;
        public TextView mName;

        public ContactsViewHolder(View itemView, ItemClickListener itemClickListener, ItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);

            mImgIcon = (ImageView) itemView.findViewById(R.id.img_contacts_item_icon);
            mImgInto = (ImageView) itemView.findViewById(R.id.img_contacts_item_into);
            mName = (TextView) itemView.findViewById(R.id.tv_contacts_item_title);
        }
    }
}
