// Small replacement of IndexableRecyclerView (me.yokeyword.indexablerv), not served on Maven Central:
// a list of header rows, then the adapter's entries sorted by the pinyin of their index text and grouped
// under a title row per initial (A-Z, "#" for the rest), with a bar of those initials at its right edge
// that scrolls the list to a group.
package com.solvodor.miniprog.libs.me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IndexableLayout extends FrameLayout {
    private static final int TITLE = Integer.MAX_VALUE, CONTENT = Integer.MAX_VALUE - 1;

    /** One row: a header item (of header), a group title (title) or an entry. */
    private static final class Row {
        f header;
        int index;
        String title;
        e entity;
    }

    private final RecyclerView recyclerView;
    private final LinearLayout indexBar;
    private final List<f> headers = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();
    private d adapter;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new Rows());
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Tapping a letter is the only way to use the bar; the library's bar also follows a finger
        // sliding along it and shows the touched letter in an overlay.
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        indexBar.setGravity(Gravity.CENTER);
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /** The view type of the row at position: a header adapter's a(), or the title and entry types. */
    public int getItemViewType(int position) {
        Row row = rows.get(position);
        return row.header != null ? row.header.a() : row.title != null ? TITLE : CONTENT;
    }

    public void addHeaderAdapter(f header) {
        headers.add(header);
        rebuild();
    }

    public void setAdapter(d adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        rebuild();
    }

    void rebuild() {
        rows.clear();
        for (f header : headers) {
            for (int i = 0; i < header.datas.size(); i++) {
                Row row = new Row();
                row.header = header;
                row.index = i;
                rows.add(row);
            }
        }
        indexBar.removeAllViews();
        if (adapter != null) {
            List<e> entities = new ArrayList<>(adapter.datas);
            Collections.sort(entities, new Comparator<e>() {
                @Override
                public int compare(e a, e b) {
                    String ka = key(a), kb = key(b);
                    boolean la = initial(ka).equals("#"), lb = initial(kb).equals("#");
                    return la != lb ? (la ? 1 : -1) : ka.compareTo(kb);
                }
            });
            String group = null;
            for (e entity : entities) {
                String initial = initial(key(entity));
                if (!initial.equals(group)) {
                    group = initial;
                    Row title = new Row();
                    title.title = initial;
                    addIndex(initial, rows.size());
                    // A title row scrolls away with the list, while the library keeps the current
                    // group's title pinned at the top.
                    rows.add(title);
                }
                Row row = new Row();
                row.entity = entity;
                rows.add(row);
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void addIndex(String initial, final int position) {
        TextView letter = new TextView(getContext());
        letter.setText(initial);
        letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        letter.setTextColor(Color.DKGRAY);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        letter.setPadding(padding, 0, padding, 0);
        letter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
                } else {
                    recyclerView.scrollToPosition(position);
                }
            }
        });
        indexBar.addView(letter);
    }

    /** The index text in pinyin (upper case, no tones), other characters as they are. */
    static String key(e entity) {
        String text = entity.getFieldIndexBy() == null ? "" : entity.getFieldIndexBy();
        StringBuilder key = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            key.append(pinyin != null && pinyin.length > 0 ? pinyin[0].replaceAll("[0-9]", "") : String.valueOf(c));
        }
        return key.toString().toUpperCase();
    }

    private static String initial(String key) {
        return !key.isEmpty() && key.charAt(0) >= 'A' && key.charAt(0) <= 'Z' ? key.substring(0, 1) : "#";
    }

    private final class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return IndexableLayout.this.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TITLE) {
                return adapter.a(parent);
            }
            if (viewType == CONTENT) {
                return adapter.b(parent);
            }
            for (f header : headers) {
                if (header.a() == viewType) {
                    return header.a(parent);
                }
            }
            throw new IllegalStateException("no adapter for view type " + viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Row row = rows.get(position);
            if (row.title != null) {
                adapter.a(holder, row.title);
                holder.itemView.setOnClickListener(null);
            } else if (row.header != null) {
                final Object item = row.header.datas.get(row.index);
                row.header.a(holder, row.index, item);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (row.header.listener != null) {
                            row.header.listener.onItemClick(v, row.index, item);
                        }
                    }
                });
            } else {
                adapter.a(holder, row.entity);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter.listener != null) {
                            adapter.listener.onItemClick(v, row.entity);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
