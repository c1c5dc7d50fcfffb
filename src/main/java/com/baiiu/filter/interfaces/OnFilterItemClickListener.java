package com.baiiu.filter.interfaces;

import com.baiiu.filter.callback.OnDataSelectListener;

/**
 * Told when a list row is chosen. An OnDataSelectListener whose onItemClick gets each choice.
 */
public abstract class OnFilterItemClickListener<T> implements OnDataSelectListener<T> {

    public abstract void onItemClick(T item, int position);

    @Override
    public void onDataSelected(T data, int position) {
        // Forwards unchanged, so subclasses implement only onItemClick.
        onItemClick(data, position);
    }
}
