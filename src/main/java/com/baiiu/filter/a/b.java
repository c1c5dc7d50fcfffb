package com.baiiu.filter.a;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Supplies the tabs of a DropDownMenu and the panel each one opens.
 */
public interface b {
    /** Tab count. */
    int a();

    /** Title of a tab. */
    String a(int position);

    /** Bottom margin of a tab's panel, in px. */
    int b(int position);

    /** Panel of a tab; parentContainer holds the panels by position. */
    View a(int position, FrameLayout parentContainer);
}
