/*
 * Base list adapter that keeps its own list of items and a shared inflater, context and click
 * listener; subclasses provide the row views.
 */
package com.quanenix.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<T> extends BaseAdapter
{
    protected ArrayList<T> items = new ArrayList<>();
    protected LayoutInflater inflater;
    protected Context context;
    protected View.OnClickListener clickListener;

    public BaseItemAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int i)
    {
        // An index past the end gives null instead of throwing; with 3 items, getItem(3) returns
        // null.
        return items.size() <= i ? null : items.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0.
        return 0;
    }

    public void setItems(List<T> items)
    {
        // Entries are copied into the adapter's own list, so the caller's later edits don't show;
        // null empties it.
        this.items.clear();
        if(items!=null)
        {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }
}
