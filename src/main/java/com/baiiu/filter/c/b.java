package com.baiiu.filter.c;

import com.baiiu.filter.callback.OnDataSelectListener;

/**
 * Told when a list row is chosen. An OnDataSelectListener under its short name.
 */
public abstract class b<T> implements OnDataSelectListener<T> {

    public abstract void a(T item, int position);

    @Override
    public void onDataSelected(T data, int position) {
        a(data, position);
    }
}
