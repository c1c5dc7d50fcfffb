package com.baiiu.filter.c;

import com.baiiu.filter.callback.OnTabSelectListener;

/**
 * Told when a filter choice is done: the tab, its title and the chosen value. An OnTabSelectListener under its short
 * name.
 */
public abstract class a_2 implements OnTabSelectListener {

    public abstract void a(int position, String title, String value);

    @Override
    public void onTabSelected(int position, String title, String value) {
        a(position, title, value);
    }
}
