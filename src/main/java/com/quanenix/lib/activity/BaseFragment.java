/*
 * A base support Fragment backed by a fragment-mode ActivityDelegate. View creation is passed to
 * onCreateContentView, and the delegate's init runs in onActivityCreated, once the fragment's view
 * exists. Helpers start activities and send broadcasts through the host activity.
 */
package com.quanenix.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment implements ViewCallback {

    private ActivityDelegate delegate;
    private Intent intent = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes the subclass's simple name along with the usual inflation arguments.
        return onCreateContentView(inflater, container, savedInstanceState, getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // At this point onCreateView has run, so the delegate's fragment.getView lookups have a
        // view to search.
        getActivityDelegate().init();
    }

    public void navigateTo(int intent) {
        navigateTo(intent, null);
    }

    public void navigateTo(int intent, Bundle extras) {
        // getActivity is null while the fragment is detached.
        ActivityHelper.sendBroadcastWithExtras(getActivity(), intent, extras);
    }

    @Override
    public void onBroadcast(int intent, Bundle extras) {
    }

    @SuppressWarnings("unchecked")
    protected final <T extends View> T findView(int resId) {
        return (T) getView().findViewById(resId);
    }

    public void openActivity(Class<?> cls) {
        openActivity(getActivity(), cls);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        openActivity(getActivity(), cls, bundle);
    }

    public void openActivity(Context context, Class<?> cls) {
        openActivity(context, cls, null);
    }

    public void openActivity(Context context, Class<?> cls, Bundle bundle) {
        intent = new Intent(context, cls);

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        context.startActivity(intent);
    }

    @Keep
    public void actionFinish(View view) {
        // Finishes the host activity, not just the fragment.
        getActivity().finish();
    }

    public ActivityDelegate getActivityDelegate() {
        if (delegate == null) {
            delegate = new ActivityDelegate(this, this);
        }

        return delegate;
    }
}
