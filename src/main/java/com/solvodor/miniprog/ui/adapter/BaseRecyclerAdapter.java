/*
 * Base class for the program's RecyclerView adapters, holding the item list, a layout inflater and
 * an optional click listener, while subclasses supply the view holders and binding. The list is
 * the caller's own object, held by reference. clear and addAll change it in place without
 * notifying the RecyclerView, so callers call a notify method afterwards.
 */
package com.solvodor.miniprog.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.solvodor.miniprog.listener.ItemClickListener2;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<BEAN, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected LayoutInflater inflater;
    protected List<BEAN> items;
    protected ItemClickListener2<BEAN> listener;

    public BaseRecyclerAdapter(Context context, List<BEAN> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public final void setListener(ItemClickListener2<BEAN> listener) {
        this.listener = listener;
    }

    public final void clear() {
        if (items != null)
            items.clear();
    }

    public final void addAll(List<BEAN> items) {
        if (this.items == null)
            this.items = new ArrayList<>();
        // A null argument throws NullPointerException from List.addAll.
        this.items.addAll(items);
    }

    public final List<BEAN> getItems() {
        return items;
    }

    public final BEAN getItem(int position) {
        // A position out of range throws IndexOutOfBoundsException, and a null list throws
        // NullPointerException.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }
}
