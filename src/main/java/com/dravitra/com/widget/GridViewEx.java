/*
 * A GridView that consumes drag moves and grows to its full content height.
 */
package com.dravitra.com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GridViewEx extends GridView {

    public GridViewEx(Context context) {
        super(context);
    }

    public GridViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Move events never reach GridView, so dragging does not scroll the grid, while down and
        // up still arrive and taps work.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size the spec can hold; with AT_MOST the grid takes the
        // height of all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
