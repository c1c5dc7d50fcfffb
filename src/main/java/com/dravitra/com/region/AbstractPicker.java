package com.dravitra.com.region;

import android.content.Context;

import java.util.List;

public abstract class AbstractPicker<T>
{
    protected Context context;
    protected int index;

    public AbstractPicker(Context context)
    {
        this.context = context;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public abstract List<T> getItems();

    /**
     * An index past the end is clamped to the last item and kept. An empty list gives null.
     */
    public T getCurrent()
    {
        // getItems is called several times; subclasses are expected to return the same list each
        // time.
        if (getItems().isEmpty())
        {
            return null;
        }
        if (getItems().size() <= getIndex())
        {
            setIndex(getItems().size() - 1);
        }
        return getItems().get(getIndex());
    }
}
