// Small replacement of vlayout's DelegateAdapter (com.alibaba.android.vlayout), not served on Maven
// Central: one RecyclerView adapter made of sub-adapters laid end to end, each a section with its own
// LayoutHelper. Holders are the sub-adapters' own, so a holder's adapter position is its place in the
// whole list. View types are kept apart per sub-adapter, so no holder goes to another sub-adapter.
package com.alibaba.android.vlayout;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** A sub-adapter: a section of the list, laid out by its own LayoutHelper. */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    static final class Section {
        final Adapter adapter;
        final LayoutHelper helper;
        final SparseIntArray types = new SparseIntArray();
        RecyclerView.AdapterDataObserver observer;
        int start, count;

        Section(Adapter adapter) {
            this.adapter = adapter;
            this.helper = adapter.onCreateLayoutHelper();
        }
    }

    private final VirtualLayoutManager layoutManager;
    private final List<Section> sections = new ArrayList<>();
    /** For each view type given out: its section and the sub-adapter's own type. */
    private final List<Section> typeSections = new ArrayList<>();
    private final List<Integer> typeLocals = new ArrayList<>();

    /** hasConsistItemType is taken as given; types stay apart per sub-adapter either way. */
    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        this.layoutManager = layoutManager;
        layoutManager.setAdapter(this);
    }

    public void setAdapters(List<Adapter> adapters) {
        for (Section section : sections) {
            section.adapter.unregisterAdapterDataObserver(section.observer);
        }
        sections.clear();
        for (Adapter adapter : adapters) {
            final Section section = new Section(adapter);
            section.observer = new SectionObserver(section);
            adapter.registerAdapterDataObserver(section.observer);
            sections.add(section);
        }
        layoutManager.sectionsChanged();
        notifyDataSetChanged();
    }

    public void removeAdapter(Adapter adapter) {
        for (Section section : sections) {
            if (section.adapter == adapter) {
                adapter.unregisterAdapterDataObserver(section.observer);
                sections.remove(section);
                layoutManager.sectionsChanged();
                notifyDataSetChanged();
                return;
            }
        }
    }

    List<Section> sections() {
        return sections;
    }

    /** The section holding the position, from the counts last taken. */
    Section sectionAt(int position) {
        for (Section section : sections) {
            if (position >= section.start && position < section.start + section.count) {
                return section;
            }
        }
        return null;
    }

    /** Takes each sub-adapter's count anew and places the sections one after the other. */
    private int measure() {
        int position = 0;
        for (Section section : sections) {
            section.start = position;
            section.count = section.adapter.getItemCount();
            position += section.count;
        }
        return position;
    }

    @Override
    public int getItemCount() {
        return measure();
    }

    @Override
    public int getItemViewType(int position) {
        Section section = sectionAt(position);
        int local = section.adapter.getItemViewType(position - section.start);
        int type = section.types.get(local, -1);
        if (type < 0) {
            type = typeSections.size();
            typeSections.add(section);
            typeLocals.add(local);
            section.types.put(local, type);
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return typeSections.get(viewType).adapter.onCreateViewHolder(parent, typeLocals.get(viewType));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = sectionAt(position);
        // Binds using only the position inside the section; vlayout's DelegateAdapter also calls
        // the sub-adapter's onBindViewHolderWithOffset with the position in the whole list, which
        // this stub neither declares nor calls.
        section.adapter.onBindViewHolder(holder, position - section.start);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        Section section = sectionAt(position);
        section.adapter.onBindViewHolder(holder, position - section.start, payloads);
    }

    /** Passes a sub-adapter's changes on at the section's place in the whole list. */
    private final class SectionObserver extends RecyclerView.AdapterDataObserver {
        private final Section section;

        SectionObserver(Section section) {
            this.section = section;
        }

        @Override
        public void onChanged() {
            measure();
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            measure();
            notifyItemRangeChanged(section.start + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            measure();
            notifyItemRangeChanged(section.start + positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            measure();
            notifyItemRangeInserted(section.start + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            measure();
            notifyItemRangeRemoved(section.start + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            measure();
            notifyDataSetChanged();
        }
    }
}
