// Small replacement of IndexableRecyclerView (me.yokeyword.indexablerv), not served on Maven Central:
// the adapter of an indexed list (the library's IndexableAdapter, under the short name the code uses).
// The list shows its entries sorted by index, each group under a title row holding its index letter.
package com.solvodor.miniprog.libs.me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class d {
    /** Told which entry was clicked. */
    public interface OnItemContentClickListener {
        /**
         * Only the view and the entry are given; the library's listener also gets the entry's
         * original and current positions.
         */
        void onItemClick(View view, e entity);
    }

    List<e> datas = new ArrayList<>();
    OnItemContentClickListener listener;
    IndexableLayout layout;

    /** A title row's holder. */
    public abstract RecyclerView.ViewHolder a(ViewGroup parent);

    /** An entry's holder. */
    public abstract RecyclerView.ViewHolder b(ViewGroup parent);

    /** Binds a title row to its index letter. */
    public abstract void a(RecyclerView.ViewHolder holder, String indexTitle);

    /** Binds an entry's row. */
    public abstract void a(RecyclerView.ViewHolder holder, e entity);

    public void setDatas(List<? extends e> entities) {
        datas = new ArrayList<>(entities);
        if (layout != null) {
            layout.rebuild();
        }
    }

    public void setOnItemContentClickListener(OnItemContentClickListener listener) {
        this.listener = listener;
    }
}
