/*
 * Binds a list of items to reusable FilterCheckedTextView rows, each showing the text that a
 * subclass's provideText gives for its item. A subclass can style new rows once through
 * initCheckedTextView.
 */
package com.baiiu.filter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baiiu.filter.view.FilterCheckedTextView;

import java.util.List;

/**
 * List adapter showing one text row per item.
 */
public abstract class SimpleTextAdapter<T> extends BaseAdapter {
    private final Context context;
    private List<T> list;

    public SimpleTextAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getItem is never
        // reached.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterCheckedTextView row;
        // Only rows of this type are reused. Styling runs once, when a row is made, while text is
        // set on every bind.
        if (convertView instanceof FilterCheckedTextView) {
            row = (FilterCheckedTextView) convertView;
        } else {
            row = new FilterCheckedTextView(context);
            initCheckedTextView(row);
        }
        row.setText(provideText(getItem(position)));
        return row;
    }

    /** Text of an item. */
    public abstract String provideText(T item);

    /** Styles a newly made row. */
    protected void initCheckedTextView(FilterCheckedTextView filterCheckedTextView) {
    }
}
