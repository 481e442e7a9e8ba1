// Small replacement of IndexableRecyclerView (me.yokeyword.indexablerv), not served on Maven Central:
// rows shown above the indexed entries (the library's header adapter, under the short names the code
// uses), one row per item of its list, all of one view type.
package com.solvodor.miniprog.libs.me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class f {
    /** Told which header item was clicked. */
    public interface OnItemHeaderClickListener {
        void onItemClick(View view, int position, Object item);
    }

    final List<Object> datas;
    OnItemHeaderClickListener listener;

    /**
     * The library's header adapter also takes an index and a title shown in the index bar; here
     * header rows add nothing to the bar.
     */
    public f(List datas) {
        this.datas = new ArrayList<Object>(datas);
    }

    /** The view type of its rows, apart from every other header adapter's. */
    public abstract int a();

    public abstract RecyclerView.ViewHolder a(ViewGroup parent);

    /** Binds the row of item at position (in this adapter's list). */
    public abstract void a(RecyclerView.ViewHolder holder, int position, Object item);

    public void setOnItemHeaderClickListener(OnItemHeaderClickListener listener) {
        this.listener = listener;
    }
}
