/*
 * Callback that receives a chosen item of type DATA together with its list position.
 */
package com.baiiu.filter.callback;

public interface OnDataSelectListener<DATA> {
    void onDataSelected(DATA data, int position);
}
