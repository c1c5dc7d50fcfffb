package com.baiiu.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Supplies the tabs of a DropDownMenu and the panel each one opens.
 */
public interface MenuAdapter {
    /** Tab count. */
    int getMenuCount();

    /** Title of a tab. */
    String getMenuTitle(int position);

    /** Bottom margin of a tab's panel, in px. */
    int getBottomMargin(int position);

    /** Panel of a tab; parentContainer holds the panels by position. */
    View getView(int position, FrameLayout parentContainer);
}
