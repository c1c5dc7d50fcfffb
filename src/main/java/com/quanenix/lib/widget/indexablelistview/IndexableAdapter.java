/*
 * Builds ListView rows from IndexEntity items. setItems sorts the items by their initial's place
 * in LETTERS and puts a String section row before each new letter. Rows come in two view types,
 * and IndexableStickyListView reads the same rows through isSection, getSectionOf and
 * getPositionForLetter for its sticky header and letter bar.
 */
package com.quanenix.lib.widget.indexablelistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter of an indexable list: the items sorted by initial, each group led by a section row
 * holding its letter. Section rows give a null item.
 */
public abstract class IndexableAdapter<T extends IndexEntity> extends BaseAdapter {

    /**
     * Order of the sections and of the letter bar, with "#" last; every value getInitial returns
     * is in this string.
     */
    static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    protected Context context;
    /**
     * A String is a section row, anything else an item.
     */
    private final List<Object> rows = new ArrayList<>();

    public IndexableAdapter(Context context) {
        this.context = context;
    }

    protected abstract TextView createSectionView(ViewGroup parent);

    protected abstract ViewHolder createItemView(int position, ViewGroup parent);

    protected abstract void bindItemView(ViewHolder holder, T item);

    void setItems(List<T> items) {
        // Sorting a copy leaves the caller's list untouched; null gives an empty adapter.
        List<T> sorted = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<T>() {
            @Override
            public int compare(T l, T r) {
                // Positions in LETTERS run 0 to 26, so the difference cannot overflow;
                // Collections.sort is stable, so items sharing a letter keep their input order.
                return LETTERS.indexOf(l.getInitial()) - LETTERS.indexOf(r.getInitial());
            }
        });
        rows.clear();
        // Items with initials A, A, C yield the rows "A", item, item, "C", item.
        String section = null;
        for (T item : sorted) {
            if (!item.getInitial().equals(section)) {
                section = item.getInitial();
                rows.add(section);
            }
            rows.add(item);
        }
        notifyDataSetChanged();
    }

    boolean isSection(int position) {
        return position >= 0 && position < rows.size() && rows.get(position) instanceof String;
    }

    /**
     * The letter of the section that the row belongs to.
     */
    String getSectionOf(int position) {
        // Walks back to the nearest section row; starting at size-1 covers positions past the end,
        // and an empty list or a negative position gives null.
        for (int i = Math.min(position, rows.size() - 1); i >= 0; i--) {
            if (rows.get(i) instanceof String) {
                return (String) rows.get(i);
            }
        }
        return null;
    }

    /**
     * Row of the first section at or after the letter, or -1.
     */
    int getPositionForLetter(String letter) {
        // With sections "A", "C" and "#", asking for "B" gives the row of "C"; a letter after
        // every section gives -1.
        int wanted = LETTERS.indexOf(letter);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof String && LETTERS.indexOf((String) rows.get(i)) >= wanted) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getItem(int position) {
        return isSection(position) ? null : (T) rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSection(position) ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSection(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSection(position)) {
            // A recycled view here is always a section view, because getItemViewType gives
            // sections their own type 0.
            TextView sectionView = convertView != null ? (TextView) convertView : createSectionView(parent);
            sectionView.setText((String) rows.get(position));
            return sectionView;
        }
        ViewHolder holder;
        if (convertView == null) {
            holder = createItemView(position, parent);
            // The tag lets a recycled item view find its holder again below.
            holder.itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindItemView(holder, getItem(position));
        return holder.itemView;
    }

    public class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
