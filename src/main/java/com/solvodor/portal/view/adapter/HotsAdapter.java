/*
 * Abstract grid adapter that shows hot-search terms as text cells and leaves click handling to
 * subclasses, which receive each cell's text through getOnItemClick. Items may be plain strings or
 * Hot objects, and both are reduced to a string before binding. Odd positions show two divider
 * views and even positions hide them.
 */
package com.solvodor.portal.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvodor.portal.R;
import com.solvodor.portal.view.ui.main.search.model.Hot;

import java.util.ArrayList;

public abstract class HotsAdapter extends RecyclerView.Adapter<HotsAdapter.GridViewHolder> {

    private Context mContext;
    /**
     * A raw ArrayList, so it can hold both String and Hot elements even though the constructor
     * declares strings.
     */
    private ArrayList items;

    public HotsAdapter(Context ctx, ArrayList<String> list) {
        this.mContext = ctx;
        this.items = list;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflating with a null root drops the layout root's own layout params, and RecyclerView
        // supplies defaults when it adds the view.
        final View view = View.inflate(mContext, R.layout.item_hots, null);
        GridViewHolder holder = new GridViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        // Elements that are neither Hot nor String bind as empty text.
        String content = new String();
        if (items.get(position) instanceof Hot) {
            content = ((Hot) items.get(position)).text;
        } else if (items.get(position) instanceof String) {
            content = (String) items.get(position);
        }
        holder.setData(content, position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {

        private TextView tvHot;
        private View lineLeft1;
        private View lineLeft2;

        public GridViewHolder(View itemView) {
            super(itemView);
            tvHot = (TextView) itemView.findViewById(R.id.tv_hot);
            lineLeft1 = itemView.findViewById(R.id.a_line);
            lineLeft2 = itemView.findViewById(R.id.a_view);
        }

        public void setData(String content, int position) {
            tvHot.setText(content);
            // Positions 0, 2 and 4 hide both lines, while positions 1 and 3 show them.
            if (position % 2 == 0) {
                lineLeft1.setVisibility(View.GONE);
                lineLeft2.setVisibility(View.GONE);
            } else {
                lineLeft1.setVisibility(View.VISIBLE);
                lineLeft2.setVisibility(View.VISIBLE);
            }
            // The listener is set again on each bind so a recycled cell reports its current text,
            // not a previous row's.
            itemView.setOnClickListener(getOnItemClick(content));
        }
    }

    protected abstract View.OnClickListener getOnItemClick(String content);
}
