/*
 * Lists dialog options in a RecyclerView, each row a single text view whose text and color come
 * from the item. Rows without a name are hidden instead of shown blank. A tap passes the row's
 * current position and item to the base class listener.
 */
package com.solvodor.miniprog.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.bean.DialogItemBean;

import java.util.List;

public final class DialogListAdapter extends BaseRecyclerAdapter<DialogItemBean, DialogListAdapter.DialogListViewHolder> {


    public DialogListAdapter(Context context, List<DialogItemBean> items) {
        super(context, items);
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public DialogListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DialogListViewHolder(inflater.inflate(R.layout.minsdk_item_list_dialog,
                viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(DialogListViewHolder holder, int i) {
        DialogItemBean dialogItemBean = items.get(i);
        String name = dialogItemBean.getName();
        // An empty name hides the text view, and the VISIBLE branch undoes this when a recycled
        // holder later shows a named item.
        if (TextUtils.isEmpty(name))
            holder.nameView.setVisibility(View.GONE);
        else {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(name);
        }
        // A color of 0 means none is set, so the sub_text resource is used and a color whose int
        // value is 0 cannot be shown. Both branches set the color so recycled holders don't keep
        // an earlier item's color.
        if (dialogItemBean.getColor() != 0)
            holder.nameView.setTextColor(dialogItemBean.getColor());
        else {
            holder.nameView.setTextColor(holder.nameView.getContext().getResources().getColor(R.color.sub_text));
        }
    }

    final class DialogListViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        public TextView nameView;

        DialogListViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_listDialog_tv_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // Taps are dropped while the position is NO_POSITION, as happens when an update is
            // still waiting for layout.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                listener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
        }

        @Override
        public final boolean onLongClick(View v) {
            // Returns false with no listener or no position, and otherwise whatever the listener
            // returns for the long press.
            return listener != null && getAdapterPosition() != RecyclerView.NO_POSITION
                    && listener.onItemLongClick(getAdapterPosition(), getItem(getAdapterPosition()));
        }
    }
}
