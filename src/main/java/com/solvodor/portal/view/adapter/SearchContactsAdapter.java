/*
 * Shows contact search results with avatar, account name and organization, grouped under sticky
 * headers. Each row's header id is the character code of its first sort letter, so consecutive
 * rows with the same first letter share one header. The header shows one label for '%' and another
 * for every other letter. Avatars load through Glide, keyed by each contact's update time, so a
 * changed time fetches the picture again.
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
import com.solvodor.common.models.Contact;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseRecyclerViewAdapter;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.base.ItemLongClickListener;

import java.util.List;

/*
  通讯录 搜索适配器
 */
public class SearchContactsAdapter extends BaseRecyclerViewAdapter<SearchContactsAdapter.ContactsViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private List<Contact> mData;
    private Context mContext;

    public SearchContactsAdapter(Context context, List<Contact> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contacts, parent, false);
        return new ContactsViewHolder(view, mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {
        // getItem only guards against a null list. In that case getItemCount has already returned
        // 0, so binding never sees null here.
        holder.mName.setText(getItem(position).getAccount_name());
        holder.mOrgName.setText(getItem(position).getOrgnm());
        // The signature comes from the contact's update time, so Glide treats a new time as a new
        // image even when the picture URL is unchanged.
        Glide.with(mContext).load(mData.get(position).getPic_url())
                .placeholder(R.drawable.icon_default)
                .signature(new StringSignature(mData.get(position).getUdptime()))
                .error(R.drawable.icon_default)
                .into(holder.mImgIcon);
    }

    private Contact getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getHeaderId(int position) {
        // The char is widened to long: a sort letter of 'A' gives 65 and '%' gives 37. Each
        // contact needs a non-empty sort string, or charAt(0) throws.
        return getItem(position).getSortLetters().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contacts_header, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used to wrap the
        // inflated header view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header layout's root view must be a TextView, or this cast throws.
        TextView textView = (TextView) holder.itemView;
        char position_ = (getItem(position).getSortLetters().charAt(0));
        // The first letter is made into a one-character string and compared with "%". Any other
        // letter gets the second label.
        if ("%".equals(String.valueOf(position_))) {
            textView.setText("群聊");
        } else {
            textView.setText("联系人");
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class ContactsViewHolder extends BaseHolder {

        public ImageView mImgIcon, mImgInto;
        public TextView mName, mOrgName;

        public ContactsViewHolder(View itemView, ItemClickListener itemClickListener,
                                  ItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);

            mImgIcon = (ImageView) itemView.findViewById(R.id.img_contacts_item_icon); // 头像
            mImgInto = (ImageView) itemView.findViewById(R.id.img_contacts_item_into); // 普通：箭头（可隐藏）
            mName = (TextView) itemView.findViewById(R.id.tv_contacts_item_title);
            mOrgName = (TextView) itemView.findViewById(R.id.tv_contacts_item_org);

        }
    }
}
