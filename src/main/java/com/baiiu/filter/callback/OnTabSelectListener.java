/*
 * Callback that reports the tab chosen by position, along with its title and value.
 */
package com.baiiu.filter.callback;

public interface OnTabSelectListener {
    void onTabSelected(int position, String title, String value);
}
