/*
 * Gives an activity or a fragment one shared helper for progress views, status-bar color and
 * in-app broadcasts. The activity-backed constructor calls the application's pushActivity, and
 * release calls removeActivity. init must run once the content view exists: it finds the progress
 * views by fixed ids, styles the status bar (activity-backed only), calls host.initViews then
 * host.initData, and registers a local receiver for "<package>.broadcast". Received broadcasts
 * either toggle the progress views, finish the activity or go to host.onBroadcast. release undoes
 * the registration.
 */
package com.quanenix.lib.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quanenix.lib.R;
import com.quanenix.lib.app.BaseApplication;
import com.quanenix.lib.status.StatusBarHelper;
import com.quanenix.lib.status.StatusConfig;
import com.quanenix.lib.utils.LogUtil;
import com.quanenix.lib.widget.GifView;

/**
 * Each constructor sets only one of activity or fragment, and the other stays null; every method
 * picks its path by checking which one is set.
 */
public class ActivityDelegate {

    private Activity activity;
    private Fragment fragment;
    private BaseCallback host;
    private ProgressBar progressBar;
    private ImageView progressImage;
    private GifView progressGif;
    private View progressView;
    /**
     * Only read inside init, so setStatusConfig must come first; when it is null the application's
     * own color is used.
     */
    private StatusConfig statusConfig;
    /**
     * Set to null by release, so a second release skips unregistering.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A fragment-backed delegate has no activity while the fragment is detached; the
                // broadcast is dropped then.
                if (getActivity() == null) {
                    return;
                }

                PackageInfo pkg = getActivity().getPackageManager().getPackageInfo(getActivity()
                        .getPackageName(), 0);

                if (intent.getAction().equals(pkg.packageName + ".broadcast")) {
                    Bundle extras = intent.getExtras();
                    Integer intentNo;

                    // Bundle.getInt gives 0 for a missing "intent" key, which reaches the default
                    // branch. A null extras bundle throws here and is caught and logged below.
                    switch (extras.getInt("intent")) {
                        // show or hide the progress views
                        case 36864:
                            // A missing "state" extra reads as false, so the views are hidden.
                            if (extras.getBoolean("state")) {
                                showProgress();
                            } else {
                                hideProgress();
                            }
                            break;
                        // finish the host activity
                        case 36866:
                            getActivity().finish();
                            break;
                        default:
                            // Every other code, including 0 from a missing key, is handed to the
                            // host with the full extras.
                            intentNo = extras.getInt("intent");

                            if (intentNo != null) {
                                host.onBroadcast(intentNo, intent.getExtras());
                            }

                            break;
                    }
                }
            }catch (PackageManager.NameNotFoundException e){
                // Any failure is logged and the broadcast is ignored; nothing is thrown back to
                // the broadcast manager.
                LogUtil.error(getClass(), e.getMessage());
            } catch (Exception e) {
                LogUtil.error(getClass(), e.getMessage());
            }
        }
    };

    public ActivityDelegate(Activity activity, BaseCallback host) {
        this.activity = activity;
        this.host = host;

        // Only the activity constructor calls pushActivity; a fragment-backed delegate is not
        // tracked by the application.
        if (activity.getApplication() instanceof BaseApplication) {
            ((BaseApplication) (activity.getApplication())).pushActivity(activity);
        }
    }

    public ActivityDelegate(Fragment fragment, BaseCallback host) {
        this.fragment = fragment;
        this.host = host;
    }

    /**
     * findViewById returns null for ids the layout lacks, so any of the four progress fields may
     * be null afterwards. On the fragment path, getView must already be non-null.
     */
    public void init() {
        progressBar = (ProgressBar) findView(R.id.base_progress_bar);
        progressImage = (ImageView) findView(R.id.base_progress_iv);
        progressGif = (GifView) findView(R.id.base_progress_gv);
        progressView = findView(R.id.base_progress_view);

        // Fragment-backed delegates have no activity field set and skip status styling entirely.
        if (activity != null && activity.getApplication() instanceof BaseApplication) {
            BaseApplication app = (BaseApplication) (activity.getApplication());

            // Status styling is gated on the application's flag as well as KitKat or later.
            if (app.isStatusBarColorEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Precedence: transparent wins, then a non-zero config color, then the app color.
                // For example, a config with color 0 and transparent false falls through to
                // app.getStatusBarColor().
                if (statusConfig != null && statusConfig.transparent) {
                    StatusBarHelper.setStatusBarColor(getActivity(), statusConfig.transparentColor, null);
                } else if (statusConfig != null && statusConfig.color != 0) {
                    StatusBarHelper.setStatusBarColor(getActivity(), statusConfig.color, 0);
                } else {
                    StatusBarHelper.setStatusBarColor(getActivity(), app.getStatusBarColor());
                }
            }
        }

        // The receiver is registered last, after the host has set up its views and data.
        host.initViews();
        host.initData();
        registerReceiver();
    }

    private void registerReceiver() {
        try {
            PackageInfo pkg = getActivity().getPackageManager().getPackageInfo(getActivity()
                    .getPackageName(), 0);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new
                    IntentFilter(pkg.packageName + ".broadcast"));
        } catch (Exception e) {
            LogUtil.error(getClass(), e.getMessage());
        }
    }

    public void showProgress() {
        showViews(progressBar, progressImage, progressGif, progressView);
    }

    protected void showViews(View... views) {
        ActivityHelper.showViews(getActivity(), views);
    }

    public void hideProgress() {
        hideViews(progressBar, progressImage, progressGif, progressView);
    }

    protected void hideViews(View... views) {
        ActivityHelper.hideViews(views);
    }

    /**
     * init overwrites this field with the base_progress_view lookup, so a replacement takes effect
     * only if it is set after init.
     */
    public void setProgressView(View view) {
        this.progressView = view;
    }

    public void setStatusConfig(StatusConfig statusConfig) {
        this.statusConfig = statusConfig;
    }

    private View findView(int id) {
        return activity != null ? activity.findViewById(id) : fragment.getView().findViewById(id);
    }

    public Activity getActivity() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    /**
     * Both steps are independent: the app removal runs only for activity-backed delegates, and the
     * unregister runs for either kind.
     */
    public void release() {
        if (activity != null && activity.getApplication() instanceof BaseApplication) {
            ((BaseApplication) activity.getApplication()).removeActivity(activity);
        }

        if (receiver != null) {
            try {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            } catch (Exception e) {
                LogUtil.error(getClass(), e.getMessage());
            } finally {
                // Cleared in finally, so even a failed unregister is never retried.
                receiver = null;
            }
        }
    }
}
