package com.baiiu.filter.interfaces;

import com.baiiu.filter.callback.OnTabSelectListener;

/**
 * Told when a filter choice is done: the tab, its title and the chosen value. An OnTabSelectListener whose
 * onFilterDone gets each choice.
 */
public abstract class OnFilterDoneListener implements OnTabSelectListener {

    public abstract void onFilterDone(int position, String title, String value);

    @Override
    public void onTabSelected(int position, String title, String value) {
        // Forwards unchanged, so subclasses implement only onFilterDone.
        onFilterDone(position, title, value);
    }
}
