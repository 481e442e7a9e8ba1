/*
 * Generic list adapter: subclasses give a layout id per view type and fill each row in convert,
 * using VH to find child views by id. VH caches each view it looks up, so repeated binds on the
 * same holder skip findViewById. The data list is held by reference and must not be null.
 */
package com.solvodor.portal.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 通用列表适配器，子类提供布局并在 convert 中绑定数据
 */

public abstract class QuickAdapter<T> extends RecyclerView.Adapter<QuickAdapter.VH> {

    private List<T> mDatas;

    public QuickAdapter(List<T> datas) {
        mDatas = datas;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is 0 unless a subclass overrides getItemViewType, since 0 is what
        // RecyclerView.Adapter returns by default.
        return VH.get(parent, getLayoutId(viewType));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public abstract int getLayoutId(int viewType);

    public abstract void convert(VH holder, T item, int position);

    static class VH extends RecyclerView.ViewHolder {
        private SparseArray<View> mViews;
        private View mConvertView;

        private VH(View itemView) {
            super(itemView);
            mConvertView = itemView;
            mViews = new SparseArray<>();
        }

        public static VH get(ViewGroup parent, int layoutId) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
            return new VH(itemView);
        }

        public <T extends View> T getView(int viewId) {
            // The first call for an id searches the row with findViewById and stores the result,
            // and later calls return the stored view. A null result is stored too, and the next
            // call searches again because get returns null.
            View view = mViews.get(viewId);
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            // The cast is unchecked, so asking for the wrong view type fails with
            // ClassCastException where the caller assigns the result.
            return (T) view;
        }

        public void setText(int viewId, String text) {
            // viewId must name a TextView in the row, or the assignment throws.
            TextView view = getView(viewId);
            view.setText(text);
        }
    }

}
