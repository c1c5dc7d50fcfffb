/*
 * A base FragmentActivity that routes every screen through a lazily created ActivityDelegate. Its
 * StatusConfig comes from the overridable status getters, read once. Each setContentView overload
 * calls init after super attaches the layout, so the progress lookups succeed, and onDestroy
 * releases the delegate. Helpers start activities and send broadcasts through ActivityHelper.
 */
package com.quanenix.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.quanenix.lib.status.StatusConfig;

public abstract class BaseFragmentActivity extends FragmentActivity implements LifecycleCallback {

    private Intent intent = null;
    private ActivityDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the subclass's simple name to the LifecycleCallback hook onRestore.
        onRestore(savedInstanceState, getClass().getSimpleName());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        // Unregisters the receiver and removes this activity from the application's tracking.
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

    /**
     * Builds a new intent each call and stores it in the field; a null bundle adds no extras.
     */
    public void openActivity(Context context, Class<?> cls, Bundle bundle) {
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
     * Changing what these getters return only matters before the delegate exists, since they are
     * read once at creation.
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
        // Whichever call reaches here first, normally setContentView, fixes the status config for
        // the activity's lifetime.
        if (delegate == null) {
            delegate = new ActivityDelegate(this, this);
            delegate.setStatusConfig(new StatusConfig(getStatusColor(), isFullScreenStatus(), getStatusAlpha(), isStatusBarVisible()));
        }

        return delegate;
    }
}
