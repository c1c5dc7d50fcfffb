/*
 * A white single-choice ListView that shows items through a SimpleTextAdapter and hands each
 * clicked item and its position to the listener set with onItemClick; adapter must be called
 * before setList or any click.
 */
package com.baiiu.filter.typeview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baiiu.filter.callback.OnDataSelectListener;
import com.baiiu.filter.util.FilterUtils;

import java.util.List;

/**
 * A single-choice filter list.
 */
public class SingleListView<T> extends ListView implements AdapterView.OnItemClickListener {
    private com.baiiu.filter.adapter.SimpleTextAdapter<T> adapter;
    private OnDataSelectListener<T> listener;

    public SingleListView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setBackgroundColor(0xFFFFFFFF);
        setDivider(new ColorDrawable(0xFFEEEEEE));
        setDividerHeight(1);
        setOnItemClickListener(this);
    }

    public SingleListView<T> adapter(com.baiiu.filter.adapter.SimpleTextAdapter<T> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
        return this;
    }

    public SingleListView<T> onItemClick(com.baiiu.filter.interfaces.OnFilterItemClickListener<T> listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the items, with checkedPosition checked (-1 for none). */
    public void setList(List<T> list, int checkedPosition) {
        adapter.setList(list);
        // Clears any earlier check before checking the given row, so at most one row is checked
        // and -1 leaves none.
        clearChoices();
        if (checkedPosition != -1) {
            setItemChecked(checkedPosition, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click that FilterUtils judges too soon after the previous one is dropped without
        // notifying.
        if (FilterUtils.isFastDoubleClick()) {
            return;
        }
        if (listener != null) {
            listener.onDataSelected(adapter.getItem(position), position);
        }
    }
}
