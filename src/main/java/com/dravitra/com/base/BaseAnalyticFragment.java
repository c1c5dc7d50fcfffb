package com.dravitra.com.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravitra.com.config2.AppConfig;
import com.quanenix.lib.activity.BaseFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment base for the patient tabs: subclasses build their view in createContentView, and page
 * views are reported under the class name, gated on AppConfig.debug as App does for activities.
 */
public abstract class BaseAnalyticFragment extends BaseFragment {

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedState, String tag);

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedState,
            String tag) {
        // Subclasses build their view here instead of overriding onCreateContentView.
        return createContentView(inflater, container, savedState, tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.debug) {
            // Start and end use the same flag and the same simple class name, so each start is
            // paired with its end. Subclasses with equal simple names report as one page.
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.debug) {
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        }
    }
}
