/*
 * Lists search categories by their tagName, reusing the history row layout, with a
 * subclass-supplied click listener for each SearchType. Binding sets both text and listener, so a
 * recycled row takes the listener of the item it now shows.
 */
package com.solvodor.portal.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvodor.common.models.SearchType;
import com.solvodor.portal.R;

import java.util.List;

public abstract class SearchStyleAdapter extends RecyclerView.Adapter<SearchStyleAdapter.Holder> {

    private List<SearchType> mDatas;

    public SearchStyleAdapter(List<SearchType> datas) {
        super();
        // Held by reference and must not be null, since getItemCount reads its size.
        mDatas = datas;
    }

    protected abstract View.OnClickListener getOnItemClick(SearchType item);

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

    public class Holder extends RecyclerView.ViewHolder {

        private TextView textView;

        Holder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textview);
        }

        public void setData(SearchType item) {
            // tagName is read directly as a field, so a null item in the list throws here.
            textView.setText(item.tagName);
            textView.setOnClickListener(getOnItemClick(item));
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
