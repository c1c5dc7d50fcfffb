/*
 * Colours a list row by its checked state: accent text on white when checked, dark text on a
 * transparent background otherwise.
 */
package com.baiiu.filter.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A filter list row: accent text and a white background while checked.
 */
public class FilterCheckedTextView extends android.widget.CheckedTextView {
    private static final int[] CHECKED = {android.R.attr.state_checked};

    public FilterCheckedTextView(Context context) {
        super(context);
        setTextSize(14);
        // States are matched in order, so the checked entry must come before the empty set, which
        // matches any state.
        setTextColor(new ColorStateList(new int[][]{CHECKED, {}}, new int[]{0xFF50D2C2, 0xFF333333}));
        StateListDrawable background = new StateListDrawable();
        background.addState(CHECKED, new ColorDrawable(0xFFFFFFFF));
        background.addState(new int[0], new ColorDrawable(0));
        setBackgroundDrawable(background);
    }
}
