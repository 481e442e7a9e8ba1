/*
 * Lists search-history strings, one text row each, and asks the subclass for a click listener for
 * each string. Each bind sets the text and replaces the listener, so a recycled row always reacts
 * to the string it now shows.
 */
package com.solvodor.portal.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvodor.portal.R;

import java.util.List;

/**
 *  历史搜索适配器
 */
public abstract class SearchMoreAdapter extends RecyclerView.Adapter<SearchMoreAdapter.Holder>{

    private List<String> mDatas;

    public SearchMoreAdapter(List<String> mDatas) {
        this.mDatas = mDatas;
    }

    /**
     * Called on every bind. A subclass may return a new listener each time, or null, which clears
     * the click handler.
     */
    protected abstract View.OnClickListener getOnItemClick(String s);
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_more, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.setData(mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return mDatas.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private TextView textView;

        public Holder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textview);
        }

        public void setData(String s) {
            textView.setText(s);
            // The listener is attached to the TextView itself rather than to itemView.
            textView.setOnClickListener(getOnItemClick(s));
        }
    }
}
