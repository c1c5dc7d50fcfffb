/*
 * A base Activity that wires every screen to an ActivityDelegate. The delegate is created lazily
 * on first use, with a StatusConfig built from the overridable status getters. Each setContentView
 * overload calls the delegate's init after the layout is attached, and onDestroy releases it. The
 * class also offers helpers to start activities and send broadcasts through ActivityHelper.
 */
package com.quanenix.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;
import android.view.ViewGroup;

import com.quanenix.lib.status.StatusConfig;

public abstract class BaseActivity extends Activity implements LifecycleCallback {

    private Intent intent = null;
    private ActivityDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the subclass's simple name to the LifecycleCallback hook onRestore.
        onRestore(savedInstanceState, getClass().getSimpleName());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // init runs after super so that the progress view lookups find the attached layout.
        getActivityDelegate().init();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        getActivityDelegate().init();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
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

    public void navigateTo(int intent) {
        navigateTo(intent, null);
    }

    public void navigateTo(int intent, Bundle extras) {
        ActivityHelper.sendBroadcastWithExtras(this, intent, extras);
    }

    @Override
    public void onBroadcast(int intent, Bundle extras) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the delegate's receiver and removes this activity from the application.
        getActivityDelegate().release();
    }

    public void openActivity(Class<?> cls) {
        openActivity(this, cls);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        openActivity(this, cls, bundle);
    }

    public void openActivity(Context context, Class<?> cls) {
        openActivity(context, cls, null);
    }

    public void openActivity(Context context, Class<?> cls, Bundle bundle) {
        // Keeps the last built intent in a field. Extras are copied in only when a bundle is
        // given.
        intent = new Intent(context, cls);

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        context.startActivity(intent);
    }

    @Keep
    public void actionFinish(View view) {
        finish();
    }

    /**
     * The status getters are read only once, when the delegate is first created, so their values
     * must not depend on later state. A color of 0 leaves the delegate on the app color unless the
     * config is transparent.
     */
    public int getStatusColor() {
        return 0;
    }

    public boolean isFullScreenStatus() {
        return false;
    }

    public int getStatusAlpha() {
        return 0;
    }

    public boolean isStatusBarVisible() {
        return true;
    }

    public ActivityDelegate getActivityDelegate() {
        // Usually the first setContentView creates the delegate and so fixes its status config.
        if (delegate == null) {
            delegate = new ActivityDelegate(this, this);
            delegate.setStatusConfig(new StatusConfig(getStatusColor(), isFullScreenStatus(), getStatusAlpha(), isStatusBarVisible()));
        }

        return delegate;
    }
}
