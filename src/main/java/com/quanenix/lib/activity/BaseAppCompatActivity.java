/*
 * A base AppCompatActivity that attaches an ActivityDelegate and optionally a Toolbar. The int and
 * View setContentView overloads go through setContentViewAndInit, which sets up the toolbar and
 * then the delegate. No StatusConfig is ever given to this delegate, so status styling uses the
 * application color. onDestroy releases the delegate.
 */
package com.quanenix.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseAppCompatActivity extends AppCompatActivity implements LifecycleCallback {

    private Intent intent = null;
    private ActivityDelegate delegate;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onRestore(savedInstanceState, getClass().getSimpleName());
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentViewAndInit(layoutResID, true);
    }

    /**
     * With init false, neither the toolbar nor the delegate is set up; the caller must call
     * getActivityDelegate().init() later to get progress views and broadcasts.
     */
    public void setContentViewAndInit(int layoutResID, boolean init) {
        super.setContentView(layoutResID);

        if (init) {
            initToolbar();
            getActivityDelegate().init();
        }
    }

    @Override
    public void setContentView(View view) {
        setContentViewAndInit(view, true);
    }

    public void setContentViewAndInit(View view, boolean init) {
        super.setContentView(view);

        if (init) {
            initToolbar();
            getActivityDelegate().init();
        }
    }

    private void initToolbar() {
        if (getToolbar() != null) {
            // Uses the field that getToolbar has just filled in.
            setSupportActionBar(toolbar);
            // The toolbar's navigation button finishes the activity through actionFinish.
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionFinish(v);
                }
            });
        }
    }

    /**
     * Return a layout id to enable the toolbar; 0 means there is no toolbar.
     */
    protected int getToolbarId() {
        return 0;
    }

    protected Toolbar getToolbar() {
        // Caches the view only once it is found; a lookup before the layout is attached gives null
        // and is tried again on the next call.
        if (toolbar == null && getToolbarId() != 0) {
            toolbar = (Toolbar) findViewById(getToolbarId());
        }

        return toolbar;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Unlike the other overloads, this one skips initToolbar.
        super.setContentView(view, params);
        getActivityDelegate().init();
    }

    public void showProgress() {
        getActivityDelegate().showProgress();
    }

    public void hideProgress() {
        getActivityDelegate().hideProgress();
    }

    public void addProgressView(View view) {
        getActivityDelegate().setProgressView(view);
    }

    public void sendFinishBroadcast() {
        ActivityHelper.sendFinishBroadcast(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getActivityDelegate().release();
    }

    @Keep
    public void actionFinish(View view) {
        finish();
    }

    public ActivityDelegate getActivityDelegate() {
        if (delegate == null) {
            delegate = new ActivityDelegate(this, this);
        }

        return delegate;
    }
}
